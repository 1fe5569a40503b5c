/*
 * Shows an order's progress from an Order_Info passed in through fragment arguments: it prints the
 * order number and switches on the order's type code to swap step icons and reveal step frames.
 * newInstance stores the order under the "orderInfo" key, and initData reads that same key back,
 * so the fragment must be built through newInstance or given matching arguments. Each case only
 * changes icons or makes frames visible and never hides anything, so the layout's defaults decide
 * the rest.
 */
package com.jallato.yanshanlife.order.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.main.entity.Order_Info;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_order_state)
public class OrderStateFrg  extends PSFragment {
    @ViewInject(R.id.iv_order)
    ImageView iv_order;
    @ViewInject(R.id.iv_yzf)
    ImageView iv_yzf;
    @ViewInject(R.id.iv_shjd)
    ImageView iv_shjd;
    @ViewInject(R.id.iv_qrdd)
    ImageView iv_qrdd;
    @ViewInject(R.id.iv_ps)
    ImageView iv_ps;
    @ViewInject(R.id.fl_yzf)
    FrameLayout fl_yzf;
    @ViewInject(R.id.fl_shjd)
    FrameLayout fl_shjd;
    @ViewInject(R.id.fl_qrdd)
    FrameLayout fl_qrdd;
    @ViewInject(R.id.fl_ps)
    FrameLayout fl_ps;
    @ViewInject(R.id.fl_wc)
    FrameLayout fl_wc;
    @ViewInject(R.id.fl_tk)
    FrameLayout fl_tk;
    @ViewInject(R.id.fl_sc)
    FrameLayout fl_sc;
    @ViewInject(R.id.tv_orderno)
    TextView tv_orderno;
    private Order_Info orderInfo;


    /**
     * Serializes the order into the arguments Bundle, which survives fragment re-creation, instead
     * of keeping it only in a field.
     */
    public static OrderStateFrg newInstance(Order_Info orderInfo) {
        OrderStateFrg newFragment = new OrderStateFrg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo",orderInfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    protected void initData() {
        // getArguments() is null when no arguments were set, so this line throws for a fragment
        // not made by newInstance.
        orderInfo = (Order_Info) getArguments().getSerializable("orderInfo");
        if(orderInfo!=null){
            tv_orderno.setText("订单号："+orderInfo.data.orderno);
            // The step display is chosen from ordertype alone; the order number is the only other
            // field shown.
            orderType(orderInfo.data.ordertype);
        }
    }

    /**
     * Each code sets its own fixed view state. For example, "4" changes the merchant-accept icon
     * to state_31 and reveals the paid, accepted and confirmed frames. "7" reveals five frames
     * without changing any icon, and "5" or "6" reveal one frame each.
     */
    private void orderType(String id) {
        // There is no default case, so an unknown code leaves the layout as inflated; a null id
        // throws NullPointerException from the string switch.
        switch (id){
            case "1"://创建订单
                iv_order.setImageResource(R.drawable.state_11);
                break;
            case "2"://已支付
                iv_yzf.setImageResource(R.drawable.state_21);
                fl_yzf.setVisibility(View.VISIBLE);
                break;
            case "3"://商户接单
                iv_shjd.setImageResource(R.drawable.state_11);
                fl_yzf.setVisibility(View.VISIBLE);
                fl_shjd.setVisibility(View.VISIBLE);
                break;
            case "4"://已收货/确认订单
                iv_shjd.setImageResource(R.drawable.state_31);
                fl_yzf.setVisibility(View.VISIBLE);
                fl_shjd.setVisibility(View.VISIBLE);
                fl_qrdd.setVisibility(View.VISIBLE);
                break;
            case "5"://退款
                fl_tk.setVisibility(View.VISIBLE);
                break;
            case "6"://订单删除
                fl_sc.setVisibility(View.VISIBLE);
                break;
            case "7"://完成
                fl_yzf.setVisibility(View.VISIBLE);
                fl_shjd.setVisibility(View.VISIBLE);
                fl_qrdd.setVisibility(View.VISIBLE);
                fl_wc.setVisibility(View.VISIBLE);
                fl_ps.setVisibility(View.VISIBLE);
                break;
            case "8"://已配送

                iv_ps.setImageResource(R.drawable.state_50);

                fl_yzf.setVisibility(View.VISIBLE);
                fl_shjd.setVisibility(View.VISIBLE);
                fl_qrdd.setVisibility(View.VISIBLE);
                fl_ps.setVisibility(View.VISIBLE);
                break;
        }
    }
}
