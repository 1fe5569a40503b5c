/*
 * Builds the order confirmation screen from the cart passed in the launching Intent, shows the
 * price after the delivery fee and at most one shop discount, and posts the order. initData splits
 * the cart items into two lists by their pag value and turns each item into a PlaceOrder for the
 * request body, while choosing the discount that sets mj, yh, ps and typeyh. The address arrives
 * later through a PayAddress event and the remark through DataDialog into tv_bz. Order_Add reads
 * both back when the submit button is pressed. A successful post opens PayActivity with the
 * returned order number and closes this screen.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.google.gson.Gson;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.MyListView;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.login.activity.SignInActivity;
import com.jallato.yanshanlife.main.entity.Businessinfo;
import com.jallato.yanshanlife.main.entity.Goods_list;
import com.jallato.yanshanlife.main.entity.Orderno;
import com.jallato.yanshanlife.main.entity.PlaceOrder;
import com.jallato.yanshanlife.my.entity.Address_Index;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

//提交订单
public class PlaceOrderActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_old_price)
    TextView tv_old_price;
    @ViewInject(R.id.tv_all_price)
    TextView tv_all_price;
    @ViewInject(R.id.tv_tel)
    TextView tv_tel;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.lv_one_pag)
    MyListView lv_one_pag;
    @ViewInject(R.id.lv_two_pag)
    MyListView lv_two_pag;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.rl_choose_address)
    RelativeLayout rl_choose_address;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_choose)
    TextView tv_choose;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    @ViewInject(R.id.tv_psf)
    TextView tv_psf;
    @ViewInject(R.id.tv_djq)
    TextView tv_djq;
    @ViewInject(R.id.ll_dpyh)
    LinearLayout ll_dpyh;
    @ViewInject(R.id.tv_yh)
    TextView tv_yh;
    @ViewInject(R.id.ll_bz)
    LinearLayout ll_bz;
    @ViewInject(R.id.tv_bz)
    TextView tv_bz;
    @ViewInject(R.id.tv_pageone)
    TextView tv_pageone;
    @ViewInject(R.id.tv_pagetwo)
    TextView tv_pagetwo;

    PagAdapter adapterone;
    PagAdapter adaptertwo;

    /**
     * Cart lines come from the "cartsGoods" extra. pageone and pagetwo hold the same item objects
     * split by pag, and placeOrders holds the PlaceOrder entries built from them, which are sent
     * as the item JSON.
     */
    ArrayList<Goods_list> cartsGoods = new ArrayList<>();  //购物车数据
    ArrayList<Goods_list> pageone = new ArrayList<>();  //购物车数据
    ArrayList<Goods_list> pagetwo = new ArrayList<>();  //购物车数据
    ArrayList<PlaceOrder> placeOrders = new ArrayList<>();  //购物车数据
    /**
     * The goods total comes from the "qs_price" extra, or 0 if it is absent. It is used both for
     * display and for the discount threshold test.
     */
    float price;  //商品原价
    String business_id;
    Businessinfo businessinfo;
    String addressid;
    /**
     * yh is the amount taken off, ps the delivery fee, and mj the total the goods must reach
     * before yh applies. All three stay 0 when businessinfo gives none, so for any non-negative
     * price the threshold test passes and nothing is subtracted.
     */
    float yh = 0;
    float ps = 0;
    float mj = 0;
    /**
     * Stays 0 when no discount is chosen, is 3 from the cash_start/cash_end branch and 2 from the
     * pay_start/pay_end branch; Order_Add sends it as discounttype.
     */
    int typeyh = 0;
    Address_Index.Data address;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_place_order);
    }

    @Override
    protected void initData() {
        adapterone = new PagAdapter();
        adaptertwo = new PagAdapter();
        cartsGoods = (ArrayList<Goods_list>) getIntent().getSerializableExtra("cartsGoods");
        price = getIntent().getFloatExtra("qs_price", 0);
        businessinfo = (Businessinfo) getIntent().getSerializableExtra("businessinfo");
        business_id = getIntent().getStringExtra("business_id");
        // Items with pag 0 go to the first list and every other pag value goes to the second, so a
        // pag above 1 also lands in pagetwo.
        if (cartsGoods.size() > 0) {
            for (int i = 0; i < cartsGoods.size(); i++) {
                if(cartsGoods.get(i).pag==0){
                    pageone.add(cartsGoods.get(i));
                }else{
                    pagetwo.add(cartsGoods.get(i));
                }
                // pag + 1 is added as numbers before the string concatenation, so pag 0 is sent as
                // "1" and pag 1 as "2".
                placeOrders.add(new PlaceOrder(cartsGoods.get(i).id, cartsGoods.get(i).name, cartsGoods.get(i).pic, cartsGoods.get(i).price + "", cartsGoods.get(i).num + "", cartsGoods.get(i).pag + 1 + ""));
            }
        }
        if (businessinfo != null) {
            // The cash discount wins when both of its bounds are present and cash_end is above 0.
            // Only otherwise is the pay discount tried, so at most one discount is applied. A
            // non-numeric value makes Float.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(businessinfo.data.discount.cash_start) && !TextUtils.isEmpty(businessinfo.data.discount.cash_end)&&Float.valueOf(businessinfo.data.discount.cash_end)>0) {
                tv_djq.setText("代金券满"+businessinfo.data.discount.cash_start+"减"+businessinfo.data.discount.cash_end);
                mj=Float.valueOf(businessinfo.data.discount.cash_start);
                yh = Float.valueOf(businessinfo.data.discount.cash_end);
                typeyh = 3;
            } else {
                tv_djq.setText("暂无代金券");
                // This branch has no positive check, so a pay_end of 0 still sets typeyh to 2,
                // with yh at 0.
                if (!TextUtils.isEmpty(businessinfo.data.discount.pay_start) && !TextUtils.isEmpty(businessinfo.data.discount.pay_end)) {
                    ll_dpyh.setVisibility(View.VISIBLE);
                    tv_yh.setText("在线支付满" + businessinfo.data.discount.pay_start + "减" + businessinfo.data.discount.pay_end);
                    mj=Float.valueOf(businessinfo.data.discount.pay_start);
                    yh = Float.valueOf(businessinfo.data.discount.pay_end);
                    typeyh = 2;
                } else {
                    tv_yh.setText("暂无优惠");
                }
            }
            // ps stays 0 when fee is empty, although Order_Add still sends the raw fee string as
            // deliveryfee.
            if (!TextUtils.isEmpty(businessinfo.data.discount.fee)) {
                tv_psf.setText("¥"+businessinfo.data.discount.fee);
                ps = Float.valueOf(businessinfo.data.discount.fee);
            } else {
                tv_psf.setText("¥0");
            }
        }
        tv_old_price.setText("原价:¥" + price);
        // Example: price 30, ps 3, mj 20, yh 5 shows Tools.getPrice(28). With price 15 the
        // threshold fails and the total is 18. Order_Add uses the same price >= mj test, so the
        // shown and submitted discounts agree.
        if(price>=mj){
            tv_all_price.setText("总计:¥" + Tools.getPrice(price+ps-yh));
            tv_pay.setText("¥" + Tools.getPrice(price+ps-yh));
        }else{
            tv_all_price.setText("总计:¥" + Tools.getPrice(price+ps));
            tv_pay.setText("¥" + Tools.getPrice(price+ps));
        }

        lv_one_pag.setAdapter(adapterone);
        lv_two_pag.setAdapter(adaptertwo);
        adapterone.setData(pageone);
        adaptertwo.setData(pagetwo);
        // Each section header is made visible only when its list has items.
        if(pageone.size()>0){
            tv_pageone.setVisibility(View.VISIBLE);
        }
        if(pagetwo.size()>0){
            tv_pagetwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("提交订单");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // PayAddress carries the picked address. Its id becomes addressid, which Order_Add
        // requires before it posts anything.
        if (event.getAction().equals("PayAddress")) {
            address = (Address_Index.Data) event.getData();
            if (address != null) {
                tv_choose.setVisibility(View.INVISIBLE);
                tv_address.setText(address.address + address.address2);
                tv_name.setText(address.contacts);
                tv_tel.setText(address.tel);
                addressid = address.id;
            }
        }

        if(event.getAction().equals("Pay_Sud")){
            finish();
        }
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request. Order_Add's no-address branch
                // and both response callbacks dismiss it if it is still showing.
                dialog.show();
                Order_Add();
            }
        });
        ll_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DataDialog is built on each tap. The last accepted remark is kept only in
                // tv_bz.
                DataDialog dataDialog = new DataDialog(context);
                dataDialog.show();
            }
        });
        rl_choose_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user id is stored, the tap opens sign-in instead of address choice.
                if (!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())) {
                    Intent intent = new Intent();
                    intent.setClass(context, ChooseAddressActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, SignInActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //备注对话框
    public class DataDialog extends BaseAlertDialog<DataDialog> {
        /**
         * These fields are filled by ButterKnife.bind in onCreateView, and setUiBeforShow uses
         * them, so it depends on that binding having run.
         */
        @BindView(R.id.et_name)
        EditText et_named;
        @BindView(R.id.btn_sure)
        Button btn_sure;
        @BindView(R.id.btn_cancal)
        Button btn_cancal;

        public DataDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            View inflate = View.inflate(mContext, R.layout.dialog_set_nikename, null);
            // Binding has to come after inflation because the views are looked up inside the
            // inflated layout.
            ButterKnife.bind(this, inflate);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            et_named.setHint("请输入备注信息");
            btn_cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Empty input is ignored, so confirming a blank field keeps any earlier
                    // remark. The text in tv_bz is what Order_Add sends as the remark.
                    if (!TextUtils.isEmpty(et_named.getText())) {
                        tv_bz.setText(et_named.getText().toString());
                    }
                }
            });
        }
    }


    //提交订单
    private void Order_Add() {
        // Posts only when a PayAddress event has set addressid. Otherwise it shows a toast and
        // closes the progress dialog.
        HashMap<String, String> maps = new HashMap<>();
        if (!TextUtils.isEmpty(addressid)) {
            maps.put("addressid", addressid);

            Gson gson = new Gson();
            // Serializes placeOrders, built once in initData, as the item field.
            String placeOrder = gson.toJson(placeOrders);
            maps.put("item", placeOrder + "");
            // The remark key is left out of the request when tv_bz is empty.
            if (!TextUtils.isEmpty(tv_bz.getText())) {
                maps.put("remark", tv_bz.getText().toString());
            }
            maps.put("businessid", business_id);
            maps.put("deliveryfee", businessinfo.data.discount.fee);
            // This matches the total shown in initData: the discount is sent only when one was
            // chosen and price reaches mj. For example, price 15 with mj 20 sends no discount
            // fields.
            if(typeyh!=0&&price>=mj){
                maps.put("discounttype", typeyh + "");
                maps.put("discountfee", yh + "");
            }
            maps.put("userid", DataUtil.getInstance().GetUserId());
            HttpNewRequest.post("http://shop.example/index.php?m=Order&a=add", maps, new ResponseHandler() {
                @Override
                protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                    if (isSuccess) {
                        ToastUtil.showShort(context, "下单成功！");
                        // The returned data is parsed into Orderno, and its orderno is passed to
                        // PayActivity. business_id is stored on the app-wide AppContext before
                        // this screen finishes.
                        Orderno orderno = GsonUtil.getData(data, Orderno.class);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Intent intent=new Intent();
                        intent.setClass(context,PayActivity.class);
                        intent.putExtra("orderno",orderno.data.orderno);
                        AppContext.getIntance().business_id=business_id;
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                    // Shows the server's state message and closes the progress dialog, on top of
                    // the dismissal done in the success path.
                    super.onShowResultToast(isSuccess, stateMsg);
                    ToastUtil.showShort(context, stateMsg);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            ToastUtil.showShort(context, "请选择收货地址！");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * One class serves both pag lists. Each row shows the item name, the quantity as ×num and the
     * price.
     */
    public class PagAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // Rows are recycled: a row is inflated and tagged with a new ViewHolder only when
            // convertView is null, and otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_place_order, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Goods_list goodsList = (Goods_list) getItem(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);
            TextView tv_price = holder.getView(R.id.tv_price);

            tv_name.setText(goodsList.name);
            tv_num.setText("×" + goodsList.num);
            tv_price.setText("¥" + goodsList.price);
            return convertView;
        }
    }
}
