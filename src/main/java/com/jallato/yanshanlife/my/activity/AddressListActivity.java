/*
 * Shows the current user's saved addresses in a pull-to-refresh list, fetched page by page from
 * the Address index endpoint. initData wires the adapter and refresh layout, and the refresh
 * listener sets the shared page and isRefresh fields before each call to Address_Index. The
 * response callbacks read isRefresh to decide whether to replace the rows or append to them, and
 * which spinner to stop. A SetAddress event restarts a refresh from page 1, and the toolbar's
 * right button opens SetAddressActivity with type 0.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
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
import com.jallato.yanshanlife.my.adapter.AddressAdapter;
import com.jallato.yanshanlife.my.entity.Address_Index;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * @Title: AddressListActivity
 * @Description: 地址列表
 */
public class AddressListActivity extends PSActivity {
  @ViewInject(R.id.tc_title)
  ToolbarControl tc_title;
  @ViewInject(R.id.recyclerview)
  RecyclerView recyclerview;
  @ViewInject(R.id.refresh)
  TwinklingRefreshLayout refresh;
  AddressAdapter addressAdapter;
  /**
   * One-based page sent as pageno: reset to 1 on refresh, raised by one per load-more, and stepped
   * back in onShowResultToast for a load-more.
   */
  int page = 1;
  /**
   * True while the pending request is a pull-to-refresh and false for a load-more; both response
   * callbacks branch on it.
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
    // An event with the SetAddress action reloads from page 1, so the list picks up an address
    // saved elsewhere.
    if (event.getAction().equals("SetAddress")) {
      refresh.startRefresh();
    }
  }
  
  @Override
  protected void initData() {
      addressAdapter=new AddressAdapter();
      recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      recyclerview.setAdapter(addressAdapter);
    // Attaches the library's empty-state view to the list.
    TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
  
      ProgressLayout headerView = new ProgressLayout(context);
      refresh.setHeaderView(headerView);
      refresh.setOverScrollRefreshShow(false);
      // Auto load-more lets reaching the bottom fire onLoadMore; whether load-more is allowed at
      // all is switched per response in Address_Index.
      refresh.setAutoLoadMore(true);
      refresh.startRefresh();
      refresh.setOnRefreshListener(
          new RefreshListenerAdapter() {
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
              page = 1;
              isRefresh = true;
              Address_Index();
            }
            
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
              // Incremented before the request, so with pages 1 and 2 shown the next load-more
              // asks for pageno 3.
              page = page + 1;
              isRefresh = false;
              Address_Index();
            }
          });
  }
  
  private void initToolBar() {
    setSupportActionBar(tc_title);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    tc_title.setTitleText("地址");
    tc_title.setRightButtonListen(
        "新增",
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, SetAddressActivity.class);
            // The 新增 button opens the address editor with type 0.
            intent.putExtra("type", 0);
            startActivity(intent);
          }
        });
    tc_title.setBackListen(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });
  }
  
  
  /**
   * 获取地址
   */
  private void Address_Index() {
    // Sends pageno and the user id from DataUtil; the reply is handled asynchronously in the
    // callbacks below.
    HashMap<String, String> maps = new HashMap<>();
    maps.put("pageno", "" + page);
    maps.put("userid", DataUtil.getInstance().GetUserId());
    HttpNewRequest.post(
        "http://api.example/index.php?m=Address&a=index",
        maps,
        new ResponseHandler() {
          @Override
          protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
            if (isSuccess) {
              Address_Index addresses = GsonUtil.getData(data, Address_Index.class);
              // The response's count decides load-more: count 7 is below 10 and turns it off,
              // count 10 turns it on.
              if (addresses.count < 10) {
                refresh.setEnableLoadmore(false);
              } else {
                refresh.setEnableLoadmore(true);
              }
              if (isRefresh) {
                // A refresh clears the old rows first, so a null data list leaves the list empty
                // and shows the no-addresses toast.
                addressAdapter.clearDatas();
                if (addresses.data != null) {
                  addressAdapter.setDataList(addresses.data);
                } else {
                  ToastUtil.showShort(context, "暂无地址信息！");
                }
                refresh.finishRefreshing();
              }else
              {
                // In load-more mode a null or empty page appends nothing and only tells the user
                // there is no more.
                if (addresses.data != null&&addresses.data.size()>0) {
                  addressAdapter.addItems(addresses.data);
                } else {
                  ToastUtil.showShort(context, "暂无更多信息！");
                }
                refresh.finishLoadmore();
              }
                // The inherited progress dialog is closed only if it exists and is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
          }
  
          @Override
          protected void onShowResultToast(boolean isSuccess, String stateMsg) {
            super.onShowResultToast(isSuccess, stateMsg);
            ToastUtil.showShort(context, stateMsg);
              if (dialog != null && dialog.isShowing()) {
                  dialog.dismiss();
              }
              // A failed load-more keeps the rows shown and asks for the same page next time.
              if (isRefresh) {
                  // A refresh here just ends the spinner and keeps whatever rows were already
                  // shown.
                  refresh.finishRefreshing();
              } else {
                  page--;
                  refresh.finishLoadmore();
              }
          }
        });
  }
  
  
}
