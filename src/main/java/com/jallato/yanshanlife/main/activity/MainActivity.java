/*
 * Hosts four tab pages in a NoScrollViewPager and switches between them from the bottom
 * RadioGroup. initData builds the page list and hands it to MainAdapter, and initWidget maps each
 * radio button id to a page index. The order of fList must therefore match indexes 0 to 3 used in
 * the listener. Pages are changed with smoothScroll false, so the pager jumps straight to the
 * chosen page.
 */
package com.jallato.yanshanlife.main.activity;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.NoScrollViewPager;
import com.jallato.yanshanlife.main.fragment.NewHomeFrg;
import com.jallato.yanshanlife.my.fragment.MyFrg;
import com.jallato.yanshanlife.order.fragment.OrderFrg;
import com.jallato.yanshanlife.shequ.fragment.SqFrg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 主界面: home, community, orders and "me", switched by the bottom tabs.
 */
public class MainActivity extends PSActivity {

    /**
     * Serves the four tab pages from the given list.
     */
    public class MainAdapter extends FragmentPagerAdapter {

        /**
         * The list is held by reference, not copied, so the adapter always reads fList itself.
         */
        private List<Fragment> fragmentList;

        public MainAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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

    @ViewInject(R.id.vp_main)
    NoScrollViewPager vp_main;
    @ViewInject(R.id.rg_main)
    RadioGroup rg_main;

    /**
     * Filled by initData and shared with MainAdapter; its order decides which page each radio
     * button opens.
     */
    private List<Fragment> fList = new ArrayList<>();

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        // Clearing first keeps the list at exactly four pages even if initData runs more than
        // once.
        fList.clear();
        fList.add(new NewHomeFrg());
        fList.add(new SqFrg());
        fList.add(new OrderFrg());
        fList.add(new MyFrg());
        // All pages stay attached. OrderFrg and MyFrg load only when setUserVisibleHint(true)
        // arrives while their view is already visible, which holds only for a page created
        // before it is selected.
        vp_main.setOffscreenPageLimit(fList.size() - 1);
        vp_main.setAdapter(new MainAdapter(getSupportFragmentManager(), fList));
    }

    @Override
    protected void initWidget() {
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each id selects a fixed index (home 0, community 1, orders 2, me 3); an id that
                // matches no branch leaves the current page unchanged.
                if (checkedId == R.id.rb_home) {
                    vp_main.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_sq) {
                    vp_main.setCurrentItem(1, false);
                } else if (checkedId == R.id.rb_order) {
                    vp_main.setCurrentItem(2, false);
                } else if (checkedId == R.id.rb_my) {
                    vp_main.setCurrentItem(3, false);
                }
            }
        });
    }
}
