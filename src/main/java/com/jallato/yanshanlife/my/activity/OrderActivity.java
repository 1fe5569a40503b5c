/*
 * Lists the user's orders in a paged RecyclerView with pull-to-refresh; the filter and the title
 * come from the launching intent. A pull resets page to 1 and a load-more adds one, and isRefresh
 * tells the shared response handler whether to replace rows or append them. A refresh is started
 * once the layout is set up, and "Change_Order" or "Pay_Sud" events start another, so changes made
 * on other screens show up here. Load-more stays on only while a response reports a count of at
 * least 10.
 */
package com.jallato.yanshanlife.my.activity;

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
import com.jallato.yanshanlife.order.adapter.OrderAdapter;
import com.jallato.yanshanlife.order.entity.Order_Index;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class OrderActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;
    /**
     * Filter code from the "type" extra, 0 by default. Values 1 to 4 each add one request
     * parameter; any other value sends no filter.
     */
    private int type;
    OrderAdapter orderAdapter;
    /**
     * Page number sent as pageno: 1 after a pull, one higher per load-more, and lowered again when
     * that load fails.
     */
    int page = 1;
    /**
     * Read by the response callbacks: true means replace the rows and end the refresh animation,
     * false means append them and end the load-more animation.
     */
    boolean isRefresh = true;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        setOrderList();
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText(getIntent().getStringExtra("title"));
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setOrderList() {
        orderAdapter = new OrderAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context,
                WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(orderAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context)
                .bindView(recyclerview);//为RecyclerView设置空视图
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);//设置底部不出现默认View
        refresh.setAutoLoadMore(true);//设置自动加载更多
        refresh.startRefresh();//开始刷新
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                isRefresh = true;//下拉刷新 isRefresh设为true
                Order_Index();
            }

            /**
             * (上拉加载更多)
             * @param refreshLayout
             */
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                isRefresh = false;//上拉加载 isRefresh设为false
                Order_Index();
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent.getAction().equals("Change_Order") ||
                baseEvent.getAction().equals("Pay_Sud")) {
            refresh.startRefresh();//开始刷新
        }

    }

    private void Order_Index() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", page + "");
        // Types 1 and 3 filter by ordertype 1 and 7, and types 2 and 4 set scene 2 and 3. For
        // example, type 3 on page 2 posts userid, pageno=2 and ordertype=7.
        if (type == 1) {
            maps.put("ordertype", "1");
        } else if (type == 2) {
            maps.put("scene", "2");
        } else if (type == 3) {
            maps.put("ordertype", "7");
        } else if (type == 4)
            maps.put("scene", "3");
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String result, JSONObject jo) {
                if (isSuccess) {
                    Order_Index orders = GsonUtil.getData(result, Order_Index.class);
                    // A count of 7 switches load-more off, and a count of 10 or more switches it
                    // back on; this runs for refreshes and load-mores alike.
                    if (orders.getCount() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    // A refresh always clears first, so a null data list leaves the list empty
                    // behind a toast.
                    if (isRefresh) {
                        orderAdapter.clearDatas();
                        if (orders.getData() != null) {
                            orderAdapter.setDataList(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无信息！");
                        }
                        refresh.finishRefreshing();//完成刷新
                    } else {
                        // A load-more with a null or empty page keeps the current rows and only
                        // shows a toast.
                        if (orders.getData() != null && orders.getData().size() > 0) {
                            orderAdapter.addItems(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();//完成加载更多
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String msg) {
                super.onShowResultToast(isSuccess, msg);
                ToastUtil.showShort(context, msg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed load-more keeps the rows shown and asks for the same page next time.
                if (isRefresh) {
                    orderAdapter.clearDatas();
                    refresh.finishRefreshing();//完成刷新
                } else {
                    page--;
                    refresh.finishLoadmore();//完成加载更多
                }
            }
        });

    }
}
