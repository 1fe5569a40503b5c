/*
 * Supplies the dropdown filter menu with its tab titles and panels; the menu library asks per tab
 * position. Panels 0 and 1 are single-choice text lists over the same list. Panel 2 is a
 * three-section grid fed from grids1, grids2 and grids3. A pick in a text list is written into the
 * shared FilterUrl singleton and then announced through onFilterDone. The grid panel is handed the
 * same OnFilterDoneListener to report its own result.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.jallato.yanshanlife.main.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;

public class ListMenuAdapter implements MenuAdapter {

    private final Context mContext;

    /**
     * The caller's array, lists and listener are kept as references, not copies.
     */
    public ListMenuAdapter(Context context, String[] titles, List<String> list, List<String> grids1, List<String> grids2, List<String> grids3, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        this.titles = titles;
        this.list = list;
        this.grids1 = grids1;
        this.grids2 = grids2;
        this.grids3 = grids3;
        this.onFilterDoneListener = onFilterDoneListener;
    }


    private String[] titles;

    /**
     * These items feed both single-choice list panels, tabs 0 and 1.
     */
    private List<String> list;

    private List<String> grids1;

    private List<String> grids2;

    private List<String> grids3;


    /**
     * May be null: onFilterDone checks for that, but the grid panel receives it as is.
     */
    private OnFilterDoneListener onFilterDoneListener;

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Tab 2, the grid, gets no bottom margin. Every other tab leaves 140dp below its panel,
        // converted to pixels for this context's screen density.
        if (position == 2) {
            return 0;

        } else {

            return UIUtil.dp(mContext, 140);
        }
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The existing child at this position is returned only for positions other than 0, 1 and
        // 2. Those three always get a newly built panel.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createSingleListView();
                break;
            case 1:
                view = createSingleListView();
                break;
            case 2:
                view = createBetterDoubleGrid();
                break;
        }

        return view;
    }

    private View createDoubleListView() {
        return null;
    }

    private View createSingleListView() {
        // The text adapter starts with no data; the items arrive through setList further down.
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        //扩大点击范围
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setGravity(4);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                        checkedTextView.setTextSize(15);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // Stores the picked text as both the selection and the tab title, with
                        // position reset to 0. These are set before the listener runs so that it
                        // can read them from FilterUrl.
                        FilterUrl.instance().singleListPosition = item;
                        FilterUrl.instance().position = 0;
                        FilterUrl.instance().positionTitle = item;

                        onFilterDone();
                    }
                });

        // Both list tabs call this with the same list, so they offer identical choices.
        singleListView.setList(list, -1);
        return singleListView;
    }


    private View createBetterDoubleGrid() {
        // The setters return the view so the calls can chain. build() comes last, after all three
        // data lists and the listener are in place.
        return new BetterDoubleGridView(mContext)
                .setmTopGridData(grids1)
                .setmCenterGridData(grids2)
                .setmBottomGridList(grids3)
                .setOnFilterDoneListener(onFilterDoneListener)
                .build();
    }


    private View createBetterGrid() {
        DoubleGridView doubleGridView = new DoubleGridView(mContext);
        doubleGridView.setOnFilterDoneListener(onFilterDoneListener);

        List<String> topList = new ArrayList<String>();
        List<String> centerList = new ArrayList<String>();
        List<String> bottomList = new ArrayList<String>();

        // The first entry of each grid section is its no-limit choice, followed by the narrower
        // options.
        topList.add("不限优惠");
        topList.add("新用户立减");
        topList.add("满减优惠");
        topList.add("免费配送");
        topList.add("超级满减");

        centerList.add("不限套餐");
        centerList.add("单人餐");
        centerList.add("双人餐");
        centerList.add("3-4人餐");
        centerList.add("5-10人餐");

        bottomList.add("不限价格");
        bottomList.add("50以下");
        bottomList.add("50-100");
        bottomList.add("100-200");
        bottomList.add("200-300");
        bottomList.add("300以上");

        doubleGridView.setTopGridData(topList);

        doubleGridView.setCenterGridData(centerList);

        doubleGridView.setBottomGridList(bottomList);


        return doubleGridView;
    }


    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            // Reports position 0 with an empty title and value. The actual choice travels through
            // FilterUrl, not through these arguments.
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }
}
