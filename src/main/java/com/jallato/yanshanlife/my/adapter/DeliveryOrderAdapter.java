/*
 * Shows the courier's pool of ungrabbed orders and lets the courier grab one. Each card is one
 * order given as its goods rows, with order fields read from the first row. Tapping 抢单 opens
 * ReceivingDialog, and only its positive button calls Receiving. Receiving posts the user id and
 * order number, and on success it shows a toast and posts Courierreceiving over EventBus.
 */
package com.jallato.yanshanlife.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Courier_Order;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The courier's order pool. Each item is one order, given as the list of its goods rows;
 * order-level fields are read from the first row. "抢单" grabs the order.
 */
public class DeliveryOrderAdapter extends BaseRecyclerAdapter<List<Courier_Order.DataBean>> {

    @Override
    public CommonHolder<List<Courier_Order.DataBean>> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    //抢单
    private void Receiving(String orderno, final Context context) {
        // The request carries the logged-in courier's id from DataUtil and the order number of the
        // card's first row.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);

        HttpNewRequest.post("http://api.example/index.php?m=Courier&a=receiving", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "抢单成功！");
                    // The pool and the grabbed list both reload on this event.
                    EventBus.getDefault().post(new BaseEvent("Courierreceiving", null));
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
     * Asks for confirmation before grabbing; 取消 or dismissing the dialog sends no request, so a
     * grab takes two taps.
     */
    private void ReceivingDialog(final String orderno, final Context context) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("确认抢该订单？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Receiving(orderno, context);
                    }
                })
                .show();
    }

    class CardHolder extends CommonHolder<List<Courier_Order.DataBean>> {

        TextView tv_shop_name;
        TextView tv_state;
        TextView tv_shop_address;
        TextView tv_address;
        TextView tv_content;
        TextView tv_time;
        TextView tv_price;
        Button btn_order;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_delivery_order);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_shop_address = itemView.findViewById(R.id.tv_shop_address);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_price = itemView.findViewById(R.id.tv_price);
            btn_order = itemView.findViewById(R.id.btn_order);
        }

        @Override
        public void bindData(List<Courier_Order.DataBean> data) {
            // data.get(0) needs a non-empty row list; first is final so the button listener can
            // send its order number.
            final Courier_Order.DataBean first = data.get(0);
            tv_shop_name.setText(first.getStore_name());
            // Every card in the pool reads 待抢单; no row field decides the state.
            tv_state.setText("待抢单");
            tv_shop_address.setText("取货：" + first.getBusiness_city() + first.getBusiness_address());
            tv_address.setText("送至：" + first.getAddress() + first.getAddress2());
            StringBuilder goods = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    goods.append("\n");
                }
                // The goods text is the same as in ADeliveryAdapter: one "name ×count" line per
                // row, e.g. 面条/3 gives "面条 ×3".
                goods.append(data.get(i).getPname()).append(" ×").append(data.get(i).getPnum());
            }
            tv_content.setText(goods.toString());
            tv_time.setText(first.getPosttime());
            // The fee is placed after 配送费：¥ as sent, e.g. "4" shows 配送费：¥4.
            tv_price.setText("配送费：¥" + first.getDeliveryfee());
            // The button is shown and its listener replaced on every bind, so a recycled card
            // always grabs the order it now displays.
            btn_order.setVisibility(View.VISIBLE);
            btn_order.setText("抢单");
            btn_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReceivingDialog(first.getOrderno(), getContext());
                }
            });
        }
    }
}
