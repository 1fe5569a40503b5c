/*
 * Shows a paged, filterable list of shops and reloads it whenever the user refreshes, scrolls for
 * more, searches or changes a filter. The drop-down menu reports choices to onFilterDone, which
 * turns the chosen labels into list indexes. The toolbar search dialog sets a keyword, and both
 * paths reset to page one and call Search(). Search() posts the current page, filters, keyword and
 * location. Its reply either replaces or extends the adapter rows, depending on isRefresh, and
 * turns load-more on or off from the size of the returned page.
 */
package com.jallato.yanshanlife.main.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.jallato.yanshanlife.main.adapter.BusinessListsAdapter;
import com.jallato.yanshanlife.main.adapter.ListMenuAdapter;
import com.jallato.yanshanlife.main.entity.BusinessLists;
import com.jallato.yanshanlife.main.entity.FilterUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ShopListActivity extends PSActivity implements OnFilterDoneListener {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.mFilterContentView)
    TwinklingRefreshLayout refresh;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    /**
     * Value sent as pageno, starting at 1. A pull-to-refresh, a search or a filter change puts it
     * back to 1, and onLoadMore adds one before the request.
     */
    int page = 1;
    /**
     * Read by the reply handler when the reply arrives: true replaces the adapter rows and ends
     * the refresh animation, false appends rows and ends load-more. It is set together with page
     * before every Search() call.
     */
    boolean isRefresh = true;
    BusinessListsAdapter bAdapter;
    /**
     * Labels for the sort menu and the three grid filter groups. A filter's value is the index of
     * the chosen label, so the order of the adds in setList() decides what is sent to the server.
     */
    List<String> list = new ArrayList<>();
    ArrayList<String> grids1 = new ArrayList<>();
    ArrayList<String> grids2 = new ArrayList<>();
    ArrayList<String> grids3 = new ArrayList<>();
    /**
     * Optional intent extra passed through to the request; 0 leaves the tea parameter out, as an
     * empty type leaves out type.
     */
    int tea = 0;
    String type;
    /**
     * Indexes chosen in the menus. Index 0 is the first label of each group, and Search() never
     * sends a 0.
     */
    int order = 0;
    int search = 0;
    int packages = 0;
    /**
     * Search text from the dialog. It is cleared on every server reply, success or failure, so it
     * applies only to the one request that follows the dialog.
     */
    String keyword;
    // 价格
    int price = 0;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_ys_delicious);
    }

    @Override
    protected void initData() {
        setList();
        // search starts from the intent extra; a later choice in the grid filter (menu position 2)
        // overwrites it.
        tea = getIntent().getIntExtra("tea", 0);
        type = getIntent().getStringExtra("type");
        search = getIntent().getIntExtra("search", 0);
        String[] titleList = new String[]{"全部", "综合排序", "筛选"};
        // This activity is passed as the filter listener, so the menu reports every choice through
        // onFilterDone.
        dropDownMenu.setMenuAdapter(new ListMenuAdapter(context, titleList, list, grids1, grids2, grids3, ShopListActivity.this));
        initRefresh();

    }

    private void initRefresh() {
        bAdapter = new BusinessListsAdapter();
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(bAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(context).bindView(recyclerview);
        ProgressLayout headerView = new ProgressLayout(this);
        refresh.setHeaderView(headerView);
        refresh.setOverScrollRefreshShow(false);
        // Search() is not called directly at startup; the first page comes from this refresh
        // reaching onRefresh.
        refresh.startRefresh();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                isRefresh = true;
                Search();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page moves forward before the request; the failure handler steps it back.
                page = page + 1;
                isRefresh = false;
                Search();
            }
        });
    }

    /**
     * An entry's position is the code sent to the server. For example 销量最高 is index 2 of list, so
     * choosing it sends order=2. Inserting or reordering labels changes what every request means.
     */
    private void setList() {
        list.add("综合排序");
        list.add("智能排序");
        list.add("销量最高");
        list.add("距离最近");
        list.add("起送价最低");
        grids1.add("不限优惠");
        grids1.add("新用户立减");
        grids1.add("满减优惠");
        grids1.add("免费配送");
        grids1.add("超级满减");
        grids2.add("不限套餐");
        grids2.add("单人餐");
        grids2.add("双人餐");
        grids2.add("3-4人餐");
        grids2.add("5-10人餐");
        grids3.add("不限价格");
        grids3.add("50以下");
        grids3.add("50-100");
        grids3.add("100-200");
        grids3.add("200-300");
        grids3.add("300以上");
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText(getIntent().getStringExtra("title"));
        tc_title.setRightImageListen(getDrawable(R.drawable.ic_search_white_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchdialog();
            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setSearchdialog() {
        // The input callback does nothing; the text is read only when the positive button is
        // pressed, and the dialog limits it to 1–20 characters.
        new MaterialDialog.Builder(context).title("搜索店铺")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .inputRangeRes(1, 20, R.color.new_underline)
                .contentColorRes(R.color.new_important_text)
                .input(null, null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // An empty input leaves the current list and keyword untouched.
                if (!TextUtils.isEmpty(dialog.getInputEditText().getText())) {
                    keyword = dialog.getInputEditText().getText().toString();
                    page = 1;
                    isRefresh = true;
                    Search();
                }
            }
        })
                .show();
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        if (position == 0) {
            // The label stored in FilterUrl is compared with each entry. With no match, or an
            // empty label, order keeps its previous value. Example: a stored 距离最近 matches i = 3,
            // so order becomes 3.
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(FilterUrl.instance().singleListPosition)) {
                    if (FilterUrl.instance().singleListPosition.equals(list.get(i))) {
                        order = i;
                    }
                }
            }
        } else if (position == 2) {
            // The three grid groups are matched on their own. A group with no stored label keeps
            // its previous index, and a stored 不限 entry maps to 0, so that parameter is left out.
            for (int i = 0; i < grids1.size(); i++) {
                if (!TextUtils.isEmpty(FilterUrl.instance().doubleGridTop)) {
                    if (FilterUrl.instance().doubleGridTop.equals(grids1.get(i))) {
                        search = i;
                    }
                }
            }
            for (int i = 0; i < grids2.size(); i++) {
                if (!TextUtils.isEmpty(FilterUrl.instance().doubleGridCenter)) {
                    if (FilterUrl.instance().doubleGridCenter.equals(grids2.get(i))) {
                        packages = i;
                    }
                }
            }
            for (int i = 0; i < grids3.size(); i++) {
                if (!TextUtils.isEmpty(FilterUrl.instance().doubleGridBottom)) {
                    if (FilterUrl.instance().doubleGridBottom.equals(grids3.get(i))) {
                        price = i;
                    }
                }
            }

        }
        dropDownMenu.close();
        // 筛选条件变化后从第一页重新加载
        page = 1;
        isRefresh = true;
        Search();
    }

    /**
     * Builds the request from the fields as they are now. Parameters with a 0 or empty value are
     * left out, so the server applies its own default.
     */
    private void Search() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("pageno", "" + page);
        // The page size of 10 goes with the check in the reply handler that treats a shorter page
        // as the last one.
        maps.put("pagesize", "10");
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", type);
        }
        if (tea != 0) {
            maps.put("tea", "" + tea);
        }
        if (order != 0) {
            maps.put("order", "" + order);
        }
        if (search != 0) {
            maps.put("search", "" + search);
        }
        if (packages != 0) {
            maps.put("package", "" + packages);
        }
        if (price != 0) {
            maps.put("price", "" + price);
        }
        if (!TextUtils.isEmpty(keyword)) {
            maps.put("keyword", keyword);
        }
        // Coordinates are sent only when DataUtil holds a non-empty value for each; each one is
        // checked on its own.
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetLongitude())) {
            maps.put("jingdu", DataUtil.getInstance().GetLongitude());
        }
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetLatitude())) {
            maps.put("weidu", DataUtil.getInstance().GetLatitude());
        }
        HttpNewRequest.post("http://api.example/index.php?m=Business&a=search", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    keyword = "";
                    BusinessLists businessLists = GsonUtil.getData(data, BusinessLists.class);
                    // A page of fewer than 10 stores turns load-more off; for example, 7 rows mean
                    // no further page is requested. A null list leaves load-more on.
                    if (businessLists.data.store_list != null && businessLists.data.store_list.size() < 10) {
                        refresh.setEnableLoadmore(false);
                    } else {
                        refresh.setEnableLoadmore(true);
                    }
                    // A refresh clears the old rows first. A null list then leaves the adapter
                    // empty and shows a toast.
                    if (isRefresh) {
                        bAdapter.clearDatas();
                        if (businessLists.data.store_list != null) {
                            bAdapter.setDataList(businessLists.data.store_list);
                        } else {
                            ToastUtil.showShort(context, "暂无店铺信息！");
                        }
                        refresh.finishRefreshing();

                    } else {
                        // Load-more only appends. A null or empty page shows a toast and leaves
                        // the existing rows as they are.
                        if (businessLists.data.store_list != null && businessLists.data.store_list.size() > 0) {
                            bAdapter.addItems(businessLists.data.store_list);
                        } else {
                            ToastUtil.showShort(context, "暂无更多信息！");
                        }
                        refresh.finishLoadmore();
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }


            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Failure path: the animation that matches the request type is ended, so the
                // layout does not stay stuck in its loading state.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (refresh != null) {
                    // A failed load-more keeps the rows shown and asks for the same page next
                    // time.
                    if (isRefresh) {
                        refresh.finishRefreshing();
                    } else {
                        page--;
                        refresh.finishLoadmore();
                    }
                }
                keyword = "";
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the filter selections held in the shared FilterUrl instance when this screen is
        // destroyed.
        FilterUrl.instance().clear();
    }
}
