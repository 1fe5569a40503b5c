/*
 * Entry screen for merchant onboarding. initData reads the stored business status: "2" shows the
 * pending-review panel, and any other value, null included, shows the add-shop panel. The confirm
 * button opens AddShopInfActivity and closes this screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;

import org.xutils.view.annotation.ViewInject;

public class MerchantsSettledActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.ll_add_shop)
    LinearLayout ll_add_shop;
    @ViewInject(R.id.ll_shz)
    LinearLayout ll_shz;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_merchants_settled);
    }

    @Override
    protected void initData() {
        // The constant is written first, so a null status falls through to the add-shop panel
        // instead of throwing.
        if ("2".equals(DataUtil.getInstance().GetBusinessStatus())) {//审核中
            ll_shz.setVisibility(View.VISIBLE);
        } else {
            ll_add_shop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("商家入驻");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, AddShopInfActivity.class);
                startActivity(intent);
                // Finishing after the launch means going back from the shop form skips this
                // screen.
                finish();
            }
        });
    }
}
