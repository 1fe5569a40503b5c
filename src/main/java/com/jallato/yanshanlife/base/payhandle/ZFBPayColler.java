package com.jallato.yanshanlife.base.payhandle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Hands a server-signed order string to the Alipay SDK and reports the result through EventBus as
 * "Pay_Sud" or "Pay_Fail", like the WeChat path.
 */
public class ZFBPayColler {

    /**
     * resultStatus of a finished payment; 6001 is a user cancel, anything else a failure.
     */
    private static final String PAY_SUCCESS = "9000";
    private static final String PAY_CANCEL = "6001";

    /**
     * context must be the paying Activity. The SDK call blocks, so it runs off the main thread and
     * the outcome is posted back on it.
     */
    public void setpay(final Context context, final String orderInfo) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PAY_SUCCESS.equals(status)) {
                            ToastUtil.showShort(context, "支付成功！");
                            EventBus.getDefault().post(new BaseEvent("Pay_Sud", null));
                        } else if (PAY_CANCEL.equals(status)) {
                            ToastUtil.showShort(context, "支付取消！");
                            EventBus.getDefault().post(new BaseEvent("Pay_Fail", null));
                        } else {
                            ToastUtil.showShort(context, "支付失败！");
                            EventBus.getDefault().post(new BaseEvent("Pay_Fail", null));
                        }
                    }
                });
            }
        }).start();
    }
}
