/*
 * Shows the signed-in user's income balance and leads to the details, withdrawal and bank-card
 * screens. On start-up initData shows the shared loading dialog and posts the user id to the
 * income endpoint. The parsed response goes into the getincome field, and its balance is written
 * into tv_price after a currency sign. That same field decides whether the withdraw row opens the
 * withdrawal screen. A "Withdraw" event from elsewhere starts a fresh fetch, so the shown balance
 * follows a finished withdrawal.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Getincome;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class IncomeActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.ll_fd)
    LinearLayout ll_fd;
    @ViewInject(R.id.rl_tx)
    RelativeLayout rl_tx;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.ll_band_card)
    LinearLayout ll_band_card;
    @ViewInject(R.id.tv_band)
    TextView tv_band;
    /**
     * Last parsed income response, whose data string holds the balance; null until a fetch
     * succeeds, and replaced by each later successful one.
     */
    Getincome getincome;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_income);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // The action bar's own title is hidden so that only the ToolbarControl title text is
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("收入");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Whichever request callback runs, success or message toast, dismisses this dialog.
        dialog.show();
        Getincome();
    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {
        // Refetches without showing the dialog again, so only the price label changes.
        if (baseEvent.getAction().equals("Withdraw")) {
            Getincome();
        }
    }

    @Override
    protected void initWidget() {
        ll_fd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, FinancialDetailsActivity.class);
                startActivity(intent);
            }
        });
        rl_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getincome != null) {
                    // The balance string is parsed as a float: "0.00" gets the toast, while "12.5"
                    // opens withdrawal with the unchanged string "12.5" passed as all_price.
                    if (Float.valueOf(getincome.data) > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, WithdrawalsActivity.class);
                        intent.putExtra("all_price", getincome.data);
                        startActivity(intent);
                    } else
                        ToastUtil.showShort(context, "暂无可提现金额！");
                } else
                    ToastUtil.showShort(context, "暂无可提现金额！");
            }
        });
        ll_band_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, BandCardActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts only the stored user id. On success the field is always overwritten with the parse
     * result, so a null parse leaves the old price text on screen but clears the field that the
     * withdraw row checks.
     */
    private void Getincome() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api.example/index.php?m=Business&a=getincome", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String result, JSONObject jo) {
                if (isSuccess) {
                    getincome = GsonUtil.getData(result, Getincome.class);
                    if (null != getincome) {
                        tv_price.setText("¥" + getincome.data);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }

            // Closes the dialog before showing the handler's message, so a request that ends here
            // still releases the loading dialog.
            @Override
            protected void onShowResultToast(boolean isSuccess, String msg) {
                super.onShowResultToast(isSuccess, msg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShort(context, msg);
            }
        });
    }
}
