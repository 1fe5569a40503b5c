/*
 * Shows the merchant's home screen, where the avatar, nickname and open/closed label come from
 * values cached in DataUtil, and five panels open the income, statistics, order, shop-data and
 * goods screens. The two status buttons first show a confirmation dialog. Closeshop then posts the
 * chosen type with the user id. On success, Getinfobyphone fetches the account by mobile number,
 * caches the returned business status and calls shopState again. The label therefore changes only
 * after both requests succeed, and any showing dialog is closed from the callbacks that end the
 * chain.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Getinfobyphone;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ShopHomeActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.iv_header)
    ImageView iv_header;
    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_shop_state)
    TextView tv_shop_state;

    @ViewInject(R.id.btn_yy)
    Button btn_yy;
    @ViewInject(R.id.btn_xx)
    Button btn_xx;

    @ViewInject(R.id.ll_income)
    LinearLayout ll_income;
    @ViewInject(R.id.ll_statistics)
    LinearLayout ll_statistics;
    @ViewInject(R.id.ll_order)
    LinearLayout ll_order;
    @ViewInject(R.id.ll_data)
    LinearLayout ll_data;
    @ViewInject(R.id.ll_goods)
    LinearLayout ll_goods;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_home);
    }


    /**
     * The cached avatar path is appended to a fixed host before loading, so the stored value is
     * used as a path, not a full address. The status label is filled from the cache here, not from
     * the server.
     */
    @Override
    protected void initData() {
        //头像，名字
        GlideUtils.circularImageViewLoding(context, "http://shop-api.example" + DataUtil.getInstance().GetAvatar(), iv_header);
        tv_name.setText(DataUtil.getInstance().GetNikeName());
        shopState();
    }
    /**
     * Maps the cached business status to the label text: "1" gives 营业中 (open) and "6" gives 休息中
     * (resting). Any other value, including null, leaves the label's current text unchanged,
     * because equals is called on the literal.
     */
    private void shopState(){
        if ("1".equals(DataUtil.getInstance().GetBusinessStatus())){
            tv_shop_state.setText("营业中");
        }else if ("6".equals(DataUtil.getInstance().GetBusinessStatus())){
            tv_shop_state.setText("休息中");
        }
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }


    private void initToolBar() {
        // The default action-bar title is hidden so only the toolbar's own title text shows, and
        // the back control just finishes this activity.
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("我是商家");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void initWidget() {
       // The open button passes type 1 and the close button passes type 2. That number is sent
       // unchanged as the request's type field, so swapping them would send the opposite request.
       btn_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Closeshopdialog("是否确定开店铺营业？",1);
            }
        });
          btn_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Closeshopdialog("是否确定关闭店铺休息？",2);
            }
        });
        //收益
        ll_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, IncomeActivity.class);
                startActivity(intent);
            }
        });
        //统计
        ll_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, StatisticsActivity.class);
                startActivity(intent);
            }
        });
        //订单
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShopOrderActivity.class);
                startActivity(intent);
            }
        });
        //资料
        ll_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ShopDataActivity.class);
                startActivity(intent);
            }
        });
        //商品
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShopGoodsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the confirmation dialog with content as its message. Only the positive button calls
     * Closeshop with the given type. The negative callback is empty, so cancelling sends no
     * request.
     */
    public void Closeshopdialog(String content, final int type) {
        new MaterialDialog.Builder(ShopHomeActivity.this.context)
                .title("提示")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content(content)
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Closeshop(type);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Sends the user id and the type as strings; for example, type 2 becomes "2". Only a
     * successful result shows the toast and triggers the follow-up Getinfobyphone, so a failed
     * request leaves the cached status and label as they were.
     */
    private void Closeshop(int type) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("type", type+"");
        HttpNewRequest.post("http://shop-api.example/index.php?m=Business&a=closeshop", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "设置成功！");
                    Getinfobyphone();
                }
            }
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Refreshes the account by mobile number. When the response parses into Getinfobyphone, it
     * stores the business status and reruns shopState, so the label reflects the state returned by
     * the server.
     */
    private void Getinfobyphone(){
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mobile", DataUtil.getInstance().GetMoblie());
        HttpNewRequest.post("http://shop-api.example/index.php?m=Login&a=getinfobyphone", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Getinfobyphone gphone=GsonUtil.getData(data,Getinfobyphone.class);
                    // A null parse result skips the cache update, leaving the old status and label
                    // in place.
                    if (gphone!=null){
                        DataUtil.getInstance().PutBusinessStatus(gphone.getData().getBusiness_status());
                        shopState();
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // After the base handler runs, stateMsg is shown again through ToastUtil, and then
                // dialog is closed.
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
