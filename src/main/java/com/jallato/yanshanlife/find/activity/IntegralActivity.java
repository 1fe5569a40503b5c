/*
 * Sets up the points mall screen, titled 积分商城, through the setRootView, initTitle and initData
 * hooks of the PSActivity base. The toolbar, refresh layout and list are bound by xUtils
 * @ViewInject from ids in activity_integral, so both init methods need injection to have filled
 * them. The list gets a vertical WrapContentLinearLayoutManager, and the TwinklingRefreshLayout
 * gets a progress header plus the integral_header view as a fixed header above it.
 */
package com.jallato.yanshanlife.find.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;

import org.xutils.view.annotation.ViewInject;

public class IntegralActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.refreshLayout)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;


    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_integral);
    }

    @Override
    protected void initData() {
        initRefresh();
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // With the toolbar's own title hidden, only the text from setTitleText is shown, and the
        // back control is the only action added.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("积分商城");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRefresh() {
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The header is inflated with a null parent, so its root layout params are not applied
        // here.
        View header = View.inflate(context,R.layout.integral_header,null);
        ProgressLayout headerView = new ProgressLayout(this);

        refresh.setHeaderView(headerView);
        refresh.addFixedExHeader(header);
        // Overscroll refresh display is off and automatic load-more is on, as in GoldActivity.
        refresh.setOverScrollRefreshShow(false);
        refresh.setAutoLoadMore(true);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }
}
