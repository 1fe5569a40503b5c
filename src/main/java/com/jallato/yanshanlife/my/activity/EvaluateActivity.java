/*
 * Shows the reviews left for the current user as a business, with filter chips above a paged,
 * pull-to-refresh list. Evaluatelist runs once and turns the reply's totals into seven chips.
 * Evaluatelists fetches one page for the current filter. The chip clicks and the refresh and
 * load-more callbacks set type, page and isRefresh before calling Evaluatelists. Its response
 * handlers read those same fields when the reply arrives, to decide whether to replace or append
 * rows and which indicator to close.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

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
import com.jallato.yanshanlife.main.adapter.EvaluateAdapter;
import com.jallato.yanshanlife.main.entity.Evaluatelist;
import com.jallato.yanshanlife.my.entity.Tags;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 评价查看
 *
 *
 */
public class EvaluateActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.id_flowlayout)
    TagFlowLayout id_flowlayout;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;
    EvaluateAdapter bAdapter;
    /**
     * Page number sent as pageno. Reset to 1 on refresh or chip click, raised by one per
     * load-more, and lowered again by the result-toast path.
     */
    int page = 1;
    /**
     * Read at response time, not request time: true replaces the rows and closes the refresh
     * header, false appends and closes the load-more footer.
     */
    boolean isRefresh = true;
    /**
     * Filter chips in display order, each holding a label with its count, the count, and the type
     * id sent to the server; a chip's position is used to look it up on click.
     */
    ArrayList<Tags> tagses=new ArrayList<>();
    /**
     * Filter id of the last clicked chip; 0 means all and is then left out of the request.
     */
    int type=0;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar(){
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("查看评价");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // In this file the dialog is dismissed only by the response handlers of Evaluatelists, not
        // by Evaluatelist.
        dialog.show();
        // Builds the chips only; the rows come from Evaluatelists, which the refresh listener and
        // chip clicks call.
        Evaluatelist();
        initRefresh();
    }
    private void initRefresh(){
        bAdapter = new EvaluateAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(bAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);

        refresh.setOverScrollRefreshShow(false);
        refresh.setAutoLoadMore(true);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down restarts from page 1 and marks the coming reply as a replacement.
                page = 1;
                isRefresh = true;
                Evaluatelists();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page moves forward before the request, so the reply is appended; for
                // example, page 2 becomes 3.
                page = page + 1;
                isRefresh = false;
                Evaluatelists();
            }
        });
    }
    /**
     * Posts only business_id, with no type or pageno, to the same endpoint as Evaluatelists, and
     * uses the totals in the reply to build seven chips.
     */
    private void Evaluatelist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://shop-api.example/index.php?m=Order&a=evaluatelist",maps, new ResponseHandler(){
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess) {
                    Evaluatelist evaluatelist= GsonUtil.getData(data, Evaluatelist.class);
                    // Ids 0 to 6 are added in display order, so each chip's position equals its
                    // id. Id 0 is the unfiltered total, ids 1 to 3 the good, medium and bad
                    // counts, and ids 4 to 6 the three praise tags.
                    tagses.add(new Tags("全部("+evaluatelist.count+")",evaluatelist.count,0));
                    tagses.add(new Tags("好评("+evaluatelist.data.goodcount+")",evaluatelist.data.goodcount,1));
                    tagses.add(new Tags("中评("+evaluatelist.data.notbadcount+")",evaluatelist.data.notbadcount,2));
                    tagses.add(new Tags("差评("+evaluatelist.data.badcount+")",evaluatelist.data.badcount,3));

                    tagses.add(new Tags("味道赞("+evaluatelist.data.wdcount+")",evaluatelist.data.wdcount,4));
                    tagses.add(new Tags("分量足("+evaluatelist.data.flcount+")",evaluatelist.data.flcount,5));
                    tagses.add(new Tags("保存完好("+evaluatelist.data.bcwhcount+")",evaluatelist.data.bcwhcount,6));
                    // Each chip is a CheckBox inflated from listitem_tags and returned unattached,
                    // labelled with the tag's name.
                    id_flowlayout.setAdapter(new TagAdapter<Tags>(tagses)
                    {
                        @Override
                        public View getView(FlowLayout parent, int position, Tags s)
                        {
                            CheckBox tv = (CheckBox) LayoutInflater.from(context).inflate(R.layout.listitem_tags,
                                    id_flowlayout, false);
                            tv.setText(s.name);
                            return tv;
                        }
                    });
                }
            }

            // Shows the server's status message as a short toast after the base handling.
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context,stateMsg);
            }
        });
    }
    /**
     * Requests one page for the current chip. type is sent only when a chip other than all is
     * chosen: type 2 on page 1 sends business_id, type=2 and pageno=1, while type 0 sends only
     * business_id and pageno.
     */
    private void Evaluatelists() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", DataUtil.getInstance().GetUserId());
        if (type!=0)
        maps.put("type", type+"");
        maps.put("pageno", page+"");
        HttpNewRequest.post("http://shop-api.example/index.php?m=Order&a=evaluatelist",maps, new ResponseHandler(){
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if(isSuccess) {
                    Evaluatelist evaluations= GsonUtil.getData(data, Evaluatelist.class);
                    // A non-null page with fewer than 10 rows is treated as the last one and turns
                    // load-more off. For example, 7 rows disables it, 10 rows keeps it on, and a
                    // null list also keeps it on.
                    if (evaluations.data.info!=null&&evaluations.data.info.size()<10){
                        refresh.setEnableLoadmore(false);
                    }else {
                        refresh.setEnableLoadmore(true);
                    }
                    // On refresh the old rows are cleared first, so a null list leaves the view
                    // empty and shows a toast instead.
                    if(isRefresh){
                        bAdapter.clearDatas();
                        if(evaluations.data.info!=null){
                            bAdapter.setDataList(evaluations.data.info);
                        }else {
                            ToastUtil.showShort(context,"暂无店铺信息！");
                        }

                        refresh.finishRefreshing();
                    }else{
                        // On load-more, a null or empty page only shows a toast and keeps the rows
                        // already shown.
                        if(evaluations.data.info!=null&&evaluations.data.info.size()>0){
                            bAdapter.addItems(evaluations.data.info);
                        }else {
                            ToastUtil.showShort(context,"暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // The check lets the same dismissal run after every reply, whether or not the
                    // dialog is still open.
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }


            }

            // Besides the toast, this closes the dialog and whichever indicator the current mode
            // opened, so no refresh or load spinner is left running.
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
                    // For example, a load-more that moved page from 3 to 4 sets it back to 3.
                    page--;
                    refresh.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        // A chip click swaps the filter and reloads from page 1 as a replacement. The position
        // indexes tagses, whose order matches the order the chips were created in.
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                type=tagses.get(position).id;
                page = 1;
                isRefresh = true;
                Evaluatelists();
                return true;
            }
        });
        id_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
            }
        });
    }
}
