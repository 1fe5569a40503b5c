/*
 * Shows the shop's own goods as a paged, pull-to-refresh list filtered by a status value fixed at
 * creation. newInstance stores that status in the fragment arguments, and initData reads it and
 * wires the RecyclerView, adapter and refresh layout. The layout's refresh and load-more callbacks
 * set page and isRefresh before calling Product_Index. Its response handler reads those same two
 * fields to decide whether to replace or append rows, or to roll the page back. A "Set_Goods"
 * event starts the refresh again from outside.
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
import com.jallato.yanshanlife.my.adapter.ShopGoodsMgtAdapter;
import com.jallato.yanshanlife.my.entity.GoodsMgt;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_shop_goods_mgt)
public class ShopGoodsMgtFrg extends PSFragment {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Filled only by Product_Index's handler: its rows are replaced on a refresh and appended to
     * on a load-more.
     */
    ShopGoodsMgtAdapter goodsAdapter;
    @ViewInject(R.id.refresh)
    TwinklingRefreshLayout refresh;//下拉和刷新控件

    private int type;
    /**
     * Building the fragment through this factory is what puts "type" into the arguments; initData
     * calls getInt on getArguments(), which throws if no arguments were ever set.
     */
    public static ShopGoodsMgtFrg newInstance(int type) {
        ShopGoodsMgtFrg newFragment = new ShopGoodsMgtFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    protected void initData() {
        // Falls back to 0 when the key is absent; the value is sent as the request's status
        // parameter.
        type = getArguments().getInt("type",0);

        setOrderList();
    }

    private void setOrderList(){
        goodsAdapter = new ShopGoodsMgtAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(goodsAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);

        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        // With auto load-more on, reaching the bottom fires onLoadMore, which each response
        // switches on or off through the count check.
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so the handler's isRefresh branch replaces
                // the list instead of appending to it.
                page = 1;
                isRefresh = true;
                Product_Index();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request is sent, and the handler steps it back
                // if the call ends in onShowResultToast, e.g. 2 becomes 3 and then 2 again.
                page++;
                isRefresh = false;
                Product_Index();
            }
        });

    }


    /**
     * Shared by the listener and the response handler; the handler reads isRefresh when the reply
     * arrives, not when the request was sent.
     */
    int page = 1;
    boolean isRefresh = true;
    @Override
    public void onEventMainThread(BaseEvent event) {
        if(event.getAction().equals("Set_Goods")){
            // Guards against an event that arrives while the refresh view is not injected.
            if(refresh != null){
                refresh.startRefresh();
            }
        }
    }

    /**
     * 分页加载本店商品列表
     */
    private void Product_Index() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", page + "");
        maps.put("status", type + "");
        maps.put("productstr", "myself");

        HttpNewRequest.post("http://api.example/index.php?m=Product&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    GoodsMgt goods = GsonUtil.getData(data, GoodsMgt.class);

                    // A count below 10 turns load-more off and 10 or more turns it on, e.g. a
                    // count of 7 stops further paging until the next refresh re-enables it.
                    if (goods.getCount() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    if (isRefresh) {
                        // Cleared before the null check, so a reply with no data list leaves the
                        // list empty and shows a toast instead of keeping the old rows.
                        goodsAdapter.clearDatas();
                        if (goods.getData() != null) {
                            goodsAdapter.setDataList(goods.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无信息！");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // A null or empty page adds nothing and only toasts, but finishLoadmore
                        // still runs so the footer stops spinning.
                        if (goods.getData() != null && goods.getData().size() > 0) {
                            goodsAdapter.addItems(goods.getData());
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // The inherited dialog is closed on both the refresh and the load-more path.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Keeps the base toast behaviour, then ends whichever spinner is active so the
                // layout is not left loading.
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed load-more keeps the rows shown and asks for the same page next time.
                if (isRefresh) {
                    // On the refresh path the old rows are dropped as well.
                    goodsAdapter.clearDatas();
                    refresh.finishRefreshing();
                } else {
                    page--;
                    refresh.finishLoadmore();
                }
            }
        });
    }


}
