/*
 * Loads one entry identified by the "helpid" intent extra and shows its name, phone, message and
 * pictures. initData sends the request, and a successful reply fills the text views, builds full
 * image URLs from the first element of each picture entry and starts the banner. initWidget
 * registers the banner click handler, which opens PhotoViewActivity with the raw picture list once
 * convenience_info holds a reply.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.activity.PhotoViewActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.GlideImageLoader;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Convenience_info;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ConServiceDetialActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_mtitle)
    TextView tv_mtitle;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.banner)
    Banner banner;
    /**
     * Full image URLs built from the reply. The list is appended to and never cleared.
     */
    ArrayList<String> images = new ArrayList<>();
    /**
     * Null until a reply is parsed. The banner click handler checks it before reading the
     * pictures.
     */
    Convenience_info convenience_info;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_con_ser_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        Convenience_info();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("服务详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The loader is set before the images and start is called last. The caller only passes a
     * non-empty list, so reading entry 0 for the log has an element to read.
     */
    private void setBanner(ArrayList<String> img) {
        Log.e("img", img.get(0));
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(img);
        banner.start();
    }

    private void Convenience_info() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // Every request carries the helpid extra from the launching intent, and HashMap accepts a
        // null value if the extra is missing.
        maps.put("helpid", getIntent().getStringExtra("helpid"));
        HttpNewRequest.post("http://app.example/index.php?m=Help&a=convenience_info", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    // The parsed object is stored in the field so the banner click handler can
                    // reuse the picture list later.
                    convenience_info = GsonUtil.getData(data, Convenience_info.class);
                    if (convenience_info != null) {
                        tv_mtitle.setText(convenience_info.data.name);
                        tv_phone.setText(convenience_info.data.tel);
                        tv_content.setText(convenience_info.data.message);
                        // The picture field is checked through its string form before it is cast
                        // to a list of lists. Each inner list is one picture.
                        if (!TextUtils.isEmpty(convenience_info.data.pic.toString())) {
                            ArrayList<ArrayList<String>> pic = (ArrayList) convenience_info.data.pic;
                            // the first entry of each picture is its path on the server
                            for (int i = 0; i < pic.size(); i++) {
                                // Each path is prefixed with the server host. For example, a
                                // picture whose first element is "/a.jpg" becomes host + "/a.jpg".
                                images.add("http://app.example" + pic.get(i).get(0));
                            }
                            // an empty list of pictures leaves the banner out
                            if (!images.isEmpty()) {
                                setBanner(images);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    @Override
    protected void initWidget() {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Uses the same guard as the reply handler. The clicked position is not used, and
                // the unprefixed picture lists are passed on unchanged.
                if (convenience_info != null && !TextUtils.isEmpty(convenience_info.data.pic.toString())) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoViewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("photo", (ArrayList) convenience_info.data.pic);
                    startActivity(intent);
                }
            }
        });
    }
}
