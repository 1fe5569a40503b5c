/*
 * Sign-in screen that hosts one of two login fragments in fl_sginin. It starts with
 * AccountSignInFrg and switches between that and MobileSignInFrg as the radio group changes. The
 * toolbar's right button opens RegisterActivity, and the screen closes itself when a "Login_Sud"
 * event reaches onEventMainThread. Activity results are forwarded to the Tencent SDK with a
 * listener taken from AccountSignInFrg.
 */
package com.jallato.yanshanlife.login.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.login.fragment.AccountSignInFrg;
import com.jallato.yanshanlife.login.fragment.MobileSignInFrg;
import com.tencent.tauth.Tencent;

import org.xutils.view.annotation.ViewInject;

/**
 * 登陆界面
 */
public class SignInActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.rg_sign)
    RadioGroup rg_sign;

    @ViewInject(R.id.fl_sginin)
    FrameLayout fl_sginin;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // Sets the default fragment; replace rather than add keeps a single fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_sginin,new AccountSignInFrg()).commit();
    }

    @Override
    protected void initWidget() {
        rg_sign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than rb_account shows the phone fragment. Each switch
                // builds a fresh fragment, so input typed in the previous one is not kept.
                if (checkedId==R.id.rb_account){
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_sginin,new AccountSignInFrg()).commit();
                }else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_sginin,new MobileSignInFrg()).commit();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Other actions are ignored; only this event closes the screen.
        if (event.getAction().equals("Login_Sud")){
            finish();
        }
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("登录");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tc_title.setRightButtonListen("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen is started on top of this one without finishing it, so
                // leaving registration lands back on sign-in.
                Intent intent=new Intent();
                intent.setClass(context,RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to Tencent.onActivityResultData with the listener field of a newly
        // created AccountSignInFrg, not of the fragment currently shown in the container.
        Tencent.onActivityResultData(requestCode, resultCode, data, new AccountSignInFrg().listener);
    }
}
