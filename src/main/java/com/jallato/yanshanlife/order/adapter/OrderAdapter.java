/*
 * Shows a user's orders as a list of cards, where each card's data is a list of DataBean rows and
 * all header fields come from the first row. setViewHolder makes a CardHolder for each card.
 * bindData fills the shop name, total, time and state, then hands the whole list to a fresh
 * OrderGoodsAdapter for the nested goods ListView. It also sets click handlers that open the order
 * detail, the shop page or the evaluation screen.
 */
package com.jallato.yanshanlife.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.order.activity.EvaluateOrderActivity;
import com.jallato.yanshanlife.order.activity.OrderDetailActivity;
import com.jallato.yanshanlife.order.entity.Order_Index;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<List<Order_Index.DataBean>> {

    /**
     * Reassigned on every bindData call, so it always refers to the adapter of the card bound most
     * recently, not to any one card.
     */
    OrderGoodsAdapter goodsAdapter;

    @Override
    public CommonHolder<List<Order_Index.DataBean>> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    public class OrderGoodsAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so only brand-new rows are
            // inflated and get a holder for their child lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_order_goods,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items are cast to DataBean, so this adapter's data must hold only DataBean rows,
            // which is what bindData supplies.
            final Order_Index.DataBean dataBean = (Order_Index.DataBean) getItem(position);
            ImageView iv_goods = holder.getView(R.id.iv_goods);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);
            // The row's picture path is appended to the fixed server base before GlideUtils loads
            // it into iv_goods.
            GlideUtils.circularImageViewLoding(parent.getContext(), "http://app-server.example" + dataBean.getPic(), iv_goods);
            tv_name.setText(dataBean.getPname());
            tv_num.setText("×" + dataBean.getPnum());
            // Tapping a goods row opens the order detail for that row's orderno, the same screen a
            // tap on the card opens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(parent.getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderno", dataBean.getOrderno());
                    parent.getContext().startActivity(intent);
                }
            });
            return convertView;
        }
    }


    /**
     * Its fields are filled by view id from listitem_order through the matching ViewBinding class.
     */
    class CardHolder extends CommonHolder<List<Order_Index.DataBean>> {
        @BindView(R.id.lv_goods)
        ListView lv_goods;
        @BindView(R.id.tv_shop_name)
        TextView tv_shop_name;
        @BindView(R.id.tv_state)
        TextView tv_state;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.ll_button)
        LinearLayout ll_button;
        @BindView(R.id.btn_agin)
        Button btn_agin;
        @BindView(R.id.btn_eva)
        Button btn_eva;


        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_order);
        }

        @Override
        public void bindData(final List<Order_Index.DataBean> data) {
            tv_shop_name.setText(data.get(0).getBusinessname());
            tv_price.setText("总计：¥" + data.get(0).getOrdersum());
            tv_time.setText(data.get(0).getPosttime());
            // A new adapter on each bind stops a recycled card from showing the goods of the card
            // it held before.
            goodsAdapter = new OrderGoodsAdapter();
            // The list is cast to ArrayList, so callers must pass an ArrayList instance or the
            // cast throws.
            goodsAdapter.setData((ArrayList)data);
            lv_goods.setAdapter(goodsAdapter);
            // StringTools.getType is called with kind 3, and its text form is shown with the
            // square brackets removed.
            tv_state.setText(StringTools.getType(data.get(0).getOrdertype(), 3).toString().replace("[", "").replace("]", ""));
            // Only order type "7" shows the reorder and evaluate buttons, and any other value,
            // null included, hides them. Both branches set visibility explicitly because holders
            // are reused.
            if("7".equals(data.get(0).getOrdertype())){
                ll_button.setVisibility(View.VISIBLE);
            }else{
                ll_button.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind, so a reused holder acts on the list it is
            // bound to now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderno", data.get(0).getOrderno());
                    getContext().startActivity(intent);
                }
            });
            btn_agin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ShopDetailsActivity.class);
                    intent.putExtra("business_id", data.get(0).getBusinessid());
                    getContext().startActivity(intent);
                }
            });
            btn_eva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), EvaluateOrderActivity.class);
                    intent.putExtra("orderno", data.get(0).getOrderno());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
