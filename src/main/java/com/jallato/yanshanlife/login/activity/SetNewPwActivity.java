/*
 * Final step of password recovery: takes a code, a new password and its confirmation, and posts
 * them to the savepsw action together with the phone number received from ForgetPwActivity. The
 * confirm button validates locally first: all three fields must be non-empty and the two password
 * entries identical, otherwise a notice is shown and nothing is sent. On success the screen shows
 * a notice and closes.
 */
package com.jallato.yanshanlife.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SetNewPwActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.et_code)
    EditText et_code;

    @ViewInject(R.id.et_sure_pwd)
    EditText et_sure_pwd;

    @ViewInject(R.id.et_pwd)
    EditText et_pwd;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_set_new_pw);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("设置新密码");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first, so the mismatch notice only appears when every field
                // holds something.
                if (!TextUtils.isEmpty(et_pwd.getText()) && !TextUtils.isEmpty(et_sure_pwd.getText())
                        &&!TextUtils.isEmpty(et_code.getText())){
                    // The comparison is exact and case-sensitive; for example "abc1" and "abc1 "
                    // differ because of the trailing space.
                    if (et_sure_pwd.getText().toString().equals(et_pwd.getText().toString())){
                        dialog.show();
                        Savepsw();
                    }else {
                        ToastUtil.show(context,"密码不一致！");
                    }

                }else {
                    ToastUtil.show(context,"请填写完整信息！");
                }
            }
        });
    }

    private void Savepsw(){
        HashMap<String,String> maps=new HashMap<>();
        // The number comes from the launching intent's "mobile" extra rather than from a field on
        // this screen. If the screen is started without that extra, getStringExtra returns null
        // and null goes into the map.
        maps.put("mobile",getIntent().getStringExtra("mobile"));
        maps.put("password",et_pwd.getText().toString());
        maps.put("code",et_code.getText().toString());

        HttpNewRequest.post("https://backend.example/index.php?m=Login&a=savepsw", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // Only success closes the screen; on failure the user stays here to correct the
                // code or password, while onShowResultToast reports the reason.
                if (isSuccess){
                    ToastUtil.show(context,"密码修改成功！");

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    finish();

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // Guarded dismissal, so this does nothing if the success path already closed the
                // dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
