/*
 * Shows a paged list of businesses that match a keyword passed in the launching intent, with
 * pull-to-refresh and load-more. initData reads the keyword, then initRefresh wires the adapter
 * and refresh layout and starts the first refresh. The refresh listener sets page and isRefresh
 * and calls Search, which posts the query. Its response handler reads those same two fields to
 * decide whether to replace or append rows and which refresh animation to finish, so they must
 * hold the values set just before the request was sent.
 */
package com.jallato.yanshanlife.main.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.barryzhang.temptyview.TViewUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.adapter.BusinessListsAdapter;
import com.jallato.yanshanlife.main.entity.BusinessLists;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SearchListActivity extends PSActivity {
    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    BusinessListsAdapter bAdapter;
    /**
     * One-based page number: refresh resets it to 1, load-more increments it before sending, and a
     * failed load-more decrements it again.
     */
    int page = 1;
    String keyword;
    /**
     * True while the pending request came from pull-to-refresh, so its rows replace the list;
     * false for load-more, whose rows are appended.
     */
    boolean isRefresh = true;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_search_list);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // May be null or empty, in which case Search sends no keyword parameter.
        keyword = getIntent().getStringExtra("keyword");
        initRefresh();
    }

    private void initRefresh() {
        bAdapter = new BusinessListsAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(bAdapter);
        // Binds the library's empty view to the list so it has something to show when the adapter
        // holds no rows.
        TViewUtil.EmptyViewBuilder.getInstance(context)
                .bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(this);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                isRefresh = true;
                Search();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: after page 1 is shown, load-more sends page 2; if that call fails,
                // onShowResultToast sets page back to 1, so the next load-more asks for page 2
                // again.
                page = page + 1;
                isRefresh = false;
                Search();
            }
        });
    }

    private void Search() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("pageno", page + "");
        // The size of 10 must match the threshold in the success handler, which treats fewer than
        // 10 rows as the last page.
        maps.put("pagesize", 10 + "");
        if (!TextUtils.isEmpty(keyword)) {
            maps.put("keyword", keyword);
        }
        // Coordinates are sent only when stored, so the query works without a location fix.
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetLongitude())) {
            maps.put("jingdu", DataUtil.getInstance().GetLongitude());
        }
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetLatitude())) {
            maps.put("weidu", DataUtil.getInstance().GetLatitude());
        }
        HttpNewRequest.post("http://backend.example/index.php?m=Business&a=search", maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            BusinessLists businessLists = GsonUtil.getData(data, BusinessLists.class);
                            // a short page means there is nothing more to load
                            if (businessLists.data.store_list != null && businessLists.data.store_list.size() < 10) {
                                // Example: 7 rows disables load-more, while 10 rows enables it; a
                                // null list takes the else branch and leaves load-more enabled.
                                refresh.setEnableLoadmore(false);
                            } else {
                                refresh.setEnableLoadmore(true);
                            }
                            // On refresh the old rows are always cleared first, so a null list
                            // leaves the list empty and shows a toast instead.
                            if (isRefresh) {
                                bAdapter.clearDatas();
                                if (businessLists.data.store_list != null) {
                                    bAdapter.setDataList(businessLists.data.store_list);
                                } else {
                                    ToastUtil.showShort(context, "暂无店铺信息！");
                                }
                                refresh.finishRefreshing();
                            } else {
                                // An empty load-more page adds nothing and shows a toast, but page
                                // stays incremented.
                                if (businessLists.data.store_list != null && businessLists.data.store_list.size() > 0) {
                                    bAdapter.addItems(businessLists.data.store_list);
                                } else {
                                    ToastUtil.showShort(context, "暂无更多信息！");
                                }
                                refresh.finishLoadmore();
                            }
                            // Success only dismisses the dialog here; the failure path below
                            // dismisses it as well.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        super.onShowResultToast(isSuccess, stateMsg);
                        ToastUtil.showShort(context, stateMsg);
                        // Guards against the refresh layout being gone when the response arrives.
                        if (refresh != null) {
                            // A failed load-more keeps the rows shown and asks for the same page next
                            // time.
                            if (isRefresh) {
                                refresh.finishRefreshing();
                            } else {
                                page--;
                                refresh.finishLoadmore();
                            }
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("搜索店铺");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
