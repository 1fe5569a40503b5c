/*
 * Builds a WeChat Pay request from server-supplied order data and hands it to the WeChat app
 * through the Open SDK. The constructor only stores the order data and context; onGet does the
 * registration and the send.
 */
package com.jallato.yanshanlife.base.payhandle;

import android.content.Context;

import com.jallato.yanshanlife.main.entity.Req;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayColler {
    private Req.Data reqs;
    private Context context;

    public WXPayColler(Req.Data req, Context context) {
        this.reqs = req;
        this.context = context;
    }

    public void onGet() {
        // The API object and app registration both use the appid from the order data, so they must
        // match the appid of the payment request.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, reqs.appid, true);
        mWxApi.registerApp(reqs.appid);
        if (mWxApi != null) {
            PayReq req = new PayReq();
            req.appId = reqs.appid;
            req.partnerId = reqs.partnerid;//微信支付分配的商户号
            req.prepayId = reqs.prepayid;//微信返回的支付交易会话ID
            req.nonceStr = reqs.noncestr;//随机字符串
            req.timeStamp = reqs.timestamp + "";//时间戳
            // A fixed package value expected for WeChat app payments; it is not taken from the
            // order data.
            req.packageValue = "Sign=WXPay";
            req.sign = reqs.sign;//签名
            mWxApi.sendReq(req);
        }
    }
}
