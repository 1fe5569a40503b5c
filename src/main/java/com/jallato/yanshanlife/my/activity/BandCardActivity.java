/*
 * Binds a bank card in two requests: the code button asks the server to send a verification code,
 * and the toolbar's 完成 button submits the name, ID and card fields with the code and user id. A
 * 60-second CountDownTimer, started when the code request succeeds, relabels and disables the code
 * button on each tick and re-enables it at the end. After a successful bind the activity posts a
 * Band_Card event and finishes. The inherited progress dialog is shown before each request and
 * dismissed in both callbacks of each request.
 */
package com.jallato.yanshanlife.my.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * @Title: BandCardActivity
 * @Description: 绑定银行卡
 */

public class BandCardActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_idcard)
    EditText et_idcard;
    @ViewInject(R.id.et_card)
    EditText et_card;
    @ViewInject(R.id.btn_add_code)
    Button btn_get_code;
    @ViewInject(R.id.et_code)
    EditText et_code;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_band_card);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // The phone field only displays the stored mobile number behind a prefix; nothing in this
        // activity reads it back into a request.
        et_phone.setText("绑定的手机号：" + DataUtil.getInstance().GetMoblie());
    }

    @Override
    protected void initWidget() {
        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before the request and closed in whichever callback handles
                // the reply.
                dialog.show();
                Bangcardone();
            }
        });
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("绑定银行卡");
        tc_title.setRightButtonListen(
                "完成",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Submits whatever the fields hold at the moment of the tap; the dialog
                        // covers the screen until a callback dismisses it.
                        dialog.show();
                        Bangcardtow();
                    }
                });
        tc_title.setBackListen(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }


    /**
     * 获取验证码
     */
    private void Bangcardone() {
        HashMap<String, String> maps = new HashMap<>();
        // Only the user id is sent; no phone number is taken from the screen for the code request.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post(
                "http://api.example/index.php?m=Business&a=bangcardone",
                maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            ToastUtil.showShort(context, "发送成功！");
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button usable at once.
                            timer.start();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        super.onShowResultToast(isSuccess, stateMsg);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShort(context, stateMsg);
                    }
                });
    }

    /**
     * 添加银行卡
     */
    private void Bangcardtow() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // Field texts are sent as typed, with no local checks; any rejection comes back through
        // onShowResultToast as the server's message.
        maps.put("truename", et_name.getText().toString());
        maps.put("cardid", et_idcard.getText().toString());
        maps.put("bankid", et_card.getText().toString());
        maps.put("code", et_code.getText().toString());
        HttpNewRequest.post(
                "http://api.example/index.php?m=Business&a=bangcardtow",
                maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            ToastUtil.showShort(context, "绑定成功！");
                            timer.start();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Posts Band_Card before finish so other EventBus subscribers learn
                            // that a card was bound.
                            EventBus.getDefault().post(new BaseEvent("Band_Card", null));
                            finish();
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        super.onShowResultToast(isSuccess, stateMsg);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShort(context, stateMsg);
                    }
                });
    }

    /**
     * 60000 ms total with 1000 ms ticks; the label uses integer seconds, so millisUntilFinished
     * 45300 shows 重新发送(45).
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            btn_get_code.setEnabled(false);
            btn_get_code.setClickable(false);
        }

        public void onFinish() {
            // When the countdown ends the button is unlocked and labelled 重新发送 so another code can
            // be requested.
            btn_get_code.setEnabled(true);
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新发送");
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling first stops further onTick and onFinish calls from touching the button after
        // the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
