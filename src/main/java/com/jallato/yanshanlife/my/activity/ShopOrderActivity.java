/*
 * Shows the merchant's orders as four swipeable pages, one ShopOrderListFrg for each index from 0
 * to 3, with tabs labelled 待发货, 已发货, 待付款 and 退款中 in that order. setFadapter fills fList, hands it
 * to FragmentAdapter and binds the TabLayout to the ViewPager. It then replaces each tab with a
 * custom view, whose tv_select text and selected state give the tab its label and highlight.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.my.fragment.ShopOrderListFrg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 类： ShopOrderActivity
 *
 * 描述：商家订单
 */
public class ShopOrderActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.tl_tab)
    TabLayout tl_tab;
    @ViewInject(R.id.pg_order)
    ViewPager pg_order;

    private FragmentAdapter fAdapter;
    /**
     * This is the same list object the adapter reads, so adding or removing entries changes the
     * pages it serves.
     */
    private List<Fragment> fList = new ArrayList<>();

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_order);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("商家订单");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        setFadapter();
    }

    private void setFadapter() {
        // Labels are matched to pages by position: tabItems.get(i) titles the fragment created
        // with newInstance(i), so both lists must keep the same order and length.
        ArrayList<String> tabItems = new ArrayList<>();
        tabItems.add("待发货");
        tabItems.add("已发货");
        tabItems.add("待付款");
        tabItems.add("退款中");
        // Cleared first so that a repeated call doesn't append a second set of four fragments.
        fList.clear();
        fList.add(ShopOrderListFrg.newInstance(0));
        fList.add(ShopOrderListFrg.newInstance(1));
        fList.add(ShopOrderListFrg.newInstance(2));
        fList.add(ShopOrderListFrg.newInstance(3));
        fAdapter = new FragmentAdapter(getSupportFragmentManager(), fList);
        pg_order.setAdapter(fAdapter);
        //将TabLayout与ViewPager绑起来
        tl_tab.setupWithViewPager(pg_order);
        // Custom views are set after setupWithViewPager because that call rebuilds the tabs from
        // the adapter, which would discard views set earlier. The adapter supplies no page titles,
        // so the visible text comes only from tv_select.
        for (int i = 0; i < fAdapter.getCount(); i++) {
            TabLayout.Tab tab = tl_tab.getTabAt(i);
            tab.setCustomView(R.layout.tab_order_list);
            // The first tab is highlighted by hand because the listener below is added afterwards
            // and does not fire for the tab that is already selected.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tv_select);
            textView.setText(tabItems.get(i));
        }
        // Selection moves the highlight between tabs' tv_select views and also moves the pager to
        // the tapped tab's position. Tabs without a custom view are ignored.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null == tab || tab.getCustomView() == null) {
                    return;
                }
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
                pg_order.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null == tab || tab.getCustomView() == null) {
                    return;
                }
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Serves pages straight from the supplied list. getItem uses position as a list index, and
     * getCount returns the list's size, so the list alone decides the number and order of pages.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
