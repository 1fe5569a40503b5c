/*
 * Shows the user's orders one page at a time, filtered by the type given to newInstance: 0 sends
 * no filter, 1 asks for order type "7", and 2 and 3 send a scene value. setOrderList wires a
 * RecyclerView to an OrderAdapter inside a pull-to-refresh layout. A refresh resets to page 1 and
 * a load-more moves to the next page, and both call Order_Index, which posts the query and then
 * replaces or appends rows. Events named "Change_Order" or "Pay_Sud" start a new refresh.
 */
package com.jallato.yanshanlife.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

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
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.order.adapter.OrderAdapter;
import com.jallato.yanshanlife.order.entity.Order_Index;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_order_list)
public class OrderListFrg extends PSFragment {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;
    /**
     * 1-based page number sent as pageno. It is reset on refresh, raised on load-more and stepped
     * back when a load-more fails.
     */
    int page = 1;
    OrderAdapter orderAdapter;
    /**
     * Each listener sets this before calling Order_Index: true replaces the list and false appends
     * to it.
     */
    boolean isRefresh = true;
    private int type;

    public static OrderListFrg newInstance(int type) {
        OrderListFrg newFragment = new OrderListFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initData() {
        // A missing type falls back to 0, the list without a filter.
        type = getArguments().getInt("type", 0);
        setOrderList();
    }


    private void setOrderList() {
        orderAdapter = new OrderAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        recyclerview.setAdapter(orderAdapter);
        // Binds an empty-state view to the RecyclerView for when the list has no rows.
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // For example, after pages 1 to 3 are loaded, a pull sets page back to 1 and the
                // next answer replaces every row.
                page = 1;
                isRefresh = true;
                Order_Index();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request, so a load-more after page 2 asks for
                // pageno 3.
                page++;
                isRefresh = false;
                Order_Index();
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Any other action is ignored; these two restart the layout's refresh.
        if(event.getAction().equals("Change_Order") || event.getAction().equals("Pay_Sud")){
            refresh.startRefresh();
        }
    }

    /**
     * 个人订单列表
     */
    private void Order_Index() {
        // The answer is handled as the refresh or load-more that asked for it.
        final boolean isRefresh = this.isRefresh;
        HashMap<String, String> maps = new HashMap<>();
        // The stored user id is sent as is; when it is empty, the failure handler below adds a
        // login prompt.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", page + "");
        // Type 0, or any value outside 1 to 3, sends neither ordertype nor scene.
        if (type == 1) {
            maps.put("ordertype", "7");
        } else if (type == 2) {
            maps.put("scene", "2");
        } else if (type == 3) {
            maps.put("scene", "3");
        }
        HttpNewRequest.post("http://app-server.example/index.php?m=Order&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Order_Index orders = GsonUtil.getData(data, Order_Index.class);
                    // A count below 10 is treated as the last page and turns load-more off;
                    // otherwise it is turned on. For example, a count of 7 disables it and a count
                    // of 10 keeps it enabled.
                    if (orders.getCount() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    if (isRefresh) {
                        // Old rows are removed first, so a null data list leaves the list empty
                        // and shows a toast.
                        orderAdapter.clearDatas();
                        if (orders.getData() != null) {
                            orderAdapter.setDataList(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无信息！");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // A null or empty page on load-more keeps the rows already shown and only
                        // shows a toast.
                        if (orders.getData() != null && orders.getData().size() > 0) {
                            orderAdapter.addItems(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // dialog is the fragment's progress dialog, closed once a successful answer
                    // has been applied.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // An empty stored user id adds a login prompt on top of the standard message from
                // super.
                if (TextUtils.isEmpty(DataUtil.getInstance().GetUserId())) {
                    ToastUtil.showShort(context, "未登录，请先登录！");
                }
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // A failed refresh empties the list; a failed load-more keeps the rows shown and
                // asks for the same page next time.
                if (isRefresh) {
                    orderAdapter.clearDatas();
                    refresh.finishRefreshing();
                } else {
                    page--;
                    refresh.finishLoadmore();
                }

            }
        });

    }
}
