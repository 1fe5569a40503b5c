/*
 * Shows one merchant order's details and lets the merchant act on it. initData reads the order
 * list and order number passed in the intent, then Businessorderinfo posts userid and orderno to
 * the order-info endpoint. Its callback stores the parsed reply in bInfo, fills the text views and
 * goods list, and sets the action button's label from the order type. The button's click handler
 * reads bInfo and branches on the same type codes: 2 or 3 lead through a confirm dialog to
 * Receiving, 5 through a dialog to Refundstatus, and 4 opens PrintActivity directly. Receiving and
 * Refundstatus each post a Change_Shop_Order event on EventBus and close the screen once the
 * server reports success.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpMessage;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.MyListView;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.my.bluetooth.PrintActivity;
import com.jallato.yanshanlife.my.entity.Businessorder;
import com.jallato.yanshanlife.my.entity.Businessorderinfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ShopOrderDetialActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.btn_order)
    Button btn_order;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_contacts)
    TextView tv_contacts;
    @ViewInject(R.id.tv_tel)
    TextView tv_tel;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_mark)
    TextView tv_mark;
    @ViewInject(R.id.lv_goods)
    MyListView lv_goods;
    @ViewInject(R.id.tv_deliveryfee)
    TextView tv_deliveryfee;
    @ViewInject(R.id.tv_courier)
    TextView tv_courier;
    @ViewInject(R.id.tv_couriertel)
    TextView tv_couriertel;
    @ViewInject(R.id.ll_courier)
    LinearLayout ll_courier;
    @ViewInject(R.id.ll_couriertel)
    LinearLayout ll_couriertel;

    /**
     * Order list taken from the "data" intent extra; it is only forwarded to PrintActivity.starUi
     * and is never shown on this screen. It stays null when the extra is absent, which the two
     * starUi call sites check for.
     */
    List<Businessorder.DataBean> dataBean;
    /**
     * Built anew on each successful info reply, so a repeated load replaces the list contents
     * rather than adding to them.
     */
    OrderGoodsAdapter goodsAdapter;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_order_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("商家订单详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The cast is unchecked: whatever Serializable was stored under "data" is taken as a list
        // of Businessorder.DataBean.
        dataBean = (List<Businessorder.DataBean>) getIntent().getSerializableExtra("data");
        // Fires the asynchronous info request; the views and bInfo are filled only later, in its
        // callback.
        Businessorderinfo();
    }

    @Override
    protected void initWidget() {
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bInfo is null until the info request succeeds and parses, so a click before then
                // does nothing.
                if(bInfo!=null){
                    // These type checks must match the ones in the info callback that set the
                    // button's label, or the button would show one action and perform another.
                    // Type "4" prints without a confirm dialog.
                    if("3".equals(bInfo.getData().getOrdertype()) || "2".equals(bInfo.getData().getOrdertype())){
                        ReceivingDialog(bInfo.getData().getOrderno());
                    }else if("5".equals(bInfo.getData().getOrdertype())){

                        RefundDialog(bInfo.getData().getOrderno());

                    }else if("4".equals(bInfo.getData().getOrdertype())){

                        if(dataBean!=null){
                            PrintActivity.starUi(context, (ArrayList<Businessorder.DataBean>) dataBean);
                        }

                    }
                }
            }
        });
    }
    /**
     * Parsed order-info reply, written by the info callback and read by the button's click
     * handler; it is the only link between loading and acting on the order.
     */
    Businessorderinfo bInfo;
    private void Businessorderinfo(){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The order number comes straight from the "orderno" intent extra; the server reply
        // decides what is shown.
        maps.put("orderno",getIntent().getStringExtra("orderno"));
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=businessorderinfo", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess){
                    // A null result, for example from a reply that fails to parse, leaves every
                    // view untouched and bInfo null.
                    bInfo = GsonUtil.getData(data, Businessorderinfo.class);
                    if(bInfo != null){

                        // Sex "0" gets the 先生 suffix and any other value, null included, gets 女士;
                        // for example contacts "Wang" with sex "0" shows "Wang先生". The same text
                        // goes to both tv_name and tv_contacts.
                        if("0".equals(bInfo.getData().getSex())){
                            tv_name.setText(bInfo.getData().getContacts()+"先生");
                        }else{
                            tv_name.setText(bInfo.getData().getContacts()+"女士");
                        }

                        tv_time.setText(bInfo.getData().getPosttime());
                        if("0".equals(bInfo.getData().getSex())){
                            tv_contacts.setText(bInfo.getData().getContacts()+"先生");
                        }else{
                            tv_contacts.setText(bInfo.getData().getContacts()+"女士");
                        }
                        tv_tel.setText(bInfo.getData().getTel());
                        // The two address parts are joined with no separator.
                        tv_address.setText(bInfo.getData().getAddress()+bInfo.getData().getAddress2());
                        tv_mark.setText(bInfo.getData().getRemark());
                        // The fee string is shown as returned, prefixed with ¥; for example "5"
                        // becomes "¥5".
                        tv_deliveryfee.setText("¥"+bInfo.getData().getDeliveryfee());

                        goodsAdapter = new OrderGoodsAdapter();
                        goodsAdapter.setData(bInfo.getData().getItem());
                        lv_goods.setAdapter(goodsAdapter);

                        // The button is made visible only for types 2, 3, 4 and 5 and is never
                        // hidden here, so its state for other types comes from the layout.
                        if("3".equals(bInfo.getData().getOrdertype()) || "2".equals(bInfo.getData().getOrdertype())){
                            btn_order.setVisibility(View.VISIBLE);
                            btn_order.setText("接单");
                        }else if("5".equals(bInfo.getData().getOrdertype())){
                            btn_order.setVisibility(View.VISIBLE);
                            btn_order.setText("同意退款");
                        }else if("4".equals(bInfo.getData().getOrdertype())){
                            btn_order.setVisibility(View.VISIBLE);
                            btn_order.setText("打印订单");
                        }

                        // The courier rows are revealed only for types 7 and 8; for any other type
                        // they keep the layout's visibility.
                        if("7".equals(bInfo.getData().getOrdertype()) || "8".equals(bInfo.getData().getOrdertype())){
                            ll_courier.setVisibility(View.VISIBLE);
                            ll_couriertel.setVisibility(View.VISIBLE);
                            tv_courier.setText(bInfo.getData().getCourier());
                            tv_couriertel.setText(bInfo.getData().getCouriertel());
                        }

                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);

                ToastUtil.showShort(context, stateMsg);
            }
        });
    }
    /**
     * List adapter for the order's goods, fed with ItemBean objects from the info reply. The inner
     * class reuses the outer screen's field names, but its locals shadow them.
     */
    public class OrderGoodsAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // Standard view-holder reuse: a row is inflated and tagged only when no recycled view
            // is passed in, otherwise the tagged holder is taken back.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.listitem_order_goods, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This local dataBean is an ItemBean and hides the activity's order list of the same
            // name inside this method.
            Businessorderinfo.DataBean.ItemBean dataBean = (Businessorderinfo.DataBean.ItemBean) getItem(position);

            ImageView iv_goods = holder.getView(R.id.iv_goods);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);

            // getPic is joined to the host prefix, so the item is expected to carry a path
            // relative to that host.
            GlideUtils.circularImageViewLoding(parent.getContext(),"http://api.example" + dataBean.getPic(),iv_goods);

            tv_name.setText(dataBean.getPname());
            // The quantity is shown as "×" plus the value; for example pnum "3" shows "×3".
            tv_num.setText("×"+dataBean.getPnum());

            return convertView;
        }
    }

    /**
     * Confirms accepting the order; only the positive button calls Receiving with the captured
     * order number.
     */
    private void ReceivingDialog(final String orderno) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("是否确认接单并打印订单？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        Receiving(orderno);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // The negative callback has an empty body, so cancelling only closes the dialog.
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

            }
        }).show();
    }

    /**
     * Posts the accept request for the order number chosen in ReceivingDialog.
     */
    private void Receiving(String orderno) {

        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=receiving", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess){
                    ToastUtil.showShort(context, "接单成功！");
                    // On success a push message is also sent through HttpMessage before the print
                    // screen is opened.
                    HttpMessage.pushMess("有新的订单生成,赶紧去抢单吧!","kuaidiyuan","");
                    // After a successful accept the print screen is opened from here as well, so
                    // accepting and printing happen in one step.
                    if(dataBean!=null){
                        PrintActivity.starUi(context, (ArrayList<Businessorder.DataBean>) dataBean);
                    }
                    // Lets other subscribers to Change_Shop_Order refresh their order lists before
                    // this screen closes.
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);

                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    /**
     * Confirms a refund; only the positive button calls Refundstatus, and the negative button just
     * closes the dialog.
     */
    private void RefundDialog(final String orderno) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("是否同意该订单退款申请？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        Refundstatus(orderno);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

            }
        }).show();
    }

    /**
     * Posts the refund-approval request. Unlike Receiving, it sends no push message and opens no
     * print screen.
     */
    private void Refundstatus(String orderno) {

        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=refundstatus", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess){
                    ToastUtil.showShort(context, "提交成功！");
                    // Same event as after a successful accept, so one subscriber refreshes for
                    // both actions.
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);

                ToastUtil.showShort(context, stateMsg);
            }
        });
    }
}
