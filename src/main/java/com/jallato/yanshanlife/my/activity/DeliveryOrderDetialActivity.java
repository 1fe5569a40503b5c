/*
 * Shows one delivery order, passed in as a serialized list of DeliveryMyorder.DataBean. The
 * customer, fee, address and store details come from the first element, and each element becomes
 * one goods row through OrderGoodsAdapter. Tapping either phone number asks for confirmation
 * before dialing it. The confirm button is shown only when the order is flagged incomplete; it
 * asks again and then calls Dispatching, which posts the order number. On success it broadcasts
 * Courierreceiving and closes the screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.MyListView;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.my.entity.DeliveryMyorder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class DeliveryOrderDetialActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_contacts)
    TextView tv_contacts;
    @ViewInject(R.id.tv_tel)
    TextView tv_tel;
    @ViewInject(R.id.tv_deliveryfee)
    TextView tv_deliveryfee;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewInject(R.id.tv_shop_address)
    TextView tv_shop_address;
    @ViewInject(R.id.tv_shop_tel)
    TextView tv_shop_tel;
    @ViewInject(R.id.iv_shop)
    ImageView iv_shop;
    @ViewInject(R.id.lv_goods)
    MyListView lv_goods;
    OrderGoodsAdapter goodsAdapter;
    @ViewInject(R.id.btn_order)
    Button btn_order;

    /**
     * Each element is one goods row; the order-level fields shown above the list are read from
     * index 0 only.
     */
    ArrayList<DeliveryMyorder.DataBean> dataBean;
    int type;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_delivery_order_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("订单详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // This is an unchecked cast. A missing extra leaves dataBean null and the screen unfilled,
        // while a present but empty list throws at get(0).
        dataBean= (ArrayList<DeliveryMyorder.DataBean>) getIntent().getSerializableExtra("data");
        if (dataBean != null) {
            tv_name.setText(dataBean.get(0).getContacts());
            tv_time.setText(dataBean.get(0).getPosttime());
            tv_contacts.setText(dataBean.get(0).getContacts());
            tv_tel.setText(dataBean.get(0).getTel());
            tv_deliveryfee.setText("¥"+dataBean.get(0).getDeliveryfee());
            // The two address parts are joined with no separator, so "A St" and "No.5" show as "A
            // StNo.5". The store address is built the same way.
            tv_address.setText(dataBean.get(0).getAddress()+dataBean.get(0).getAddress2());
            tv_shop_name.setText(dataBean.get(0).getStore_name());
            GlideUtils.circularImageViewLoding(context,"http://server.example"+dataBean.get(0).getStore_photo(),iv_shop);
            tv_shop_address.setText(dataBean.get(0).getBusiness_city()+dataBean.get(0).getBusiness_address());
            tv_shop_tel.setText(dataBean.get(0).getBusiness_tel());
            // Putting the constant first means a null flag hides the button instead of throwing;
            // only the exact value "No" shows it.
            if ("No".equals(dataBean.get(0).getOrder_is_complete())) {
                btn_order.setVisibility(View.VISIBLE);
            } else {
                btn_order.setVisibility(View.GONE);
            }
            goodsAdapter=new OrderGoodsAdapter();
            goodsAdapter.setData(dataBean);
            lv_goods.setAdapter(goodsAdapter);
        }
    }

    @Override
    protected void initWidget() {
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the dialog when the activity was started without the data extra, since
                // then there is no order number.
                if (dataBean != null) {
                    DispatchingDialog(dataBean.get(0).getOrderno());
                }

            }
        });
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialed is whatever the TextView shows, which is the tel set in
                // initData.
                phoneDialog("确认拨打客户电话？",tv_tel.getText().toString());
            }
        });
        tv_shop_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog("确认拨打商家电话？",tv_shop_tel.getText().toString());
            }
        });
    }
    private void DispatchingDialog(final String orderno) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("确认该订单已送达？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button sends the request; the negative handler
                                // does no extra work.
                                Dispatching(orderno);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }
    private void Dispatching(String orderno) {
        HashMap<String,String> maps=new HashMap<>();
        // The dialog is shown before posting, and each callback below dismisses it if it is still
        // showing.
        dialog.show();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno",orderno);
        HttpNewRequest.post("http://server.example/index.php?m=Order&a=dispatching", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.showShort(context,"确认成功！");
                    // Notifies subscribers through Courierreceiving before the screen closes.
                    EventBus.getDefault().post(new BaseEvent("Courierreceiving",null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Shows the server's state message and dismisses the dialog, whereas
                // onResultCallBack dismisses it only on success.
                ToastUtil.showShort(context,stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
    private void phoneDialog(String content, final String phone) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content(content)
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Tools.callPhone(context,phone);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }
    public class OrderGoodsAdapter extends ListBaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // Rows are reused. A row is inflated and its ViewHolder stored as the tag only when
            // convertView is null; otherwise the stored holder is fetched from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_order_goods, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            DeliveryMyorder.DataBean dataBean = (DeliveryMyorder.DataBean) getItem(position);
            final ImageView iv_goods = holder.getView(R.id.iv_goods);
            final TextView tv_name = holder.getView(R.id.tv_name);
            final TextView tv_num = holder.getView(R.id.tv_num);
            // The item's pic is appended to the same server prefix that is used for the store
            // photo.
            GlideUtils.circularImageViewLoding(parent.getContext(), "http://server.example" + dataBean.getPic(),iv_goods);
            tv_name.setText(dataBean.getPname());
            // The quantity is shown with a multiplication sign in front, so a pnum of 3 shows
            // "×3".
            tv_num.setText("×" + dataBean.getPnum());


            return convertView;
        }
    }
}
