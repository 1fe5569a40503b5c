/*
 * Shows a paged list of entries fetched from the server, with pull-to-refresh, load-more and a
 * drop-down category filter. initData first requests the category list, whose reply fills datas
 * and installs the filter menu, then sets up the list and starts a refresh. Each refresh or
 * load-more goes through Convenience_list, which reads the shared page, isRefresh and classid
 * fields when building the request and, on reply, replaces or appends rows and switches load-more
 * on or off. Picking a filter sets classid and reloads from page one. The filter choice lives in
 * the FilterUrl singleton, which is cleared when the screen is destroyed.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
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
import com.jallato.yanshanlife.main.adapter.ConSerAdapter;
import com.jallato.yanshanlife.main.adapter.ConServiceAdapter;
import com.jallato.yanshanlife.main.entity.Classlist;
import com.jallato.yanshanlife.main.entity.Convenience_list;
import com.jallato.yanshanlife.main.entity.FilterUrl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements OnFilterDoneListener so that the menu adapter built in setCon, which is given this
 * activity, can report selections back through onFilterDone.
 */
public class ConServiceActivity extends PSActivity implements OnFilterDoneListener {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    ConServiceAdapter serviceAdapter;
    /**
     * The 1-based page number sent as pageno. It is reset to 1 on refresh and on filter changes,
     * raised on load-more, and lowered again when a load-more ends in onShowResultToast.
     */
    int page = 1;
    /**
     * Tells the shared reply handler whether to replace the rows (true) or append them (false). It
     * is read when the reply arrives, so it reflects the most recently started request.
     */
    boolean isRefresh = true;
    /**
     * Tab titles for the drop-down menu. Position 0 is the category tab that onFilterDone maps to
     * a classid.
     */
    String[] titleList = {"全部", "筛选"};
    /**
     * Categories from the class-list request. onFilterDone looks up a picked name here to get its
     * term_id. Entries are appended with addAll, so each successful reply adds to the list.
     */
    ArrayList<Classlist.Data> datas = new ArrayList<>();
    /**
     * Null until a category is picked, and set to an empty string when "全部" is chosen. In both
     * cases Convenience_list leaves it out of the request.
     */
    String classid;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_con_service);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initData() {
        // The category request is asynchronous and initrefresh does not wait for it, so the first
        // page is requested with no classid.
        Classlist();
        initrefresh();

    }

    private void initrefresh() {
        serviceAdapter = new ConServiceAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(serviceAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Setting page to 1 and isRefresh to true makes the reply clear the adapter before
                // filling it.
                page = 1;
                isRefresh = true;
                Convenience_list();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before sending. If the request ends in onShowResultToast,
                // the page is stepped back.
                page++;
                isRefresh = false;
                Convenience_list();
            }
        });
    }

    private void setCon() {
        // The menu adapter is installed only once categories exist. setCon is only called from the
        // class-list reply.
        if (datas.size() > 0) {
            dropDownMenu.setMenuAdapter(new ConSerAdapter(
                    context, titleList, datas, this));
        }
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("便民服务");
        tc_title.setRightImageListen(getDrawable(R.drawable.ic_border_color_white_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, AddConServiceActivity.class);
                startActivity(intent);
            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts userid, pageno and an optional classid. The reply handler branches on isRefresh, which
     * is read at reply time rather than at call time.
     */
    private void Convenience_list() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("pageno", "" + page);
        if (!TextUtils.isEmpty(classid)) {
            maps.put("classid", classid);
        }
        HttpNewRequest.post("http://app.example/index.php?m=Help&a=convenience_list", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Convenience_list conveniences = GsonUtil.getData(data, Convenience_list.class);
                    // fewer than a full page means there is nothing more to load
                    if (conveniences.count < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    // On refresh, a null data list leaves the adapter empty and shows a toast.
                    // Either way the refresh indicator is stopped.
                    if (isRefresh) {
                        serviceAdapter.clearDatas();
                        if (conveniences.data != null) {
                            serviceAdapter.setDataList(conveniences.data);
                        } else {
                            ToastUtil.showShort(context, "暂无店铺信息！");
                        }
                        refresh.finishRefreshing();
                    } else {
                        // On load-more, only a non-empty page is appended. A null or empty page
                        // keeps the existing rows and shows a toast.
                        if (conveniences.data != null && conveniences.data.size() > 0) {
                            serviceAdapter.addItems(conveniences.data);
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    // The base-class dialog is dismissed here only when it exists and is showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // A failed refresh empties the list; a failed load-more keeps the rows shown and
                // asks for the same page next time.
                if (isRefresh) {
                    serviceAdapter.clearDatas();
                    refresh.finishRefreshing();
                } else {
                    // This undoes the increment from onLoadMore. For example, a failed request for
                    // page 3 sets page back to 2, so the next load-more asks for 3 again.
                    page--;
                    refresh.finishLoadmore();
                }
            }
        });
    }


    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Only tab 0 changes classid. Any other position just closes the menu and reloads with the
        // current classid.
        if (position == 0) {
            // The selected grid text is compared with the "全部" title. A match clears the stored
            // selection and the category filter.
            if ("全部".equals(FilterUrl.instance().singleGridPosition)) {
                FilterUrl.instance().clear();
                classid = "";
            } else {
                // A linear scan by name. If several entries share the name, the last one wins; if
                // none match, classid keeps its previous value.
                for (int i = 0; i < datas.size(); i++) {
                    if (!TextUtils.isEmpty(FilterUrl.instance().singleGridPosition))
                        if (FilterUrl.instance().singleGridPosition.equals(datas.get(i).name)) {
                            classid = datas.get(i).term_id;
                        }
                }
            }
        }
        // After closing the menu, the list restarts at page 1 in refresh mode, so the reply
        // replaces the rows shown.
        dropDownMenu.close();
        page = 1;
        isRefresh = true;
        Convenience_list();
    }

    private void Classlist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The type value "convenience" selects which category set the server returns.
        maps.put("type", "convenience");
        HttpNewRequest.post("http://app.example/index.php?m=Help&a=classlist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Classlist classlist = GsonUtil.getData(data, Classlist.class);
                    // The filter menu can only be built after this reply, because setCon depends
                    // on datas being filled.
                    datas.addAll(classlist.data);
                    setCon();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FilterUrl is a shared singleton, so clearing it here keeps a later visit from starting
        // with the old selection.
        FilterUrl.instance().clear();
    }
}
