/*
 * Lets the user pick a delivery address from a paged list that supports pull-to-refresh and
 * automatic load-more. Both refresh-layout callbacks set the shared page and isRefresh fields,
 * then call Address_Index. Its response handler reads those fields to decide whether to replace or
 * append rows, and which refresh state to close. A "SetAddress" event reloads the list from page
 * 1, and a "PayAddress" event closes the screen.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.barryzhang.temptyview.TViewUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.adapter.CAddressAdapter;
import com.jallato.yanshanlife.my.activity.AddressListActivity;
import com.jallato.yanshanlife.my.entity.Address_Index;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ChooseAddressActivity extends PSActivity {
    CAddressAdapter addressAdapter;
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Last page requested, starting at 1. It is reset on refresh and raised on load-more.
     */
    int page = 1;
    /**
     * Tells the response handler whether the current request replaces the list or appends to it.
     */
    boolean isRefresh = true;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_address_list);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // An address change posted elsewhere triggers a reload through the refresh listener.
        if (event.getAction().equals("SetAddress")) {
            refresh.startRefresh();
        }
        if (event.getAction().equals("PayAddress")) {
            finish();
        }
    }

    @Override
    protected void initData() {
        addressAdapter = new CAddressAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayout.VERTICAL, false));
        recyclerview.setAdapter(addressAdapter);
        // Binds an empty view to the list so an empty adapter shows a placeholder.
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts at page 1 and replaces the rows.
                page = 1;
                isRefresh = true;
                Address_Index();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Advances before the request, so a failed load-more has to step page back.
                page = page + 1;
                isRefresh = false;
                Address_Index();
            }
        });
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("地址选择");
        // The "地址管理" button opens AddressListActivity to manage addresses.
        tc_title.setRightButtonListen("地址管理", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, AddressListActivity.class);
                startActivity(intent);
            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts the page number and the stored user id to fetch one page of addresses.
     */
    private void Address_Index() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("pageno", page + "");
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("https://api.example/index.php?m=Address&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Address_Index addresses = GsonUtil.getData(data, Address_Index.class);
                    // Turns load-more off when count is below 10. A count of 7 disables it; 10 or
                    // more keeps it on.
                    if (addresses.count < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    if (isRefresh) {
                        // Clears first so a refresh replaces the old rows instead of adding to
                        // them.
                        addressAdapter.clearDatas();
                        if (addresses.data != null) {
                            addressAdapter.setDataList(addresses.data);
                        } else {
                            ToastUtil.showShort(context, "暂无地址信息！");
                        }
                        // Ends the pull-down animation whether or not any rows came back.
                        refresh.finishRefreshing();
                    } else {
                        // Appends only when the page has rows; an empty page just shows a toast.
                        if (addresses.data != null && addresses.data.size() > 0) {
                            addressAdapter.addItems(addresses.data);
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // Closes the shared dialog if some other path showed it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Shows the server status message, then closes the dialog and ends the matching
                // refresh state.
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed load-more keeps the rows shown and asks for the same page next time.
                if (isRefresh) {
                    refresh.finishRefreshing();
                } else {
                    page--;
                    refresh.finishLoadmore();
                }
            }
        });
    }
}
