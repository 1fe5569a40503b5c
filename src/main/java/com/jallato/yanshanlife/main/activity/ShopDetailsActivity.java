/*
 * Shows one business: its header image, minimum order and delivery fee, a rotating list of
 * discount offers, and three tabbed pages (goods, reviews, details) in a ViewPager, plus sharing
 * to WeChat or QQ. initData reads business_id, starts the Businessinfo request and sets up the
 * tabs. The pager adapter is built only when the response arrives, so the pages appear after the
 * request succeeds. The parsed result is kept in businessinfo, which the QQ share option reads for
 * its image path, so that option depends on the request having succeeded. QQ share results come
 * back through onActivityResult, which hands them to the Tencent SDK with a ShareListener.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Businessinfo;
import com.jallato.yanshanlife.main.fragment.EvaluateFrg;
import com.jallato.yanshanlife.main.fragment.ShopDetialFrg;
import com.jallato.yanshanlife.main.fragment.ShopGoodsFrg;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ShopDetailsActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.sliding_tabs)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.iv_shop)
    ImageView iv_shop;
    @ViewInject(R.id.tv_yh)
    TextView tv_yh;
    @ViewInject(R.id.tv_discount)
    TextView tv_discount;
    @ViewInject(R.id.tv_xx)
    TextView tv_xx;
    @ViewInject(R.id.marqueeView)
    MarqueeView marqueeView;
    @ViewInject(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @ViewInject(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;
    /**
     * Comes from the launching intent and is sent in the request and passed to the goods and
     * review fragments.
     */
    String business_id;
    /**
     * Null until the business request succeeds.
     */
    Businessinfo businessinfo;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_details);
    }
    /**
     * Offer lines for the marquee, filled in by the success handler; its size becomes the offer
     * count text.
     */
    ArrayList<String> tops = new ArrayList<String>();
    @Override
    protected void initData() {
        business_id = getIntent().getStringExtra("business_id");
        Businessinfo();
        tabLayout.addTab(tabLayout.newTab().setText("商品"));
        tabLayout.addTab(tabLayout.newTab().setText("评价"));
        tabLayout.addTab(tabLayout.newTab().setText("商户详情"));
        tabLayout.setTabTextColors(getResources().getColor(R.color.new_important_text), getResources().getColor(R.color.new_green));
        tabLayout.setupWithViewPager(mViewPager);
        // A limit of 3 is at least the two neighbours of any of the three pages, so every page
        // stays alive once it is created.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void Businessinfo() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("business_id", business_id);
        HttpNewRequest.post("http://backend.example/index.php?m=Product&a=businessinfo", maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            businessinfo = GsonUtil.getData(data, Businessinfo.class);
                            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
                            // The minimum order amount is parsed to a float for the goods page,
                            // for example "20" becomes 20.0f; an empty value passes 0f instead.
                            if (!TextUtils.isEmpty(businessinfo.data.discount.distribution)) {
                                adapter.addFragment(ShopGoodsFrg.newInstance(business_id, Float.valueOf(businessinfo.data.discount.distribution), businessinfo), "商品");
                            } else {
                                adapter.addFragment(ShopGoodsFrg.newInstance(business_id, 0f, businessinfo), "商品");
                            }
                            // Pages are added in the same order as the tab labels: goods, reviews,
                            // details.
                            adapter.addFragment(EvaluateFrg.newInstance(business_id + ""), "评价");
                            adapter.addFragment(ShopDetialFrg.newInstance(businessinfo), "商户详情");
                            mViewPager.setAdapter(adapter);
                            // The photo field holds a path that is appended to the server host to
                            // form the image URL.
                            GlideUtils.circularImageViewLoding(context, "http://backend.example" + businessinfo.data.photo.photo, iv_shop);
                            // The raw distribution and fee strings are shown as they are, even
                            // when they are empty.
                            tv_discount.setText("起送¥" + businessinfo.data.discount.distribution + "|配送费¥" + businessinfo.data.discount.fee);
                            // Each offer is listed only when both its threshold and its amount are
                            // non-empty. Example: new-user and online-pay offers present but no
                            // voucher offer gives two lines and a count of 2.
                            if (!TextUtils.isEmpty(businessinfo.data.discount.new_start) && !TextUtils.isEmpty(businessinfo.data.discount.new_end)) {
                                tops.add("新用户满" + businessinfo.data.discount.new_start + "减" + businessinfo.data.discount.new_end);
                            }
                            if (!TextUtils.isEmpty(businessinfo.data.discount.pay_start) && !TextUtils.isEmpty(businessinfo.data.discount.pay_end)) {
                                tops.add("在线支付满" + businessinfo.data.discount.pay_start + "减" + businessinfo.data.discount.pay_end);
                            }
                            if (!TextUtils.isEmpty(businessinfo.data.discount.cash_start) && !TextUtils.isEmpty(businessinfo.data.discount.cash_end)) {
                                tops.add("使用代金券满" + businessinfo.data.discount.cash_start + "减" + businessinfo.data.discount.cash_end);
                            }
                            tv_yh.setText(tops.size() + "种优惠");
                            marqueeView.startWithList(tops);
                            marqueeView.startWithList(tops, R.anim.anim_bottom_in, R.anim.anim_top_out);
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        // A failed request only gets the base handler's behaviour, so no pages are
                        // added and the header stays unfilled.
                        super.onShowResultToast(isSuccess, stateMsg);
                    }
                });
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initWidget() {

    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        tc_title.setTitleText("店铺详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share icon on the right of the toolbar opens the share dialog.
        tc_title.setRightImageListen(AppContext.getIntance().getDrawable(R.drawable.ic_share_white_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog();
            }
        });
    }

    private void shareDialog() {
        // The dialog is closed before either share starts, so it is gone when the share screen
        // opens.
        final MaterialDialog mdialog = new MaterialDialog.Builder(context)
                .backgroundColorRes(R.color.white)
                .customView(R.layout.dialog_share, true)
                .show();
        LinearLayout ll_wx = mdialog.getCustomView().findViewById(R.id.ll_wx);
        LinearLayout ll_qq = mdialog.getCustomView().findViewById(R.id.ll_qq);
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
                shareWx();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
                // Shares a fixed download link and title, using the business photo as the image
                // and flag 0 as the cflag value.
                shareToQQ(context, 0, "http://fir.im/hqkp", "http://backend.example" + businessinfo.data.photo.photo, "指尖上的铅山", "指尖上的铅山APP");
            }
        });
    }
    public void shareWx() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://fir.im/hqkp";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "指尖上的铅山";
        msg.description = "指尖上的铅山APP";
        // The thumbnail is decoded from the bundled logo on every share rather than taken from the
        // business photo.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Sends the request through the app-wide WeChat API object held by AppContext.
        AppContext.getIntance().mWxApi.sendReq(req);
    }
    /**
     * QQ分享
     *
     * @param context
     * @param flag    分享标志
     * @param url     点击跳转的网址
     * @param imgurl  分享的图片地址
     * @param title   分享的标题
     * @param info    分享的简介
     */
    private void shareToQQ(Context context, int flag, String url, String imgurl, String title, String info) {
        // A new Tencent instance is created for each share and used only for this call.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        final ShareListener myListener = new ShareListener();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", info);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgurl);
        params.putString("appName", "指尖上的铅山");
        params.putInt("cflag", flag);
        mTencent.shareToQQ(this, params, myListener);
    }

    /**
     * Reports the QQ share result with a toast; cancelling shows nothing.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtil.showShort(context, "分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtil.showShort(context, "分享出错" + arg0.errorMessage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareListener holds no state, so a new instance here handles a result from any earlier
        // share the same way.
        ShareListener myListener = new ShareListener();
        Tencent.onActivityResultData(requestCode,resultCode,data,myListener);
    }

    /**
     * Keeps fragments and their titles in two parallel lists indexed by page position. addFragment
     * appends to both, so a position gives the page and its tab title together. The page count is
     * the number of fragments added.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
