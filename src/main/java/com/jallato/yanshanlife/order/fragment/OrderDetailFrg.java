/*
 * Shows one order's full details: shop, fees, discount, total, courier, delivery time, address and
 * the goods in the order. newInstance stores the order in the fragment's arguments. initData reads
 * it back and fills the views, and initWidget makes the shop row open that shop's page. If the
 * arguments hold no order, the views keep their layout defaults and the goods list gets no
 * adapter.
 */
package com.jallato.yanshanlife.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.ui.MyListView;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.entity.Order_Info;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_order_detail)
public class OrderDetailFrg extends PSFragment {
    @ViewInject(R.id.iv_shop)
    ImageView iv_shop;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_bzf)
    TextView tv_bzf;
    @ViewInject(R.id.tv_psf)
    TextView tv_psf;
    @ViewInject(R.id.tv_yh_type)
    TextView tv_yh_type;
    @ViewInject(R.id.tv_yh)
    TextView tv_yh;
    @ViewInject(R.id.tv_all_price)
    TextView tv_all_price;
    @ViewInject(R.id.tv_psy)
    TextView tv_psy;
    @ViewInject(R.id.tv_psy_mobile)
    TextView tv_psy_mobile;
    @ViewInject(R.id.tv_orderno)
    TextView tv_orderno;
    @ViewInject(R.id.tv_ps_time)
    TextView tv_ps_time;
    @ViewInject(R.id.tv_message)
    TextView tv_message;
    @ViewInject(R.id.tv_jian)
    TextView tv_jian;
    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;
    @ViewInject(R.id.lv_goods)
    MyListView lv_goods;
    @ViewInject(R.id.ll_to_shop)
    LinearLayout ll_to_shop;

    /**
     * Built in initData from orderInfo.data.item and attached to lv_goods.
     */
    OrderGoodsAdapter goodsAdapter;
    /**
     * Stays null when the arguments carry no order, which the shop-row listener checks before
     * using it.
     */
    private Order_Info orderInfo;

    /**
     * Passes the order as a Serializable inside the arguments Bundle, so it is still there when
     * the fragment is recreated from its arguments.
     */
    public static OrderDetailFrg newInstance(Order_Info orderInfo) {
        OrderDetailFrg newFragment = new OrderDetailFrg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", orderInfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initData() {
        // getArguments must be non-null, so the fragment has to be created through newInstance; a
        // missing key gives null, which the next check handles.
        orderInfo = (Order_Info) getArguments().getSerializable("orderInfo");
        if(orderInfo != null){
            // The shop photo path is appended to the fixed server base and loaded into iv_shop
            // through GlideUtils.
            GlideUtils.circularImageViewLoding(context, "http://app-server.example" + orderInfo.data.businessphoto, iv_shop);
            tv_name.setText(orderInfo.data.businessname);
            // This fee line always shows a fixed zero amount.
            tv_bzf.setText("¥0");
            // An empty or null delivery fee shows as zero: "" gives "¥0" and "5" gives "¥5".
            if (!TextUtils.isEmpty(orderInfo.data.deliveryfee)){
                tv_psf.setText("¥" + orderInfo.data.deliveryfee);
            }else{
                tv_psf.setText("¥0");
            }
            // A discount type that is null, empty or "0" means no discount. Any other value goes
            // through StringTools.getType with kind 4 and is shown without square brackets.
            if(TextUtils.isEmpty(orderInfo.data.discounttype) || "0".equals(orderInfo.data.discounttype)){
                tv_yh_type.setText("暂无减免");
            }else {
                tv_yh_type.setText(StringTools.getType(orderInfo.data.discounttype, 4).toString().replace("[", "").replace("]", ""));
            }
            // The same discount amount fills both the discount line and the summary, so the two
            // always show one value.
            if (!TextUtils.isEmpty(orderInfo.data.discountfee)){
                tv_yh.setText("¥" + orderInfo.data.discountfee);
                tv_jian.setText("共优惠¥" + orderInfo.data.discountfee);
            }else{
                tv_yh.setText("¥0");
                tv_jian.setText("共优惠¥0");
            }
            tv_all_price.setText("¥" + orderInfo.data.ordersum);
            tv_psy.setText(orderInfo.data.couriername);
            tv_psy_mobile.setText(orderInfo.data.couriertel);
            tv_orderno.setText(orderInfo.data.orderno);
            tv_ps_time.setText(orderInfo.data.sendtime);
            // Contact, first address and second address are joined with no separator between them.
            tv_message.setText(orderInfo.data.contacts + orderInfo.data.address + orderInfo.data.address2);
            // The payment label is fixed and does not depend on the order data.
            tv_pay_type.setText("在线支付");
            goodsAdapter = new OrderGoodsAdapter();
            goodsAdapter.setData(orderInfo.data.item);
            lv_goods.setAdapter(goodsAdapter);
        }
    }

    @Override
    protected void initWidget(View v) {
        // Reads orderInfo.data when the click happens, using the order stored by initData; with no
        // order the row does nothing.
        ll_to_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, ShopDetailsActivity.class);
                intent.putExtra("business_id", orderInfo.data.businessid);
                startActivity(intent);
            }
        });
    }

    /**
     * Same row layout and view reuse as OrderAdapter's goods list, but it reads Order_Info items
     * and sets no click listener.
     */
    public class OrderGoodsAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // Only new rows are inflated; recycled rows get their cached ViewHolder back from the
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_order_goods,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items must be Order_Info.Data.Item, as supplied from orderInfo.data.item.
            final Order_Info.Data.Item dataBean = (Order_Info.Data.Item) getItem(position);
            ImageView iv_goods = holder.getView(R.id.iv_goods);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);
            GlideUtils.circularImageViewLoding(parent.getContext(), "http://app-server.example" + dataBean.pic, iv_goods);
            tv_name.setText(dataBean.pname);
            tv_num.setText("×" + dataBean.pnum);
            return convertView;
        }
    }
}
