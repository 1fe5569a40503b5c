package com.jallato.yanshanlife.base;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * The application. Holds the values that screens hand to each other in memory.
 */
public class AppContext extends Application {

    //微信开放平台的appid
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static AppContext instance;

    public IWXAPI mWxApi;
    //微信支付的订单号
    public String pay_oid;
    //微信SDK的appid
    public String appId;
    public String business_id;
    public String pay_pwd;
    public String geohash_code = "";

    public static AppContext getIntance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }
}
