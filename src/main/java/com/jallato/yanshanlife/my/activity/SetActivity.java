/*
 * Settings screen with two entries. The about row opens AboutUsActivity. The data row opens
 * DataActivity when a user id is stored, or SignInActivity when none is. A "Change_pw" event
 * closes the screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.login.activity.SignInActivity;

import org.xutils.view.annotation.ViewInject;

public class SetActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.ll_about_us)
    LinearLayout ll_about_us;
    @ViewInject(R.id.ll_data)
    LinearLayout ll_data;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_set);
    }

    /**
     * Nothing is loaded up front; each row decides what to open when it is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("设置");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {
        // Every other event action is ignored here.
        if (baseEvent.getAction().equals("Change_pw")) {
            finish();
        }
    }

    @Override
    protected void initWidget() {
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        ll_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty counts both a null id and an empty id as signed out, so either
                // one leads to sign-in rather than the data screen.
                if (!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())) {
                    Intent intent = new Intent();
                    intent.setClass(context, DataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, SignInActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
