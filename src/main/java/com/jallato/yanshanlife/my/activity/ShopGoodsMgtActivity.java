package com.jallato.yanshanlife.my.activity;

import android.view.View;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.my.fragment.ShopGoodsMgtFrg;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 商品管理
 *
 * Shows the goods of the tab it was opened from ("type" 0 出售中, 1 已下架) with the shelf and
 * delete actions of ShopGoodsMgtAdapter.
 */
public class ShopGoodsMgtActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    int type;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_goods_mgt);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("商品管理");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        // Tab index 0 lists status 1 (on sale), tab index 1 status 2 (off the shelf).
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_goods, ShopGoodsMgtFrg.newInstance(type + 1))
                .commit();
    }
}
