/*
 * Third registration step: sets a password for the phone number handed over by RegisterActivity.
 * The confirm button checks the two entries, shows the progress dialog and calls Regthree.
 * Regthree posts the number from the "mobile" intent extra together with the password to the
 * regthree action. A success notice and closing of the screen end the flow; on failure the screen
 * stays open.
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

public class SetPwActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.et_sure_pwd)
    EditText et_sure_pwd;

    @ViewInject(R.id.et_pwd)
    EditText et_pwd;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_set_pw);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // Hides the built-in title so that only the toolbar control's own title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("设置密码");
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
                // Both entries must be non-empty. The request is sent only when they are also
                // exactly equal as strings; otherwise a notice says they differ.
                if (!TextUtils.isEmpty(et_pwd.getText()) && !TextUtils.isEmpty(et_sure_pwd.getText())){
                    if (et_sure_pwd.getText().toString().equals(et_pwd.getText().toString())){
                        // The dialog is shown before the request so that either response callback
                        // can close it.
                        dialog.show();
                        Regthree();
                    }else {
                        ToastUtil.show(context,"密码不一致！");
                    }
                }else {
                    ToastUtil.show(context,"密码不能为空！");
                }

            }
        });
    }

    private void Regthree() {
        HashMap<String,String> maps=new HashMap<>();
        // The number is not re-entered here; it depends on RegisterActivity having put it under
        // the "mobile" key, and a missing extra yields null in the map.
        maps.put("mobile",getIntent().getStringExtra("mobile"));
        // Only et_pwd is sent; et_sure_pwd serves only the local equality check.
        maps.put("password",et_pwd.getText().toString());

        HttpNewRequest.post("https://backend.example/index.php?m=Login&a=regthree", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // On success the screen closes after a notice. RegisterActivity has already
                // finished itself, so the flow does not return to it.
                if (isSuccess){
                    ToastUtil.show(context,"注册成功！");

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Shows the server's state message and closes the dialog if it is still showing.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
