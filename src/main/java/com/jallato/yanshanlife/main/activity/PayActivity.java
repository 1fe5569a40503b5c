/*
 * Checkout screen that loads one order by the "orderno" intent extra, shows its amount and shop
 * name, and pays it through WeChat or Alipay. The paytype field set by the two payment rows
 * decides which server request the pay button sends. Each request's reply goes to the matching pay
 * handler. The shared loading dialog is shown before each request and dismissed in that request's
 * result or toast callback. The screen closes when a five-minute countdown ends or when a
 * "Pay_Sud" event arrives.
 */
package com.jallato.yanshanlife.main.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.payhandle.WXPayColler;
import com.jallato.yanshanlife.base.payhandle.ZFBPayColler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Alipay;
import com.jallato.yanshanlife.main.entity.Order_Info;
import com.jallato.yanshanlife.main.entity.Req;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class PayActivity extends PSActivity implements CountdownView.OnCountdownEndListener {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_shop)
    TextView tv_shop;
    /**
     * Selected payment method: 0 sends the WeChat request and 1 the Alipay request. As an int
     * field it starts at 0, so WeChat is used unless the Alipay row is tapped.
     */
    int paytype;

    /**
     * Stays null until Order_Info() gets a successful reply that parses, and the pay button does
     * nothing while it is null.
     */
    Order_Info order_info;
    @ViewInject(R.id.btn_pay)
    Button btn_pay;
    @ViewInject(R.id.cv_countdownViewTest3)
    CountdownView cv_countdownViewTest3;
    @ViewInject(R.id.ll_zhifubao)
    LinearLayout ll_zhifubao;
    @ViewInject(R.id.ll_weixin)
    LinearLayout ll_weixin;
    @ViewInject(R.id.cb_weixin)
    CheckBox cb_weixin;
    @ViewInject(R.id.cb_zhifubao)
    CheckBox cb_zhifubao;


    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        dialog.show();
        // tag 0 makes the activity close when the five-minute countdown ends
        cv_countdownViewTest3.setTag(0);
        cv_countdownViewTest3.setOnCountdownEndListener(this);
        // 1000 * 60 * 5 = 300000 ms, so onEnd fires five minutes after the screen loads its data.
        cv_countdownViewTest3.start(1000 * 60 * 5);

        Order_Info();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title text is a fixed Chinese string shown on the toolbar, and the back control only
        // finishes this screen.
        tc_title.setTitleText("铅山APP收银台");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to pay until the order has loaded
                if (order_info == null) {
                    return;
                }
                // Both payment requests dismiss this dialog in their result or toast callbacks.
                dialog.show();
                if (paytype == 0){
                    Payorder();
                }else   if (paytype == 1){
                    CreatPay();
                }
            }
        });

        // Each row ticks its own checkbox and clears the other, so the two boxes and paytype stay
        // in step.
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_weixin.setChecked(true);
                cb_zhifubao.setChecked(false);
                paytype = 0;
            }
        });

        ll_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(true);
                paytype = 1;
            }
        });
    }





    /**
     * Any event whose action is "Pay_Sud" closes the checkout, and other actions are ignored.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event.getAction().equals("Pay_Sud")) {
            finish();
        }
    }


    /**
     * Posts the user id and the order number from the intent. On success it fills the price and
     * shop labels from the parsed reply.
     */
    private void Order_Info() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", getIntent().getStringExtra("orderno"));
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=info", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    order_info = GsonUtil.getData(data, Order_Info.class);
                    if (order_info != null) {
                        // ordersum is shown as given after a yuan sign, so "12.50" appears as
                        // "¥12.50".
                        tv_price.setText("¥"+order_info.data.ordersum);
                        tv_shop.setText(order_info.data.businessname);
                    }
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }

            // Shows the server's status message as a toast and closes the dialog, so the spinner
            // also goes away on replies that carry a message.
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

            }
        });
    }

    /**
     * Asks the server for WeChat payment parameters, sending the amount in cents along with the
     * order number and the device IP. For example, an ordersum of "12.34" becomes about 1234.0 as
     * a float and rounds to total_fee "1234".
     */
    private void Payorder() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("body", "指尖上的铅山-消费");
        // amount in cents, rounded: the float product may fall just short of a whole cent
        maps.put("total_fee", Math.round(Float.valueOf(order_info.data.ordersum)*100)+"");
        maps.put("spbill_create_ip", Tools.getIPAddress(context));
        maps.put("out_trade_no", order_info.data.orderno);
        HttpNewRequest.post("http://api.example/index.php?m=Wepay&a=payorder", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Req req = GsonUtil.getData(data,Req.class);
                    // The order number and WeChat app id go onto the shared AppContext singleton,
                    // where code outside this screen can read them while the payment runs.
                    AppContext.getIntance().pay_oid = order_info.data.orderno;
                    WXPayColler wxPayColler = new WXPayColler(req.data,context);
                    AppContext.getIntance().appId = req.data.appid;
                    // Hands the parsed request data to the WeChat handler to start payment, and
                    // the dialog is closed right after.
                    wxPayColler.onGet();
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

            }
        });
    }

    /**
     * Asks the server for an Alipay order string. Only the description and order number are sent,
     * with no amount.
     */
    private void CreatPay() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("body", "指尖上的铅山-消费");
        maps.put("out_trade_no", order_info.data.orderno);
        HttpNewRequest.post("http://api.example/index.php?m=Alipay&a=payorder",maps,new ResponseHandler(){
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Log.e("data",data);
                    Alipay info = GsonUtil.getData(data,Alipay.class);
                    ZFBPayColler zfbPayColler = new ZFBPayColler();
                    // The orderinfo string from the reply is passed unchanged to the Alipay
                    // handler along with this context.
                    zfbPayColler.setpay(context,info.getData().getOrderinfo());
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

            }
        });
    }


    /**
     * Only a countdown tagged 0, as set in initData, closes the screen, so an unpaid checkout is
     * abandoned after five minutes.
     */
    @Override
    public void onEnd(CountdownView cv) {
        int id = (int) cv.getTag();
        if (id == 0) {
          finish();
        }
    }





}
