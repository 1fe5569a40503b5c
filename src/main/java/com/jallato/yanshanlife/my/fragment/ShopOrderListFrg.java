/*
 * Shows the shop's orders as a paged, pull-to-refresh list, with the order category chosen by a
 * type value fixed at creation. newInstance stores the type in the arguments, and initData reads
 * it and sets up the RecyclerView, adapter and refresh layout. Refresh and load-more callbacks set
 * page and isRefresh, then call Order_Index. Order_Index turns the type into a scene parameter and
 * posts the request. Its handler uses the same fields to replace, append or roll back. A
 * "Change_Shop_Order" event restarts the refresh.
 */
package com.jallato.yanshanlife.my.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
import com.jallato.yanshanlife.my.adapter.ShopOrderAdapter;
import com.jallato.yanshanlife.my.entity.Businessorder;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_order_list)
public class ShopOrderListFrg extends PSFragment {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Holds the orders shown; Order_Index's handler clears it on refresh and appends to it on
     * load-more.
     */
    ShopOrderAdapter orderAdapter;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;//下拉和刷新控件

    private int type;
    /**
     * The factory is the way "type" gets into the arguments; without arguments, the getInt call in
     * initData throws.
     */
    public static ShopOrderListFrg newInstance(int type) {
        ShopOrderListFrg newFragment = new ShopOrderListFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    protected void initData() {
        // A missing key reads as 0, which Order_Index maps to scene 2.
        type = getArguments().getInt("type",0);

        setOrderList();
    }

    private void setOrderList(){
        orderAdapter = new ShopOrderAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(orderAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);

        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        // Load-more fires automatically at the bottom; whether it is allowed is reset by every
        // successful reply.
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting to page 1 with isRefresh true makes the handler discard old rows
                // rather than append.
                page = 1;
                isRefresh = true;
                Order_Index();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Incremented before sending; the failure path decrements it, so a load-more of
                // page 4 that fails leaves page at 3.
                page++;
                isRefresh = false;
                Order_Index();
            }
        });

    }


    /**
     * Written by the listener and read by the handler when the response comes back, so both must
     * describe the request in flight.
     */
    int page = 1;
    boolean isRefresh = true;
    @Override
    public void onEventMainThread(BaseEvent event) {
        // Any other action is ignored; this one reloads from page 1 through the refresh listener.
        if(event.getAction().equals("Change_Shop_Order")){
            refresh.startRefresh();
        }
    }

    /**
     * 分页加载商家订单列表，type 映射为接口的 scene 参数
     */
    private void Order_Index() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", page + "");
        // Type is mapped to a scene value: 1 sends 3, 2 sends 1, 3 sends 4 and 0 sends 2. Any
        // other type sends no scene at all.
        if(type == 1){
            maps.put("scene","3");
        }else if(type == 2){
            maps.put("scene","1");
        }else if(type == 3){
            maps.put("scene","4");
        }else if(type == 0){
            maps.put("scene","2");
        }
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=businessorder", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Businessorder orders = GsonUtil.getData(data, Businessorder.class);

                    // A count under 10 disables load-more; for example a count of 9 ends paging,
                    // while 10 keeps it on for the next page.
                    if (orders.getCount() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    if (isRefresh) {
                        // Emptied first, so a reply without a data list leaves no rows and only
                        // toasts.
                        orderAdapter.clearDatas();
                        if (orders.getData() != null) {
                            orderAdapter.setDataList(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无信息！");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // Only a non-empty page is appended; otherwise a toast appears, and
                        // finishLoadmore runs either way so the footer stops.
                        if (orders.getData() != null && orders.getData().size() > 0) {
                            orderAdapter.addItems(orders.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // Closes the inherited dialog once either kind of load has been handled.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // The base toast is shown first; afterwards the dialog and the active spinner are
                // closed so the screen does not stay busy.
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed load-more keeps the rows shown and asks for the same page next time.
                if (isRefresh) {
                    // On the refresh path the list is emptied rather than left showing the
                    // previous rows.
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
