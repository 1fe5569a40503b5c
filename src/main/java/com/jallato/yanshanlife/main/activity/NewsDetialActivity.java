/*
 * Loads one news article by posting its id to the news info endpoint, then fills the title,
 * author, time, HTML body and optional picture from the reply. initData shows the inherited dialog
 * before the request starts, and the response handler closes it from either the success callback
 * or the result-toast callback. initTitle installs the toolbar, whose back button finishes the
 * activity.
 */
package com.jallato.yanshanlife.main.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Newsinfo;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one news article, identified by the "newsid" intent extra.
 */
public class NewsDetialActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_news_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // The dialog is shown before the request; only the handler callbacks below close it.
        dialog.show();
        Newsinfo();
    }

    private void initToolBar() {
        // The toolbar must become the action bar first, because getSupportActionBar returns it
        // only after this call.
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("资讯详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void Newsinfo() {
        HashMap<String, String> maps = new HashMap<>();
        // The extra is read as it is, with no check, and sent as the form field newsid.
        maps.put("newsid", getIntent().getStringExtra("newsid"));
        HttpNewRequest.post("http://shop-backend.example/index.php?m=News&a=info", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // Only a successful result touches the views; GsonUtil parses data into Newsinfo,
                // and a null result or null data body leaves the views unchanged.
                if (isSuccess) {
                    Newsinfo newsinfo = GsonUtil.getData(data, Newsinfo.class);
                    if (newsinfo != null && newsinfo.data != null) {
                        tv_title.setText(newsinfo.data.news_title);
                        tv_name.setText(newsinfo.data.name);
                        tv_time.setText(newsinfo.data.createtime);
                        // The article body is HTML text; the picture is a server path.
                        if (!TextUtils.isEmpty(newsinfo.data.news_content)) {
                            tv_content.setText(Html.fromHtml(newsinfo.data.news_content));
                        }
                        if (!TextUtils.isEmpty(newsinfo.data.news_pic)) {
                            iv_pic.setVisibility(View.VISIBLE);
                            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + newsinfo.data.news_pic, iv_pic);
                        } else {
                            // GONE rather than INVISIBLE removes the picture's space from the
                            // layout when there is no picture.
                            iv_pic.setVisibility(View.GONE);
                        }
                    }
                    // On success the dialog is closed whether or not the parse produced any data.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Runs the base handling, then also shows stateMsg as a short toast and closes the
                // dialog if it is still open.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
