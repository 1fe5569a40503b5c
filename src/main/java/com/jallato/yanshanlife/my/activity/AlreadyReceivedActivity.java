/*
 * Lists the orders returned for the current user id by the Courier myorder endpoint, in a
 * pull-to-refresh list loaded page by page. initData calls setOrderList once, which builds the
 * adapter and refresh layout; its listener sets the shared page and isRefresh fields before each
 * Order_Index call. The response callbacks use isRefresh to replace or append rows and to pick
 * which spinner to finish. A Courierreceiving event restarts the refresh from page 1.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.jallato.yanshanlife.my.adapter.ADeliveryAdapter;
import com.jallato.yanshanlife.my.entity.DeliveryMyorder;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 骑手抢到的订单
 */
public class AlreadyReceivedActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;
    ADeliveryAdapter orderAdapter;
    /**
     * One-based page sent as pageno; set to 1 on refresh, raised by one per load-more, and
     * decremented in onShowResultToast when a load-more ends there.
     */
    int page = 1;
    /**
     * Marks whether the pending request is a refresh (true) or a load-more (false); the callbacks
     * read it when the reply arrives.
     */
    boolean isRefresh = true;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_already_received);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("已抢到订单");
        tc_title.setBackListen(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        setOrderList();
    }

    /**
     * 开始加载
     */
    private void setOrderList() {
        // The adapter is created and bound before the refresh starts, because the response
        // callbacks write straight into orderAdapter.
        orderAdapter = new ADeliveryAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(orderAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);

        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        // Auto load-more fires onLoadMore on reaching the bottom; the response enables or disables
        // load-more itself.
        refresh.setAutoLoadMore(true);
        // Begins the first load as a refresh, with page at its initial 1 and isRefresh true.
        refresh.startRefresh();
        refresh.setOnRefreshListener(
                new RefreshListenerAdapter() {
                    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                        page = 1;
                        isRefresh = true;
                        Order_Index();
                    }

                    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                        // Pre-incremented, so after page 2 is shown the next load-more requests
                        // pageno 3.
                        page = page + 1;
                        isRefresh = false;
                        Order_Index();
                    }
                });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Only the Courierreceiving action triggers a reload; other events are ignored.
        if (event.getAction().equals("Courierreceiving")) {
            refresh.startRefresh();
        }
    }

    /**
     * 获取订单
     */
    private void Order_Index() {
        // Sends the user id and page; the result arrives asynchronously in the handler below.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", "" + page);
        HttpNewRequest.post(
                "http://api.example/index.php?m=Courier&a=myorder",
                maps,
                new ResponseHandler() {
                    @Override
                    protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                        if (isSuccess) {
                            DeliveryMyorder orders = GsonUtil.getData(data, DeliveryMyorder.class);
                            // Load-more stays available only when count is 10 or more: count 4
                            // disables it, count 12 enables it.
                            if (orders.getCount() < 10) {
                                refresh.setEnableLoadmore(false);
                            } else {
                                refresh.setEnableLoadmore(true);
                            }
                            if (isRefresh) {
                                // A refresh replaces the list, so a null data list leaves it empty
                                // and shows the no-information toast.
                                orderAdapter.clearDatas();
                                if (orders.getData() != null) {
                                    orderAdapter.setDataList(orders.getData());
                                } else {
                                    ToastUtil.showShort(context, "暂无信息！");
                                }
                                refresh.finishRefreshing();
                            } else {
                                // For a load-more, a null or empty page adds no rows and only
                                // shows the no-more toast.
                                if (orders.getData() != null && orders.getData().size() > 0) {
                                    orderAdapter.addItems(orders.getData());
                                } else {
                                    ToastUtil.showShort(context, "暂无更多信息！");
                                }
                                refresh.finishLoadmore();
                            }
                            // Closes the inherited progress dialog only when it exists and is
                            // visible.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                        super.onShowResultToast(isSuccess, stateMsg);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A failed load-more keeps the rows shown and asks for the same page
                        // next time.
                        if (isRefresh) {
                            // When this runs for a refresh it also empties the adapter, so no rows
                            // from an earlier load remain on screen.
                            orderAdapter.clearDatas();
                            refresh.finishRefreshing();
                        } else {
                            page--;
                            refresh.finishLoadmore();
                        }
                        // The server's message is shown after the dialog and spinner have been
                        // closed.
                        ToastUtil.showShort(context, stateMsg);
                    }
                });
    }
}
