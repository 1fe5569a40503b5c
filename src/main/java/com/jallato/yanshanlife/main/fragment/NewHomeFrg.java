/*
 * Drives the home tab. initData starts a countdown, shows the loading dialog, fills a fixed
 * category grid and sends three independent POST requests: news headlines, four home tiles and
 * banner slides. The Slide and Home callbacks each call update(), which redraws the banner from
 * the shared images list, fills the tiles once home is set and dismisses the dialog. initLocation
 * must build the one-shot location client before any startLocation call, and a successful fix is
 * stored in DataUtil and posted to the server. The click handlers set up in initWidget read the
 * slide and topindex data that those requests stored.
 */
package com.jallato.yanshanlife.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.agera.Repositories;
import com.google.android.agera.Repository;
import com.google.android.agera.Supplier;
import com.google.android.agera.Updatable;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.GlideImageLoader;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.activity.NewsDetialActivity;
import com.jallato.yanshanlife.main.activity.SearchActivity;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.activity.ShopListActivity;
import com.jallato.yanshanlife.main.adapter.HomeListAdapter;
import com.jallato.yanshanlife.main.entity.Home;
import com.jallato.yanshanlife.main.entity.HomeList;
import com.jallato.yanshanlife.main.entity.Slide;
import com.jallato.yanshanlife.main.entity.Topindex;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_new_home)
public class NewHomeFrg extends PSFragment implements Updatable, CountdownView.OnCountdownEndListener {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.ll_address)
    LinearLayout ll_address;
    @ViewInject(R.id.ctl_title)
    CollapsingToolbarLayout ctl_title;
    @ViewInject(R.id.iv_search)
    ImageView iv_search;
    @ViewInject(R.id.marqueeView)
    MarqueeView marqueeView;
    @ViewInject(R.id.tv_title1)
    TextView tv_title1;
    @ViewInject(R.id.iv_title1)
    ImageView iv_title1;
    @ViewInject(R.id.tv_title2)
    TextView tv_title2;
    @ViewInject(R.id.iv_title2)
    ImageView iv_title2;
    @ViewInject(R.id.tv_title3)
    TextView tv_title3;
    @ViewInject(R.id.iv_title3)
    ImageView iv_title3;
    @ViewInject(R.id.tv_title4)
    TextView tv_title4;
    @ViewInject(R.id.iv_title4)
    ImageView iv_title4;
    @ViewInject(R.id.rv_list)
    RecyclerView rv_list;
    @ViewInject(R.id.ll_lhys)
    LinearLayout ll_lhys;
    @ViewInject(R.id.ll_mwys)
    LinearLayout ll_mwys;
    @ViewInject(R.id.ll_cnxh)
    LinearLayout ll_cnxh;
    @ViewInject(R.id.ll_rmxwc)
    LinearLayout ll_rmxwc;
    @ViewInject(R.id.ll_xcls)
    LinearLayout ll_xcls;
    @ViewInject(R.id.ll_xiawc)
    LinearLayout ll_xiawc;
    @ViewInject(R.id.ll_cjjm)
    FrameLayout ll_cjjm;
    @ViewInject(R.id.cv_countdownViewTest2)
    CountdownView cv_countdownViewTest2;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    HomeListAdapter hAdapter;
    /**
     * Banner image URLs. Slide() fills this list, and supplier and repository hand back this same
     * list object, not a copy.
     */
    ArrayList<String> images = new ArrayList<>();
    ArrayList<HomeList> homeLists = new ArrayList<>();
    /**
     * Last parsed slide response. A banner click at position i reads slide.data.get(i), which
     * lines up with images because Slide() adds one URL per entry in the same order.
     */
    Slide slide;
    /**
     * Last parsed headline response. The marquee click indexes its data by the same position as
     * tops.
     */
    Topindex topindex;
    /**
     * Home tile response. update() reads entries 0 to 3, so the server must return at least four.
     */
    Home home;
    /**
     * Returns the images field itself, so any later change to that list is seen through
     * repository.get().
     */
    private Supplier<ArrayList<String>> supplier = new Supplier<ArrayList<String>>() {
        @Override
        @NonNull
        public ArrayList<String> get() {

            return images;
        }
    };
    /**
     * observe() is given no observables, so the repository only hands out the supplier's list.
     * Redraws come from the direct update() calls in the Slide and Home callbacks, while onResume
     * and onPause add and remove this fragment as its updatable.
     */
    private Repository<ArrayList<String>> repository = Repositories.repositoryWithInitialValue(images)
            .observe()
            .onUpdatesPerLoop()
            .thenGetFrom(supplier)
            .compile();
    /**
     * Built by initLocation and released in onDestroy. While it is null, every startLocation call
     * is skipped.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void initData() {
        Calendar calendar = Calendar.getInstance();//日历对象
        // Worked example at 10:30:15: hour = 23 - 10 - 1 = 12, min = 60 - 30 = 30 and sec = 60 -
        // 15 = 45. That gives (43200 + 1800 + 45) * 1000 = 45045000 ms.
        int hour = 23 - calendar.get(Calendar.HOUR_OF_DAY) - 1;
        int min = 60 - calendar.get(Calendar.MINUTE);
        int sec = 60 - calendar.get(Calendar.SECOND);
        long countdownMillis = ((long) hour * 3600 + min * 60 + sec) * 1000L;
        cv_countdownViewTest2.start(countdownMillis);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The dialog stays up until update() runs or Home's toast handler dismisses it.
        dialog.show();
        topindex();
        Home();
        setsAdapter();
        Slide();
        // Must run before the permission branch below, because startLocation is only reached when
        // mLocationClient is non-null.
        initLocation();
        //动态申请定位权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The same request code is matched in onRequestPermissionsResult, which starts the
            // location request.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12312);//自定义的code
        } else {
            if (null != mLocationClient) {
                mLocationClient.startLocation();
            }
        }
    }

    public void initLocation() {
        // a client from an earlier view is released first
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location, each startLocation yields a single callback. With the latest-cache
        // option, that callback can be the most recent cached fix.
        mLocationOption.setOnceLocation(true);//单次定位
        mLocationOption.setOnceLocationLatest(true);//回传单次定位最新的缓存结果
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is left to the superclass call above.
        if (requestCode == 12312) {//自定义的code
            if (null != mLocationClient) {
                mLocationClient.startLocation();
            }
        }
    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // AMap reports success as error code 0. A null result or any other code only shows the
            // failure text.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                tv_address.setText("配送至：" + amapLocation.getStreet());
                //定位成功回调信息，设置相关消息
                DataUtil.getInstance().PutLongitude(amapLocation.getLongitude() + "");
                DataUtil.getInstance().PutLatitude(amapLocation.getLatitude() + "");
                Position(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
            } else {
                tv_address.setText("定位失败");
            }
        }
    };

    /**
     * Headline titles shown in the marquee, in the same order as topindex.data.
     */
    ArrayList<String> tops = new ArrayList<>();

    /**
     * Posts the coordinates under the keys jingdu and weidu. The result callback ignores the
     * response body.
     */
    private void Position(String jingdu, String weidu) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("jingdu", jingdu);
        maps.put("weidu", weidu);
        HttpNewRequest.post("http://shop-backend.example/index.php?m=login&a=position", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {

            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // The fixed prompt is shown whenever the handler routes a result to its toast, in
                // addition to whatever the superclass does with stateMsg.
                ToastUtil.showShort(context, "定位失败，请点击重新定位！");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != mLocationClient) {
            // Releases the location client built in initLocation.
            mLocationClient.onDestroy();
        }
    }

    private void setsAdapter() {
        // Cleared first so a repeat call rebuilds the grid instead of appending duplicates.
        homeLists.clear();
        homeLists.add(new HomeList("铅山美食", R.drawable.icon_qsms, 0));
        homeLists.add(new HomeList("铅山特色", R.drawable.icon_qsts, 1));
        homeLists.add(new HomeList("甜品饮品", R.drawable.icon_tpyp, 2));
        homeLists.add(new HomeList("生鲜上门", R.drawable.icon_sxsm, 3));
        homeLists.add(new HomeList("休闲娱乐", R.drawable.icon_xxyl, 4));
        homeLists.add(new HomeList("便民服务", R.drawable.icon_bmfw, 5));
        homeLists.add(new HomeList("生活购", R.drawable.icon_shg, 6));
        homeLists.add(new HomeList("爱心铅山", R.drawable.icon_axqs, 7));
        hAdapter = new HomeListAdapter();
        hAdapter.setDataList(homeLists);
        // Eight entries with ids 0 to 7 in four columns give two rows of four.
        rv_list.setLayoutManager(new GridLayoutManager(context, 4));
        rv_list.setAdapter(hAdapter);

    }

    /**
     * Runs on every update(). The loader and images must be set before start() so the banner
     * begins with the current list.
     */
    private void setBanner(ArrayList<String> img) {
        banner.setImageLoader(new GlideImageLoader());//设置图片加载器
        banner.setImages(img);
        banner.start();
    }

    @Override
    protected void initWidget(View v) {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopDetailsActivity.class);
                // The shop id is the slide_url with every '#' removed; for example, "#12" becomes
                // "12".
                intent.putExtra("business_id", slide.data.get(position).slide_url.replace("#", ""));
                startActivity(intent);
            }
        });
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                if (topindex != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), NewsDetialActivity.class);
                    // position indexes topindex.data, which has the same order as the tops list
                    // shown in the marquee.
                    intent.putExtra("newsid", topindex.data.get(position).news_id);
                    startActivity(intent);
                }
            }
        });
        ll_lhys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                // These list entries pass "type" as a string. The tea and super-discount entries
                // below pass int extras under other keys instead.
                intent.putExtra("type", "8");
                intent.putExtra("title", "乐活铅山");
                startActivity(intent);
            }
        });
        ll_mwys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                intent.putExtra("type", "9");
                intent.putExtra("title", "美味铅山");
                startActivity(intent);
            }
        });
        ll_cnxh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                intent.putExtra("type", "11");
                intent.putExtra("title", "猜你喜欢");
                startActivity(intent);
            }
        });
        ll_rmxwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                // "tea" carries the int 1 here and 2 for the other afternoon-tea entry.
                intent.putExtra("tea", 1);
                intent.putExtra("title", "热卖下午茶");
                startActivity(intent);
            }
        });
        ll_xcls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                intent.putExtra("type", "10");
                intent.putExtra("title", "小吃零食");
                startActivity(intent);
            }
        });
        ll_cjjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                // This entry passes the int 4 under "search" instead of a type.
                intent.putExtra("search", 4);
                intent.putExtra("title", "超级减满");
                startActivity(intent);
            }
        });
        ll_xiawc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShopListActivity.class);
                intent.putExtra("tea", 2);
                intent.putExtra("title", "下午茶");
                startActivity(intent);
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //动态申请定位权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Repeats the check from initData, so tapping the address either asks again
                    // for permission or starts a new one-shot fix.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12312);//自定义的code
                } else {
                    if (null != mLocationClient) {
                        mLocationClient.startLocation();
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the repository while the fragment is resumed.
        repository.addUpdatable(this);     // Add to an Activity's life cycle or other context.
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in step with onResume.
        repository.removeUpdatable(this);
    }

    private void Slide() {

        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "1");
        // Cleared before posting so a repeat call replaces the banner images rather than appending
        // to them.
        images.clear();
        HttpNewRequest.post("http://shop-backend.example/index.php?m=Slide&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    slide = GsonUtil.getData(data, Slide.class);
                    if (slide.data != null && slide.data.size() > 0) {
                        for (int i = 0; i < slide.data.size(); i++) {
                            // slide_pic is joined to the server host to form a full image URL.
                            images.add("http://shop-backend.example" + slide.data.get(i).slide_pic);
                        }
                    }
                    // Called on every successful response, even when there are no slides. The
                    // banner then starts with an empty list and the dialog still closes.
                    NewHomeFrg.this.update();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    private void topindex() {
        HashMap<String, String> maps = new HashMap<>();
        HttpNewRequest.post("http://shop-backend.example/index.php?m=News&a=topindex", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    topindex = GsonUtil.getData(data, Topindex.class);
                    // Cleared so each response replaces the previous headlines.
                    tops.clear();
                    if (topindex != null && topindex.data != null && topindex.data.size() > 0) {
                        for (int i = 0; i < topindex.data.size(); i++) {
                            tops.add(topindex.data.get(i).news_title);
                        }
                    }
                    marqueeView.startWithList(tops);
                    // The second call restarts the marquee with the same list, this time with
                    // bottom-in and top-out animations.
                    marqueeView.startWithList(tops, R.anim.anim_bottom_in, R.anim.anim_top_out);
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    private void Home() {
        HashMap<String, String> maps = new HashMap<>();
        HttpNewRequest.post("http://shop-backend.example/index.php?m=Slide&a=home", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    // update() redraws the tiles from this field and also resets the banner from
                    // the current images.
                    home = GsonUtil.getData(data, Home.class);
                    NewHomeFrg.this.update();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // update() closes the dialog once the slides arrive; with neither answer it
                // closes here
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onEnd(CountdownView cv) {

    }

    @Override
    public void update() {
        // Returns the same images list that Slide() filled.
        ArrayList<String> image = repository.get();
        setBanner(image);
        if (home != null) {
            // Tiles are filled in reverse: data entry 3 goes to title 1, and so on down to entry 0
            // for title 4.
            tv_title1.setText(home.data.get(3).slide_name);
            tv_title2.setText(home.data.get(2).slide_name);
            tv_title3.setText(home.data.get(1).slide_name);
            tv_title4.setText(home.data.get(0).slide_name);
            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + home.data.get(3).slide_pic, iv_title1);
            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + home.data.get(2).slide_pic, iv_title2);
            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + home.data.get(1).slide_pic, iv_title3);
            GlideUtils.squareImageViewLoding(context, "http://shop-backend.example" + home.data.get(0).slide_pic, iv_title4);
        }
        // Guarded by the isShowing check, so a second update() or Home's toast handler causes no
        // repeat dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
