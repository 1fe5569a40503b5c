/*
 * Collects a phone number for password recovery, checks its format with Tools.isMobileNO, and
 * posts it to the backend's forget action. A click on the get-code button shows the shared
 * progress dialog and calls Forget. On success the screen passes the same number as the "mobile"
 * extra to SetNewPwActivity and closes itself, so the user continues the reset on the next screen.
 */
package com.jallato.yanshanlife.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ForgetPwActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;

    @ViewInject(R.id.et_mobile)
    EditText et_mobile;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_forget_pw);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initWidget() {

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number that Tools.isMobileNO rejects only raises a notice; no request is sent
                // and the dialog stays hidden.
                if (Tools.isMobileNO(et_mobile.getText().toString())){
                    // The dialog is shown before the request so that either response callback has
                    // something to dismiss.
                    dialog.show();
                    Forget();
                }else {
                    ToastUtil.show(context, "手机号码格式有误!");
                }
            }
        });
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // Hides the action bar's own title so that only the text set on the toolbar control
        // appears.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("手机号验证");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Forget(){
        HashMap<String,String> maps=new HashMap<>();
        // The number is read from the field again at send time rather than carried over from the
        // click check.
        maps.put("mobile",et_mobile.getText().toString());

        HttpNewRequest.post("https://backend.example/index.php?m=Login&a=forget", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // Only success is handled here; on failure this does nothing, and reporting plus
                // closing the dialog fall to onShowResultToast below.
                if (isSuccess){
                    ToastUtil.show(context, "发送成功！");

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Intent intent=new Intent();
                    intent.setClass(context,SetNewPwActivity.class);
                    // SetNewPwActivity's Savepsw reads this "mobile" extra, so the key must stay
                    // the same on both sides.
                    intent.putExtra("mobile",et_mobile.getText().toString());
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Shows the server's state message and dismisses the dialog; the isShowing guard
                // makes the dismissal harmless if the success path already closed it.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
