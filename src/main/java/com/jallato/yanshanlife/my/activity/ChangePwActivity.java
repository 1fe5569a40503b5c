/*
 * Changes the user's password from a confirm button in the toolbar. The button needs all three
 * fields to be non-empty, then shows the dialog and posts the old, new and repeated passwords,
 * each passed through Tools.getMD5Str32, with the stored user id. On success it clears the stored
 * user id, posts a "Change_pw" BaseEvent, opens SignInActivity and finishes. Each reply's state
 * message is shown as a toast and the dialog is dismissed.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.jallato.yanshanlife.login.activity.SignInActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ChangePwActivity extends PSActivity {


    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.et_new_pw)
    EditText et_new_pw;

    @ViewInject(R.id.et_old_pw)
    EditText et_old_pw;

    @ViewInject(R.id.et_agin_pw)
    EditText et_agin_pw;


    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_change_pw);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("修改密码");
        // The confirm action sits on the toolbar's right button, with its label passed in here.
        tc_title.setRightButtonListen("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked before sending.
                if (TextUtils.isEmpty(et_old_pw.getText()) || TextUtils.isEmpty(et_new_pw.getText()) || TextUtils.isEmpty(et_agin_pw.getText())) {
                    ToastUtil.show(context, "密码不能为空！");
                } else {
                    dialog.show();
                    Changepsw();
                }

            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds the request from the three fields and the stored user id. The dialog shown by the
     * confirm button is dismissed in the callbacks below.
     */
    private void Changepsw() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // Each password goes through Tools.getMD5Str32 before entering the map, so the map never
        // holds the typed text itself.
        maps.put("oldpsw", Tools.getMD5Str32(et_old_pw.getText().toString()));
        maps.put("newpsw", Tools.getMD5Str32(et_new_pw.getText().toString()));
        maps.put("confirmpass", Tools.getMD5Str32(et_agin_pw.getText().toString()));
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api-host.example/index.php?m=User&a=changepsw", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "修改成功！");
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Overwrites the stored user id with an empty string before the sign-in screen
                    // opens.
                    DataUtil.getInstance().PutUserId("");
                    // Subscribers get the "Change_pw" event before SignInActivity starts and this
                    // screen finishes.
                    EventBus.getDefault().post(new BaseEvent("Change_pw", null));
                    Intent intent = new Intent();
                    intent.setClass(context, SignInActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // Dismissing here also covers failures, since onResultCallBack dismisses only on
                // success.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

    }


}
