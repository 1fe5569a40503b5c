/*
 * Shows the current user's cash-coupon amount. initData posts the stored user id to the getcash
 * endpoint. On success, GsonUtil parses the response data into a Getcash object, and its nested
 * cash value becomes the text of tv_price. The toolbar shows a title, and its back button closes
 * the screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.view.View;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.my.entity.Getcash;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CashCouponActivity extends PSActivity {


    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_cash_coupon);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // Starts the request as soon as data initialisation runs. Until a successful response
        // arrives, tv_price keeps whatever text the layout gives it.
        Getcash();

    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("优惠券");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    private void Getcash() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api-host.example/index.php?m=user&a=getcash", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Getcash getcash = GsonUtil.getData(data, Getcash.class);
                    // Only the success branch touches the view, so a failed request leaves the
                    // price unchanged.
                    tv_price.setText(getcash.getData().getCash());

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Only the superclass handling runs here, and this screen adds no toast of its
                // own.
                super.onShowResultToast(isSuccess, stateMsg);


            }
        });

    }


}
