/*
 * Handles the login screen's three actions: the login button checks both fields and posts the
 * credentials, the forget link opens ForgetPwActivity, and the QQ row starts QQ authorisation,
 * whose result reaches listener. Both login paths use saveLogin, which parses the response and
 * writes the profile into DataUtil, and then post a "Login_Sud" event on the default EventBus.
 * Password login shows the progress dialog and closes it from its callbacks; QQ login is static
 * and shows no dialog.
 */
package com.jallato.yanshanlife.login.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.login.activity.ForgetPwActivity;
import com.jallato.yanshanlife.login.entity.Login;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Account and password login, with QQ login as the alternative.
 */
@ContentView(R.layout.frg_account_signin)
public class AccountSignInFrg extends PSFragment {
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.tv_forget)
    TextView tv_forget;
    @ViewInject(R.id.ll_qq)
    LinearLayout ll_qq;

    /**
     * QQ login result. SignInActivity hands results to the listener of a new, unattached instance,
     * so this listener uses the application context only and touches no view of this fragment.
     */
    public IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // optString returns an empty string when the key is absent, and a response that is not
            // a JSONObject leaves openid null; isEmpty treats both cases as a failure.
            String openid = null;
            if (response instanceof JSONObject) {
                openid = ((JSONObject) response).optString("openid");
            }
            if (!TextUtils.isEmpty(openid)) {
                Qqlogin(openid);
            } else {
                ToastUtil.showShort(AppContext.getIntance(), "QQ登录失败！");
            }
        }

        @Override
        public void onError(UiError uiError) {
            // errorMessage may be null; ToastUtil then shows an empty toast.
            ToastUtil.showShort(AppContext.getIntance(), uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(AppContext.getIntance(), "已取消QQ登录");
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget(View root) {
        // TextUtils.isEmpty takes the Editable directly, so a field that holds only spaces counts
        // as filled.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are needed. The dialog is dismissed by whichever callback runs.
                if (!TextUtils.isEmpty(et_account.getText()) && !TextUtils.isEmpty(et_pwd.getText())) {
                    dialog.show();
                    Login();
                } else {
                    ToastUtil.show(context, "请输入账号和密码！");
                }
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ForgetPwActivity.class);
                startActivity(intent);
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Tencent instance is created from the application context on each tap;
                // login needs the hosting activity to open QQ's authorisation page.
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
                mTencent.login(getActivity(), "all", listener);
            }
        });
    }

    /**
     * The password is sent as typed, like registration and password reset send it.
     */
    private void Login() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("username", et_account.getText().toString());
        maps.put("password", et_pwd.getText().toString());
        HttpNewRequest.post("https://api.example/index.php?m=Login&a=login", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // When isSuccess is false nothing happens here; the toast and the closing of the
                // dialog happen in onShowResultToast.
                if (isSuccess) {
                    saveLogin(data);
                    ToastUtil.show(context, "登录成功！");
                    // saveLogin runs before the event is posted, so the profile is already in
                    // DataUtil when the event goes out.
                    EventBus.getDefault().post(new BaseEvent("Login_Sud", null));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // The base handling runs first; then stateMsg is shown as a short toast and the
                // dialog is closed, whatever the value of isSuccess.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Logs in the user bound to this QQ openid. Runs from the listener, so it uses the application
     * context.
     */
    private static void Qqlogin(String openid) {
        // Because it is static, it reaches no field of the fragment and shows no progress dialog.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("openid", openid);
        HttpNewRequest.post("https://api.example/index.php?m=Login&a=qqlogin", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    saveLogin(data);
                    ToastUtil.show(AppContext.getIntance(), "登录成功！");
                    EventBus.getDefault().post(new BaseEvent("Login_Sud", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Only the base handling runs; there is no dialog to close, because QQ login never
                // opened one.
                super.onShowResultToast(isSuccess, stateMsg);
            }
        });
    }

    /**
     * Stores the profile as MobileSignInFrg does, plus the account name that MyFrg shows when
     * there is no nickname. Nothing is stored if parsing gives null.
     */
    private static void saveLogin(String data) {
        // GsonUtil returns null for text it cannot parse, and data inside may be null; in either
        // case the guard below skips every write and leaves any earlier profile in place.
        Login login = GsonUtil.getData(data, Login.class);
        if (login != null && login.data != null) {
            // Each field is written separately, and a null value in login.data is passed on to
            // DataUtil as it is.
            DataUtil.getInstance().PutMoblie(login.data.mobile);
            DataUtil.getInstance().PutUserId(login.data.userid);
            DataUtil.getInstance().PutUserName(login.data.user_account);
            DataUtil.getInstance().PutBusinessStatus(login.data.business_status);
            DataUtil.getInstance().PutUserType(login.data.user_type);
            DataUtil.getInstance().PutAvatar(login.data.avatar);
            DataUtil.getInstance().PutNikeName(login.data.nikename);
            DataUtil.getInstance().PutCardId(login.data.cardid);
            DataUtil.getInstance().PutBankId(login.data.bankid);
            DataUtil.getInstance().PutIsCourier(login.data.is_courier);
        }
    }
}
