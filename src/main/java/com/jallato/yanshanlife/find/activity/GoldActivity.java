/*
 * Sets up a coin screen on the activity_integral layout through hooks of the PSActivity base.
 * setRootView supplies the layout, initTitle configures the toolbar, and initData prepares the
 * list. The three view fields are bound by xUtils @ViewInject from ids in that layout, so both
 * init methods need injection to have filled them. The list uses a vertical
 * WrapContentLinearLayoutManager inside a TwinklingRefreshLayout with a progress header and a
 * fixed gold_header view above it.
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

public class GoldActivity extends PSActivity {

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
        // The toolbar's own title is switched off, so the text shown is the one set through
        // setTitleText.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("每天金币");
        tc_title.setRightImageListen(getDrawable(R.drawable.ic_help_outline_white_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity, which returns to the previous screen on the back stack.
                finish();
            }
        });
    }

    private void initRefresh() {
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The header is inflated without a parent, so no parent layout params apply until
        // addFixedExHeader places it as a fixed header above the list.
        View header = View.inflate(context, R.layout.gold_header, null);
        ProgressLayout headerView = new ProgressLayout(this);

        refresh.setHeaderView(headerView);
        refresh.addFixedExHeader(header);
        // Overscroll refresh display is turned off, while automatic load-more is turned on for
        // this layout.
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
