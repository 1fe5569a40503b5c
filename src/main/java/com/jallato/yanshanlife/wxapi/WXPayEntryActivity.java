/*
 * Receives WeChat payment results. It creates the SDK API with the app id, hands the launching
 * intent to handleIntent with itself as handler, and finishes at once. onResp turns the result
 * code into events on the default EventBus: a success code starts a server order query whose
 * success posts "Pay_Sud", while failure or cancel posts "Pay_Fail" with a toast. The queried id
 * is read from AppContext's pay_oid, so it must be set before payment starts.
 */
package com.jallato.yanshanlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppContext.getIntance().appId);
        api.handleIntent(getIntent(), this);
        // Closes straight after handing on the intent, so this activity shows no screen of its
        // own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override

    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other code posts nothing.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // A success code from WeChat alone posts nothing; success is reported only after the
            // server confirms the order.
            Order_query(AppContext.getIntance().pay_oid);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ToastUtil.showShort(this, "支付失败！");
            EventBus.getDefault().post(new BaseEvent("Pay_Fail", null));
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.showShort(this, "支付取消！");
            EventBus.getDefault().post(new BaseEvent("Pay_Fail", null));
        }
    }

    /**
     * Asks the server about the order by out_trade_no. Only a successful answer shows the success
     * toast and posts "Pay_Sud".
     */
    private void Order_query(String order_id) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("out_trade_no", order_id);
        HttpNewRequest.post("https://backend.example/index.php?m=Wepay&a=orderquery", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(WXPayEntryActivity.this, "支付成功！");
                    EventBus.getDefault().post(new BaseEvent("Pay_Sud", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Posts "Pay_Fail" and shows the server's message without checking isSuccess.
                EventBus.getDefault().post(new BaseEvent("Pay_Fail", null));
                ToastUtil.showShort(WXPayEntryActivity.this, stateMsg);

            }
        });
    }
}
