/*
 * Shows a paged feed of posts in a RecyclerView inside a pull-to-refresh layout, and opens
 * PostActivity from the edit button. initRefresh sets up the adapter and empty view, fires the
 * first load, then registers a listener whose refresh and load-more callbacks set page and
 * isRefresh before calling Index. Index posts the page number and, on success, either replaces or
 * appends the adapter's rows and ends whichever gesture is running. On the message path it ends
 * the gesture and, for load-more, steps page back. An "Add_Tie" event starts a refresh.
 */
package com.jallato.yanshanlife.shequ.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.barryzhang.temptyview.TViewUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.shequ.activity.PostActivity;
import com.jallato.yanshanlife.shequ.adapter.SqIndexAdapter;
import com.jallato.yanshanlife.shequ.entity.SqIndex;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_sq)
public class SqFrg extends PSFragment {
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.iv_edit)
    ImageView iv_edit;
    /**
     * page and isRefresh must each be set before Index() is called.
     */
    int page = 1;
    boolean isRefresh = true;
    /**
     * Created in initRefresh; Index's callbacks use it, so initRefresh must run before any
     * response arrives.
     */
    SqIndexAdapter sqIndexAdapter;
    @Override
    protected void initData() {
        initRefresh();
    }

    @Override
    protected void initWidget(View v) {
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, PostActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Any other action is ignored.
        if (event.getAction().equals("Add_Tie")) {
            refresh.startRefresh();
        }
    }

    private void initRefresh() {
        sqIndexAdapter = new SqIndexAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(sqIndexAdapter);
        // Binds an empty-state view to the list so it shows when the adapter has no rows.
        TViewUtil.EmptyViewBuilder.getInstance(context)
                .bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);

        refresh.setHeaderView(headerView);

        refresh.setOverScrollRefreshShow(false);
        // With auto load-more on, reaching the bottom calls onLoadMore without an extra pull.
        refresh.setAutoLoadMore(true);
        // This first load runs with the field defaults, page 1 and isRefresh true, so it is
        // handled as a refresh even though no listener is registered yet.
        Index();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                page = 1;
                isRefresh = true;
                Index();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // page moves forward before the request is sent; the message path in Index moves
                // it back.
                page++;
                isRefresh = false;
                Index();
            }
        });
    }

    private void Index() {
        // The answer is handled as the refresh or load-more that asked for it.
        final boolean isRefresh = this.isRefresh;
        HashMap<String, String> maps = new HashMap<>();
        // The page number is sent as a decimal string.
        maps.put("pageno", page + "");
        HttpNewRequest.post("https://backend.example/index.php?m=Comments&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    SqIndex sqIndex = GsonUtil.getData(data,SqIndex.class);
                    // Load-more stays on only when count exceeds 10. For example, a count of 8
                    // turns it off and a count of 25 turns it on. count is not compared with the
                    // current page.
                    if (sqIndex.count <= 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    if (isRefresh) {
                        // Rows are cleared before anything else, so a null data list leaves the
                        // list empty and shows the notice.
                        sqIndexAdapter.clearDatas();
                        if (sqIndex.data != null) {
                            sqIndexAdapter.setDataList(sqIndex.data);
                        } else {
                            ToastUtil.show(context, "暂无相关信息");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // Load-more appends only a non-empty list; a null or empty list only shows
                        // a notice.
                        if (sqIndex.data != null && sqIndex.data.size() > 0) {
                            sqIndexAdapter.addItems(sqIndex.data);
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // This body does not check isSuccess. It always shows the message and ends the
                // gesture, and for load-more it also decrements page.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // A failed load-more asks for the same page next time.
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
