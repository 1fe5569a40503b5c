/*
 * Collects a help request (name, phone, email, address and message) and posts it with the current
 * user id and type "1". The confirm button shows the dialog from PSActivity, then Helpadd sends
 * the form. On success the user gets a toast, the dialog closes and the screen finishes. On
 * failure the server message is shown and the dialog closed, so the form stays filled in for
 * another try.
 */
package com.jallato.yanshanlife.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SeekHelpActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_tel)
    EditText et_tel;
    @ViewInject(R.id.et_email)
    EditText et_email;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_message)
    EditText et_message;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_seek_help);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("我要求助");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request; each callback below dismisses it if it
                // is still showing.
                dialog.show();
                Helpadd();
            }
        });
    }

    private void Helpadd() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // Fields are sent exactly as typed, with no empty check, so blank inputs go out as empty
        // strings.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("type", "1");
        maps.put("name", et_name.getText().toString());
        maps.put("tel", et_tel.getText().toString());
        maps.put("email", et_email.getText().toString());
        maps.put("address", et_address.getText().toString());
        maps.put("message", et_message.getText().toString());
        HttpNewRequest.post("http://backend.example/index.php?m=Help&a=add", maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            ToastUtil.show(context, "申请成功！");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The screen only closes after a successful submit.
                            finish();
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        super.onShowResultToast(isSuccess, stateMsg);
                        ToastUtil.showShort(context, stateMsg);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

}
