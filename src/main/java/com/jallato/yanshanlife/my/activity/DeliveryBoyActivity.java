/*
 * Shows the delivery-person sign-up screen and picks one of two panels from an int "type" extra.
 * Its confirm button moves on to AddDeliveryActivity and closes this screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;

import org.xutils.view.annotation.ViewInject;

public class DeliveryBoyActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.ll_add_shop)
    LinearLayout ll_add_shop;
    @ViewInject(R.id.ll_shz)
    LinearLayout ll_shz;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    int type;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_delivery_boy);
    }

    @Override
    protected void initData() {
        type=getIntent().getIntExtra("type",0);
        // A missing extra reads as 0 and shows ll_add_shop; any other value, for example 1, shows
        // ll_shz instead. Only the chosen panel is made visible here.
        if (type == 0) {
            ll_add_shop.setVisibility(View.VISIBLE);
        } else {
            ll_shz.setVisibility(View.VISIBLE);
        }

    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("我是送货员");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,AddDeliveryActivity.class);
                startActivity(intent);
                // Finishing here keeps this screen off the back stack, so pressing back from the
                // next screen skips it.
                finish();
            }
        });
    }
}
