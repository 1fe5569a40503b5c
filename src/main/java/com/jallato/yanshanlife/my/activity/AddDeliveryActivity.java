/*
 * Collects a courier application (name, phone, card number and address) and posts it with the
 * current user id to the Courier add endpoint. Tapping the confirm button shows the shared
 * progress dialog and sends the request. The response handler dismisses that dialog, and on
 * success it shows a toast and closes the page. Field values are sent exactly as typed, including
 * empty strings.
 */
package com.jallato.yanshanlife.my.activity;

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

public class AddDeliveryActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    @ViewInject(R.id.et_name)
    EditText et_name;

    @ViewInject(R.id.et_tel)
    EditText et_tel;

    @ViewInject(R.id.et_card)
    EditText et_card;

    @ViewInject(R.id.et_adderss)
    EditText et_adderss;


    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_add_delivery);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // 必须添加这行来让系统知道不要显示默认的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("快递员-资料填写");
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
                // The dialog is shown before the request starts; both response callbacks dismiss
                // it, and only if it is still showing.
                dialog.show();
                Courier_Add();
            }
        });
    }

    private void Courier_Add() {
        HashMap<String,String> maps = new HashMap<>();
        // Each map key becomes a POST parameter; userid comes from the DataUtil singleton rather
        // than from the form.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("name",et_name.getText().toString());
        maps.put("tel",et_tel.getText().toString());
        maps.put("card_no",et_card.getText().toString());
        maps.put("address",et_adderss.getText().toString());
        HttpNewRequest.post("http://backend.example/index.php?m=Courier&a=add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "申请成功！");
                    if (dialog != null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // The page closes only on success, so after a failed request the form stays
                    // open with its input for another try.
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // After the base handling, stateMsg is shown as a short toast and the dialog is
                // closed, whatever the outcome.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
}
