/*
 * Shows the current user's account detail entries in a paged list with pull-to-refresh and
 * load-more. initData wires the adapter and refresh layout. The refresh and load-more callbacks
 * set page and isRefresh, then Getaccountdetail posts the request. Its response handlers read
 * those same fields to decide whether to replace or append rows and which indicator to close.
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
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.adapter.FDAdapter;
import com.jallato.yanshanlife.my.entity.Getaccountdetail;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 财务明细
 *
 *
 */
public class FinancialDetailsActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;
    FDAdapter detailsAdapter ;
    /**
     * Page sent as pageno. Starts at 1, is raised by each load-more and lowered again by the
     * result-toast path.
     */
    int page=1;
    /**
     * Read when the reply arrives: true replaces the rows and ends the refresh header, false
     * appends and ends the footer.
     */
    boolean isRefresh = true;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_financial_details);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        detailsAdapter = new FDAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(detailsAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context)
                .bindView(recyclerview);

        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);

        refresh.setOverScrollRefreshShow(false);
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down restarts from page 1 and marks the reply as a replacement.
                page=1;
                isRefresh=true;
                Getaccountdetail();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page advances before the request, so the reply is appended, for example page
                // 1 to 2.
                page=page+1;
                isRefresh=false;
                Getaccountdetail();
            }
        });
    }
    private void initToolBar(){
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("财务明细");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends userid, pageno and a fixed pagesize of 30; that 30 must stay in step with the
     * threshold checked in the callback.
     */
    private void Getaccountdetail() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", ""+page);
        maps.put("pagesize", "30");
        HttpNewRequest.post("http://shop-api.example/index.php?m=Business&a=getaccountdetail", maps,new ResponseHandler(){
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess) {
                    Getaccountdetail details= GsonUtil.getData(data, Getaccountdetail.class);
                    // The reply's count field is tested here, not the list size. A count below 30,
                    // such as 12, disables load-more, while 30 or more keeps it on.
                    if (details.getCount()<30){
                        refresh.setEnableLoadmore(false);
                    }else {
                        refresh.setEnableLoadmore(true);
                    }
                    // On refresh the old rows are cleared before the new list is set, so a null
                    // list leaves the view empty with a toast.
                    if(isRefresh){
                        detailsAdapter.clearDatas();
                        if(details.getData()!=null){
                            detailsAdapter.setDataList(details.getData());
                        }else {
                            ToastUtil.showShort(context,"暂无信息！");
                        }

                        refresh.finishRefreshing();
                    }else{
                        // On load-more, a null or empty page only shows a toast and leaves the
                        // earlier rows in place.
                        if(details.getData()!=null&&details.getData().size()>0){
                            detailsAdapter.addItems(details.getData());
                        }else {
                            ToastUtil.showShort(context,"暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // The dialog is not shown in this file; the check makes the dismissal do
                    // nothing unless it is open.
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }

            // Besides the toast, this closes the dialog and the indicator for the current mode, so
            // no spinner stays running.
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context,stateMsg);
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                // A failed load-more keeps the rows shown and asks for the same page next time.
                if (isRefresh) {
                    refresh.finishRefreshing();
                } else {
                    // For example, a load-more that moved page from 2 to 3 steps it back to 2.
                    page--;
                    refresh.finishLoadmore();
                }
            }
        });
    }
}
