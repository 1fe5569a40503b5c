/*
 * Shows a merchant's customer reviews with filter tags and paged, pull-to-refresh loading.
 * initData reads the business_id argument, fires one request for the counts that build the seven
 * tags, and then sets up the list adapter and the refresh handlers. The fields page, isRefresh and
 * type are state shared across calls: each list request reads them, and the refresh, load-more and
 * tag-click handlers set them before calling Evaluatelists. Both requests post to the same
 * endpoint, and only the list request adds type and pageno.
 */
package com.jallato.yanshanlife.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.barryzhang.temptyview.TViewUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.WrapContentLinearLayoutManager;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_evaluate)
public class EvaluateFrg extends PSFragment {

    /**
     * Read from the fragment arguments in initData and sent with both requests; building the
     * fragment without newInstance leaves getArguments() null, so initData fails.
     */
    private String business_id;

    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    @ViewInject(R.id.id_flowlayout)
    TagFlowLayout id_flowlayout;

    EvaluateAdapter bAdapter;
    /**
     * A 1-based page number sent as pageno. Load-more raises it before requesting, and the handler
     * in onShowResultToast lowers it again.
     */
    int page = 1;
    /**
     * True when the next list response should replace the rows and false when it should be
     * appended; it also decides whether finishRefreshing or finishLoadmore ends the spinner.
     */
    boolean isRefresh = true;

    /**
     * Filled by Evaluatelist in a fixed order with ids 0 to 6, so each tag's position equals its
     * type id.
     */
    ArrayList<Tags> tagses = new ArrayList<>();

    int type =  0;      //0全部，1好评，2中评，3差评，4味道赞，5分量足，6保存完好

    /**
     * Stores business_id in the argument Bundle, which Android keeps across fragment re-creation;
     * initData reads it back under the same key.
     */
    public static EvaluateFrg newInstance(String business_id) {
        EvaluateFrg newFragment = new EvaluateFrg();
        Bundle bundle = new Bundle();
        bundle.putString("business_id",business_id);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initData() {
        business_id = getArguments().getString("business_id");

        Evaluatelist();

        initRefresh();
    }

    private void initRefresh() {

        bAdapter = new EvaluateAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(bAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context)
                .bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Pull-down starts again at page one and marks the reply to replace the current
                // rows.
                page = 1;
                isRefresh = true;
                Evaluatelists();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

                // Advances before requesting so pageno names the next page; if onShowResultToast
                // runs, its decrement rolls this back.
                page++;
                isRefresh = false;
                Evaluatelists();
            }
        });
    }


    /**
     * 获取标签、数量
     */
    private void Evaluatelist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", business_id);
        // Sends only business_id, without type or pageno, and uses the reply's totals rather than
        // its rows.
        HttpNewRequest.post("http://shop.example/index.php?m=Order&a=evaluatelist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Evaluatelist evaluatelist = GsonUtil.getData(data, Evaluatelist.class);

                    // Each tag gets a label with the count in brackets, the raw count, and the
                    // type id that the list request sends. For example, goodcount 12 gives the
                    // label 好评(12) with id 1.
                    tagses.add(new Tags("全部(" + evaluatelist.count + ")", evaluatelist.count,0));
                    tagses.add(new Tags("好评(" + evaluatelist.data.goodcount + ")", evaluatelist.data.goodcount,1));
                    tagses.add(new Tags("中评(" + evaluatelist.data.notbadcount + ")", evaluatelist.data.notbadcount,2));
                    tagses.add(new Tags("差评(" + evaluatelist.data.badcount + ")", evaluatelist.data.badcount,3));
                    tagses.add(new Tags("味道赞(" + evaluatelist.data.wdcount + ")", evaluatelist.data.wdcount,4));
                    tagses.add(new Tags("分量足(" + evaluatelist.data.flcount + ")", evaluatelist.data.flcount,5));
                    tagses.add(new Tags("保存完好(" + evaluatelist.data.bcwhcount + ")", evaluatelist.data.bcwhcount,6));
                    // The adapter is set only after the counts arrive successfully, so until then
                    // the flow layout shows no tags.
                    id_flowlayout.setAdapter(new TagAdapter<Tags>(tagses) {
                        @Override
                        public View getView(FlowLayout parent, int position, Tags tags) {
                            // Inflates with the flow layout as parent but attachToRoot false, so
                            // layout params come from the parent while the TagFlowLayout adds the
                            // view itself.
                            CheckBox tv = (CheckBox) LayoutInflater.from(context).inflate(R.layout.listitem_tags, id_flowlayout, false);
                            tv.setText( tags.name );
                            return tv;
                        }
                    });
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
            }
        });
    }

    /**
     * 获取列表
     */
    private void Evaluatelists() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", business_id);
        // Type 0 means all reviews, so the parameter is left out rather than sent.
        if (type != 0){
            maps.put("type",""+type);
        }
        maps.put("pageno", "" + page);
        HttpNewRequest.post("http://shop.example/index.php?m=Order&a=evaluatelist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Evaluatelist evaluations = GsonUtil.getData(data, Evaluatelist.class);
                    // Fewer than 10 rows is taken as the last page. For example, 7 rows or an
                    // empty list turns load-more off, while 10 rows or a null info leaves it on,
                    // so a total that is an exact multiple of 10 needs one more empty load before
                    // it stops.
                    if (evaluations.data.info != null && evaluations.data.info.size() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }

                    // A refresh clears the rows before filling them; a null info shows the no-shop
                    // toast and leaves the list empty.
                    if (isRefresh) {
                        bAdapter.clearDatas();
                        if (evaluations.data.info != null) {
                            bAdapter.setDataList(evaluations.data.info);
                        } else {
                            ToastUtil.showShort(context, "暂无店铺信息！");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // On load-more only a non-empty page is appended; an empty page shows the
                        // no-more toast, and page keeps its advanced value because nothing
                        // decrements it here.
                        if (evaluations.data.info != null && evaluations.data.info.size() > 0) {
                            bAdapter.addItems(evaluations.data.info);
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // The inherited dialog is dismissed here only when the response succeeds.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // A failed refresh empties the list; a failed load-more keeps the rows shown and
                // asks for the same page next time.
                if (isRefresh) {
                    bAdapter.clearDatas();
                    refresh.finishRefreshing();
                } else {
                    page--;
                    refresh.finishLoadmore();
                }

            }
        });
    }

    @Override
    protected void initWidget(View v) {
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Tags exist only after the counts request succeeds, so a clicked position always
                // indexes into tagses; the filter comes from the tag's id, which equals its
                // position by construction.
                type = tagses.get(position).id;
                // A new filter restarts at page one in replace mode, so rows from the previous
                // filter are cleared when the reply arrives.
                page = 1;
                isRefresh = true;
                Evaluatelists();
                return true;
            }
        });
        id_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }
}
