/*
 * Hosts a four-tab pager of order lists, one OrderListFrg for each index from 0 to 3. initData
 * builds nothing. Each time the fragment becomes visible to the user, setFadapter rebuilds the
 * page fragments, the pager adapter, the tab custom views and the tab listener. Tabs and pages
 * line up by index: tabItems.get(i) labels the page made with newInstance(i).
 */
package com.jallato.yanshanlife.order.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_order)
public class OrderFrg extends  PSFragment{

    /**
     * Pages come straight from the list it is given, and getCount follows that list's size, four
     * here.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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

    @ViewInject(R.id.tl_tab)
    TabLayout tl_tab;
    @ViewInject(R.id.pg_order)
    ViewPager pg_order;

    private FragmentAdapter fAdapter;
    /**
     * Cleared and refilled on each visible call, so a return visit gets new page fragments and a
     * new adapter.
     */
    private List<Fragment> fList = new ArrayList<>();

    @Override
    protected void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The rebuild runs only when the fragment is both hinted visible and actually visible, so
        // the injected views are in place.
        if (isVisibleToUser && isVisible()) {
            setFadapter();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setFadapter(){
        ArrayList<String> tabItems = new ArrayList<>();
        tabItems.add("全部");
        tabItems.add("已完成");
        tabItems.add("进行中");
        tabItems.add("未完成");
        fList.clear();
        fList.add(OrderListFrg.newInstance(0));
        fList.add(OrderListFrg.newInstance(1));
        fList.add(OrderListFrg.newInstance(2));
        fList.add(OrderListFrg.newInstance(3));
        // Uses the child fragment manager because these pages live inside this fragment.
        fAdapter = new FragmentAdapter(getChildFragmentManager(), fList);
        pg_order.setAdapter(fAdapter);
        // The listener added by an earlier visit goes first, so each tap runs one.
        tl_tab.clearOnTabSelectedListeners();
        // setupWithViewPager creates the tabs from the adapter, so custom views can only be set
        // afterwards, in the loop below.
        tl_tab.setupWithViewPager(pg_order);

        for (int i = 0; i < fAdapter.getCount(); i++) {
            TabLayout.Tab tab = tl_tab.getTabAt(i);
            tab.setCustomView(R.layout.tab_order_list);
            // The first tab's label is marked selected by hand; the listener is added only after
            // the tabs already exist.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tv_select);
            textView.setText(tabItems.get(i));
        }
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
                        // Moves the pager to the tapped tab's index and marks its label selected,
                        // while onTabUnselected clears the label that lost selection.
                        pg_order.setCurrentItem(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        tab.getCustomView().findViewById(R.id.tv_select).setSelected(false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
