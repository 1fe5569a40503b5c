package com.jallato.yanshanlife.login.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.login.fragment.CountdownFrg;
import com.jallato.yanshanlife.login.fragment.LoadFrg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 启动页. The first start of an installed version shows the four guide pages; every later start
 * shows the 3-second countdown. Both fragments open MainActivity and close this screen.
 */
public class SplashActivity extends PSActivity {

    /**
     * Serves the guide pages from the given list.
     */
    public class LoadAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public LoadAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @ViewInject(R.id.fl_splash)
    FrameLayout fl_splash;
    @ViewInject(R.id.vp_load)
    ViewPager vp_load;

    private List<Fragment> fList = new ArrayList<>();

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData() {
        // The stored version code tells whether this version has already shown its guide. It is
        // stored as soon as the guide is shown, so the guide appears once per version.
        String versionCode = "" + Tools.getVersionCode(context);
        if (versionCode.equals(DataUtil.getInstance().GetVersonCode())) {
            vp_load.setVisibility(View.GONE);
            fl_splash.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_splash, new CountdownFrg()).commit();
        } else {
            DataUtil.getInstance().PutVersonCode(versionCode);
            fl_splash.setVisibility(View.GONE);
            vp_load.setVisibility(View.VISIBLE);
            fList.clear();
            for (int i = 0; i < 4; i++) {
                fList.add(LoadFrg.newInstance(i));
            }
            vp_load.setAdapter(new LoadAdapter(getSupportFragmentManager(), fList));
        }
    }
}
