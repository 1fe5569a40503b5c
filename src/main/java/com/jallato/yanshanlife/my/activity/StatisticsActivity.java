/*
 * Shows a merchant's statistics: initData opens the shared progress dialog, loads the avatar and
 * calls Getcount, which posts the user id to the count endpoint and copies the returned counters
 * into the text views. The progress dialog is closed from both response callbacks. Tapping the
 * ll_pj row opens EvaluateActivity.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Getcount;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class StatisticsActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.iv_header)
    ImageView iv_header;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.ll_pj)
    LinearLayout ll_pj;
    @ViewInject(R.id.tv_zrll)
    TextView tv_zrll;
    @ViewInject(R.id.tv_zll)
    TextView tv_zll;
    @ViewInject(R.id.tv_zan)
    TextView tv_zan;
    @ViewInject(R.id.tv_fk)
    TextView tv_fk;
    @ViewInject(R.id.tv_order_num)
    TextView tv_order_num;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_sc)
    TextView tv_sc;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_statistics);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("统计");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        dialog.show();
        // The stored avatar is treated as a path relative to the API host and is loaded as a
        // circular image.
        GlideUtils.circularImageViewLoding(context,"http://api.example" + DataUtil.getInstance().GetAvatar(),iv_header);
        Getcount();
    }

    @Override
    protected void initWidget() {
        // Opens the evaluation list. It needs no data from the statistics reply, so it works even
        // before the reply arrives.
        ll_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context,EvaluateActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends only the user id and fills the views from the reply's data object; when the reply is
     * unsuccessful or does not parse, the views keep their layout text.
     */
    private void Getcount(){

        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api.example/index.php?m=business&a=getcount", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess){
                    Getcount getcount = GsonUtil.getData(data, Getcount.class);
                    if(getcount != null){
                        tv_name.setText(getcount.getData().getStore_name());
                        tv_zrll.setText(getcount.getData().getYesterday_count());
                        tv_zll.setText(getcount.getData().getTotal_count());
                        tv_zan.setText(getcount.getData().getZan_count());
                        // Appending "" makes the argument a String, so the CharSequence overload
                        // of setText is used and not an int resource-id overload.
                        tv_fk.setText(getcount.getData().getMember_count()+"");
                        tv_order_num.setText(getcount.getData().getOrder_count());
                        tv_price.setText(getcount.getData().getMoney());

                    }
                    // The dialog is dismissed here and again in onShowResultToast; the isShowing
                    // check skips a second dismiss once it is already closed.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }

            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Closing the dialog here also covers a failed reply, where the success branch
                // above never runs.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }
}
