/*
 * Binds each grabbed delivery order into a listitem_delivery_order card and opens
 * DeliveryOrderDetialActivity on tap. One item is the whole list of an order's goods rows. The
 * shop, state, addresses, time and fee come from the first row, while the goods text joins every
 * row. The card's order button is hidden, since grabbed orders have no action here.
 */
package com.jallato.yanshanlife.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.my.activity.DeliveryOrderDetialActivity;
import com.jallato.yanshanlife.my.entity.DeliveryMyorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the courier has grabbed. Each item is one order, given as the list of its goods rows;
 * order-level fields are read from the first row. Tapping a card opens the order detail.
 */
public class ADeliveryAdapter extends BaseRecyclerAdapter<List<DeliveryMyorder.DataBean>> {

    @Override
    public CommonHolder<List<DeliveryMyorder.DataBean>> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<List<DeliveryMyorder.DataBean>> {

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
        public void bindData(final List<DeliveryMyorder.DataBean> data) {
            // An item must hold at least one row; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            DeliveryMyorder.DataBean first = data.get(0);
            tv_shop_name.setText(first.getStore_name());
            // Only the exact string "No" shows 配送中; any other value, null included, shows 已送达.
            tv_state.setText("No".equals(first.getOrder_is_complete()) ? "配送中" : "已送达");
            tv_shop_address.setText("取货：" + first.getBusiness_city() + first.getBusiness_address());
            tv_address.setText("送至：" + first.getAddress() + first.getAddress2());
            StringBuilder goods = new StringBuilder();
            // One line per goods row, name then quantity: rows 米饭/2 and 可乐/1 give "米饭 ×2" and "可乐
            // ×1" on two lines, with no trailing newline.
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    goods.append("\n");
                }
                goods.append(data.get(i).getPname()).append(" ×").append(data.get(i).getPnum());
            }
            tv_content.setText(goods.toString());
            tv_time.setText(first.getPosttime());
            tv_price.setText("配送费：¥" + first.getDeliveryfee());
            // listitem_delivery_order is also the layout of DeliveryOrderAdapter, which shows 抢单
            // on this button; here it is set GONE on every bind.
            btn_order.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DeliveryOrderDetialActivity.class);
                    // The detail screen reads the goods rows of this one order as an ArrayList.
                    ArrayList<DeliveryMyorder.DataBean> rows = new ArrayList<>(data);
                    intent.putExtra("data", rows);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
