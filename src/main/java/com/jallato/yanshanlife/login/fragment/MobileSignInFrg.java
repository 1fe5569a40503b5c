/*
 * Signs a user in with a mobile number and a one-time code. The get-code button checks the number
 * format and posts it to the forget endpoint. Only a successful send starts a 60-second timer that
 * locks that button. The login button checks both fields, shows the shared dialog, then posts
 * number and code. On success it copies the returned user fields into DataUtil and broadcasts a
 * "Login_Sud" BaseEvent over EventBus. Both response callbacks dismiss the dialog, so it closes
 * whether the server accepts or rejects the login.
 */
package com.jallato.yanshanlife.login.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.login.entity.Login;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_mobile_signin)
public class MobileSignInFrg extends PSFragment {
    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.et_mobile)
    EditText et_mobile;
    /**
     * Locks the resend button for 60 s, relabelling it each second with the seconds left. For
     * example, 45000 ms remaining shows "重新发送(45)".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            btn_get_code.setEnabled(false);
            btn_get_code.setClickable(false);
        }

        // Unlocks the button and drops the number from its label once the minute is over.
        public void onFinish() {
            btn_get_code.setEnabled(true);
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新发送");
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget(View root) {
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A malformed number never reaches the server; the user only gets a toast.
                if (Tools.isMobileNO(et_mobile.getText().toString())) {
                    Forget();
                } else {
                    ToastUtil.show(context, "手机号码格式有误!");
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a well-formed number and a non-empty code before any request is sent.
                if (Tools.isMobileNO(et_mobile.getText().toString())&&
                        !TextUtils.isEmpty(et_code.getText())) {
                    // The dialog is shown before the request, so each Phonelogin callback must
                    // dismiss it.
                    dialog.show();
                    Phonelogin();
                } else {
                    ToastUtil.show(context, "请填写正确信息！");
                }
            }
        });
    }

    /**
     * Asks the server to send a code to the entered number.
     */
    private void Forget() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", et_mobile.getText().toString());
        HttpNewRequest.post("https://api.example/index.php?m=Login&a=forget", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "发送成功！");
                    // The timer starts only when the send succeeds, so after a failure the button
                    // stays enabled for another try.
                    timer.start();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Shows the server's status message as a short toast after the base handling.
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks cannot update a button after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Sends the number and code and, on success, saves the session data for later requests.
     */
    private void Phonelogin() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", et_mobile.getText().toString());
        maps.put("code", et_code.getText().toString());
        HttpNewRequest.post("https://api.example/index.php?m=Login&a=phonelogin", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Login login = GsonUtil.getData(data, Login.class);
                    // When parsing yields null, nothing is stored, but the success toast and event
                    // below still run.
                    if (login != null) {
                        // Nine fields are saved. lastgetdate, gold and user_account are parsed but
                        // not stored here.
                        DataUtil.getInstance().PutMoblie(login.data.mobile);
                        DataUtil.getInstance().PutUserId(login.data.userid);
                        DataUtil.getInstance().PutBusinessStatus(login.data.business_status);
                        DataUtil.getInstance().PutUserType(login.data.user_type);
                        DataUtil.getInstance().PutAvatar(login.data.avatar);
                        DataUtil.getInstance().PutNikeName(login.data.nikename);
                        DataUtil.getInstance().PutCardId(login.data.cardid);
                        DataUtil.getInstance().PutBankId(login.data.bankid);
                        DataUtil.getInstance().PutIsCourier(login.data.is_courier);
                    }
                    ToastUtil.show(context, "登录成功！");
                    // Other screens subscribed to EventBus learn of the login through this
                    // "Login_Sud" action.
                    EventBus.getDefault().post(new BaseEvent("Login_Sud", null));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // Closes the dialog on this path too, so a rejected login does not leave it
                // spinning.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
