/*
 * Binds each Getaccountdetail.DataBean into a listitem_fd row of remark, time and amount; rows
 * have no click action.
 */
package com.jallato.yanshanlife.my.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.my.entity.Getaccountdetail;

/**
 * Rows of the merchant's financial details: what, when and how much.
 */
public class FDAdapter extends BaseRecyclerAdapter<Getaccountdetail.DataBean> {

    @Override
    public CommonHolder<Getaccountdetail.DataBean> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<Getaccountdetail.DataBean> {

        TextView tv_title;
        TextView tv_time;
        TextView tv_price;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_fd);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void bindData(Getaccountdetail.DataBean data) {
            // Remark and time go through unchanged; a null from a getter leaves that TextView
            // empty.
            tv_title.setText(data.getRemark());
            tv_time.setText(data.getAddtime());
            // The amount is shown exactly as the server sends it, with no ¥ or sign added, unlike
            // the price and fee texts elsewhere.
            tv_price.setText(data.getMoney());
        }
    }
}
