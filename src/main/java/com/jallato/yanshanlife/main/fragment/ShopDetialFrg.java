/*
 * Shows one business's details from a Businessinfo that newInstance stores in the fragment
 * arguments. initData reads that object back and fills the hours, address, phone, main business
 * and discount texts, plus a qualification image. Tapping the image opens PhotoViewActivity with a
 * one-item nested photo list.
 */
package com.jallato.yanshanlife.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PhotoViewActivity;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.main.entity.Businessinfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家详情
 */
@ContentView(R.layout.frg_shop_detial)
public class ShopDetialFrg extends PSFragment {
    Businessinfo businessinfo;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_mobile)
    TextView tv_mobile;
    @ViewInject(R.id.tv_zy)
    TextView tv_zy;
    @ViewInject(R.id.tv_new)
    TextView tv_new;
    @ViewInject(R.id.tv_jian)
    TextView tv_jian;
    @ViewInject(R.id.iv_zm)
    ImageView iv_zm;
    /**
     * List of photo groups handed to PhotoViewActivity; each click builds it as a single group.
     */
    ArrayList<ArrayList<String>> images = new ArrayList<>();
    ArrayList<String> image=new ArrayList<>();
    /**
     * Creating the fragment through here is what makes getArguments() in initData non-null.
     */
    public static ShopDetialFrg newInstance(Businessinfo businessinfo) {
        ShopDetialFrg newFragment = new ShopDetialFrg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("businessinfo", businessinfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    protected void initData() {
        businessinfo = (Businessinfo) getArguments().getSerializable("businessinfo");
        if (businessinfo != null) {
            // Builds the hours text as start-stop from the two opening fields of the discount
            // section.
            tv_time.setText("营业时间：" + businessinfo.data.discount.opening_start + "-" + businessinfo.data.discount.opening_stop);
            tv_address.setText(businessinfo.data.info.city + businessinfo.data.info.address);
            tv_mobile.setText(businessinfo.data.info.tel);
            // Any square brackets in the string form of StringTools.getType's result are removed
            // before display.
            tv_zy.setText("主营：" + StringTools.getType(businessinfo.data.info.business_scope, 0).toString().replace("[", "").replace("]", ""));
            tv_new.setText("代金券满"+businessinfo.data.discount.cash_start + "减" + businessinfo.data.discount.cash_end);
            tv_jian.setText("在线支付满"+businessinfo.data.discount.pay_start + "减" + businessinfo.data.discount.pay_end);
            // The relative qualification path is joined to the server host for loading.
            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + businessinfo.data.photo.qualifications, iv_zm);
        }
    }
    @Override
    protected void initWidget(View v) {
        iv_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are reused, so they are cleared on each tap to avoid stacking copies
                // from earlier taps.
                images.clear();
                image.clear();
                if(businessinfo!=null&&!TextUtils.isEmpty(businessinfo.data.photo.qualifications)) {
                    // The path is passed without the host prefix that initData adds when it loads
                    // the image.
                    image.add(businessinfo.data.photo.qualifications);
                    images.add(image);
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoViewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("photo", images);
                    startActivity(intent);
                }
            }
        });
    }
}
