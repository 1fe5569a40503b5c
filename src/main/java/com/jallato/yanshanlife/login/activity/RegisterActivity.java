/*
 * Runs the first two registration steps for a phone number. The get-code button posts the number
 * to the regone action and, on success, starts a 60-second countdown that locks that button. The
 * confirm button posts the number plus the typed code to regtow. When regtow succeeds, the number
 * is forwarded as the "mobile" extra to SetPwActivity, which finishes registration by setting a
 * password, and this screen closes. The countdown timer is state shared by Regone, its tick
 * callbacks and onDestroy.
 */
package com.jallato.yanshanlife.login.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class RegisterActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;

    @ViewInject(R.id.et_mobile)
    EditText et_mobile;

    @ViewInject(R.id.et_code)
    EditText et_code;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_register);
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
                // Requires both a number that Tools.isMobileNO accepts and a non-empty code; the
                // code's content is not checked locally and is left to the server in Regtow.
                if (Tools.isMobileNO(et_mobile.getText().toString())&&!TextUtils.isEmpty(et_code.getText())){
                    dialog.show();
                    Regtow();
                }else {
                    ToastUtil.show(context, "请填写正确信息！");
                }

            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code shows no progress dialog, so Regone's callbacks have none to
                // dismiss.
                if (Tools.isMobileNO(et_mobile.getText().toString())){
                    Regone();
                }else {
                    ToastUtil.show(context, "手机号码格式有误!");
                }
            }
        });
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("手机号验证");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Regone(){
        HashMap<String,String> maps=new HashMap<>();
        maps.put("mobile",et_mobile.getText().toString());

        HttpNewRequest.post("https://backend.example/index.php?m=Login&a=regone", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess){
                    ToastUtil.show(context,"发送成功！");
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the button usable for another try.
                    timer.start();
                }

            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    /**
     * Counts down 60,000 ms in 1,000 ms steps. It is created with the activity but touches
     * btn_get_code only once started, which happens after a server response.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 42,300 ms left shows 42. The
            // button is disabled on every tick, which keeps it locked for the whole countdown.
            btn_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            btn_get_code.setEnabled(false);
            btn_get_code.setClickable(false);
        }
        @Override
        public void onFinish() {
            // Re-enables the button and drops the number from its label so that another code can
            // be requested.
            btn_get_code.setEnabled(true);
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新发送");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks from updating the button of a destroyed screen.
        timer.cancel();
        super.onDestroy();
    }

    private void Regtow() {
        HashMap<String,String> maps=new HashMap<>();
        maps.put("mobile",et_mobile.getText().toString());
        // The code is sent together with the number so the server can match it against the code
        // issued for that number.
        maps.put("code",et_code.getText().toString());

        HttpNewRequest.post("https://backend.example/index.php?m=Login&a=regtow", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess){
                    ToastUtil.show(context,"验证成功！");

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Intent intent=new Intent();
                    intent.setClass(context,SetPwActivity.class);
                    // SetPwActivity reads this "mobile" extra in Regthree, so the key must stay
                    // the same on both sides.
                    intent.putExtra("mobile",et_mobile.getText().toString());
                    startActivity(intent);
                    finish();


                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Reports the server's message and closes the dialog; the isShowing check keeps
                // this harmless if the success path already closed it.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
