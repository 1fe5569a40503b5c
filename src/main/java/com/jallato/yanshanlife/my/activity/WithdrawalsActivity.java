/*
 * Lets a merchant request a withdrawal. initData shows the available balance passed in the intent
 * as "all_price", btn_all copies that amount into the amount field, and btn_tx opens the progress
 * dialog and calls Withdraw. Withdraw posts the bank, card holder, card number and amount fields
 * as typed, then on success posts a "Withdraw" EventBus event and stays on this screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class WithdrawalsActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.et_bank)
    EditText et_bank;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_card)
    EditText et_card;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.btn_all)
    Button btn_all;
    @ViewInject(R.id.btn_tx)
    Button btn_tx;
    @ViewInject(R.id.tv_card)
    TextView tv_card;

    /**
     * Balance string from the intent. It is used both for the label and as the value btn_all fills
     * in, so both show the same text.
     */
    String all_price;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_withdrawals);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("提现");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        all_price  = getIntent().getStringExtra("all_price");
        // Plain string concatenation: for example "120.50" becomes "可提现金额¥120.50", and a missing
        // extra prints as "null" after the ¥ sign.
        tv_price.setText("可提现金额¥"+all_price);
    }

    @Override
    protected void initWidget() {
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price.setText(all_price);
            }
        });

        btn_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the request is sent and is closed only by the response
                // callbacks.
                dialog.show();
                Withdraw();
            }
        });
    }

    /**
     * Each field is sent exactly as typed, with no trimming or number check here; whether the
     * request is accepted is decided only by the server's reply.
     */
    private void Withdraw(){

        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("bank", et_bank.getText().toString());
        maps.put("cardname", et_name.getText().toString());
        maps.put("cardno", et_card.getText().toString());
        maps.put("money", et_price.getText().toString());
        HttpNewRequest.post("http://api.example/index.php?m=Business&a=withdraw", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess){
                    ToastUtil.showShort(context, "申请成功！");
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Subscribers to "Withdraw" can refresh the balance elsewhere. This screen
                    // does not finish, so its fields keep the values just submitted.
                    EventBus.getDefault().post(new BaseEvent("Withdraw", null));
                }

            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Closes the dialog for failed replies too, because onResultCallBack dismisses it
                // only when isSuccess is true.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                ToastUtil.showShort(context, stateMsg);
            }
        });

    }
}
