/*
 * Shows stores as cards in a RecyclerView, one card per BusinessLists.Data.Store_list.
 * setViewHolder creates a CardHolder, which inflates listitem_business_lists and has its views
 * injected through @BindView. bindData fills those views from the store's fields. It also sets a
 * click on the whole card that opens ShopDetailsActivity, passing the store's business_id as the
 * "business_id" extra.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.entity.BusinessLists;

import java.text.DecimalFormat;

public class BusinessListsAdapter extends BaseRecyclerAdapter<BusinessLists.Data.Store_list> {

    @Override
    public CommonHolder<BusinessLists.Data.Store_list> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }


    class CardHolder extends CommonHolder<BusinessLists.Data.Store_list> {

        @BindView(R.id.iv_pic)
        ImageView iv_pic;  //商家图片
        @BindView(R.id.tv_name)
        TextView tv_name;  //商家名称
        @BindView(R.id.tv_ps)
        TextView tv_ps;  //配送费
        @BindView(R.id.tv_yx)
        TextView tv_yx;  //月销
        @BindView(R.id.tv_jl)
        TextView tv_jl;  //距离
        @BindView(R.id.tv_pssj)
        TextView tv_pssj;  //配送时间
        @BindView(R.id.tv_dj)
        TextView tv_dj;  //代金优惠
        @BindView(R.id.tv_mj)
        TextView tv_mj;  //满减优惠
        @BindView(R.id.tv_xx)
        TextView tv_xx;  //休息状态  1代表营业
        @BindView(R.id.tv_state)
        TextView tv_state;


        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_business_lists);
        }

        @Override
        public void bindData(final BusinessLists.Data.Store_list store_list) {
            // The store's photo path is relative, so it is appended to a fixed host before loading
            // into the square image view.
            GlideUtils.squareImageViewLoding(getContext(), "http://shop.example" + store_list.photo, iv_pic);
            tv_name.setText(store_list.store_name);
            tv_ps.setText("起送" + "\u00A5" + store_list.distribution + "|配送" + "\u00A5" + store_list.fee);
            tv_yx.setText("月销|" + store_list.buy_count + "份");
            tv_jl.setText(store_list.jilu + "㎞");
            // Estimated delivery minutes are distance times 1.5, with both ends clamped. For jilu
            // 10, 15 is at most 40, so the card shows about 40 minutes. For jilu 50, it shows
            // "约75.00分钟", because "#.00" always keeps two decimals. For jilu 90, 135 exceeds 120,
            // so the card shows over 2 hours.
            if (store_list.jilu * 1.5 <= 40) {
                tv_pssj.setText("约40分钟");
            } else if (store_list.jilu * 1.5 > 120) {
                tv_pssj.setText(">2小时");
            } else {
                tv_pssj.setText("约" + new DecimalFormat("#.00").format(store_list.jilu * 1.5) + "分钟");
            }
            tv_dj.setText("代金券满" + store_list.cash_start + "减" + store_list.cash_end + "元");
            tv_mj.setText("在线支付满" + store_list.pay_start + "减" + store_list.pay_end + "元");
            // Only the exact string "1" counts as open. Any other value, null included, shows the
            // resting label and makes tv_xx visible.
            if ("1".equals(store_list.business_status)) {
                tv_xx.setVisibility(View.GONE);
                tv_state.setText("营业中");
            } else {
                tv_xx.setVisibility(View.VISIBLE);
                tv_state.setText("休息中");
            }

            // The listener is replaced on every bind, so a recycled card opens the store it now
            // shows, captured through the final parameter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ShopDetailsActivity.class);
                    intent.putExtra("business_id", store_list.business_id);
                    getContext().startActivity(intent);
                }
            });
        }


    }
}
