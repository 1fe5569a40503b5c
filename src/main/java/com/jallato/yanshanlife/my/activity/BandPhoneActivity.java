/*
 * Binds a mobile number to the current user in two server steps. The code button checks the number
 * and posts it with the stored user id. On success, a 60-second CountDownTimer locks that button
 * and counts down on it. The confirm button needs a valid number and a non-empty code, shows the
 * dialog and posts the number, code and user id. Success saves the number through DataUtil, posts
 * a "Band_Phone" BaseEvent on the default EventBus and closes the screen, while each reply's state
 * message is shown as a toast.
 */
package com.jallato.yanshanlife.my.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class BandPhoneActivity extends PSActivity {


    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.et_mobile)
    EditText et_mobile;

    @ViewInject(R.id.et_code)
    EditText et_code;

    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    /**
     * Runs 60 seconds with one tick each second. It is started only after the code request
     * succeeds, so a failed send leaves the button usable.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42,500 ms left shows 42. The button is disabled on
            // every tick, so it stays locked for the whole countdown.
            btn_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            btn_get_code.setEnabled(false);
            btn_get_code.setClickable(false);

        }

        @Override
        public void onFinish() {

            // Re-enables the button at the end so a new code can be requested.
            btn_get_code.setEnabled(true);
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新发送");

        }
    };

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_band_phone);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass: the number must satisfy Tools.isMobileNO and the code
                // field must not be empty. The code's format is not checked here.
                if (!Tools.isMobileNO(et_mobile.getText().toString()) || TextUtils.isEmpty(et_code.getText())) {
                    ToastUtil.show(context, "请填写正确信息！");
                } else {
                    // The dialog stays up until one of Bingphonetwo's callbacks dismisses it.
                    dialog.show();
                    Bingphonetwo();
                }
            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is checked before a code is requested, and the user id comes
                // from DataUtil rather than the form.
                if (Tools.isMobileNO(et_mobile.getText().toString())) {
                    Bingphoneone();
                } else {
                    ToastUtil.show(context, "手机号码格式有误!");
                }
            }
        });


    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("绑定手机号");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Sends the typed number and the stored user id to the bingphoneone endpoint. The countdown
     * starts only when the response reports success.
     */
    private void Bingphoneone() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", et_mobile.getText().toString());
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api-host.example/index.php?m=Business&a=bingphoneone", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "发送成功！");
                    timer.start();

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Shows the server's state message after the superclass handling, whatever the
                // outcome.
                ToastUtil.showShort(context, stateMsg);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from updating the button after the screen is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the number again from the field at send time, so an edit made after requesting the
     * code goes out as typed.
     */
    private void Bingphonetwo() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", et_mobile.getText().toString());
        maps.put("code", et_code.getText().toString());
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api-host.example/index.php?m=Business&a=bingphonetwo", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "绑定成功！");
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Saves the number read from the field when the response arrives, not the one
                    // captured when the request was built.
                    DataUtil.getInstance().PutMoblie(et_mobile.getText().toString());
                    // Other subscribers learn of the new binding through the "Band_Phone" event
                    // before this screen finishes.
                    EventBus.getDefault().post(new BaseEvent("Band_Phone", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // Also dismisses on failure. The null and isShowing checks let both callbacks try
                // to dismiss without depending on which one runs first.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

    }

}
