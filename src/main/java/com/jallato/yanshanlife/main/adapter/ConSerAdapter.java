/*
 * Supplies the filter library's MenuAdapter with one menu per title, each a new SingleListView
 * over one shared list of names. The constructor builds that list once. Choosing an item stores
 * its text in the FilterUrl singleton, sets position to 0 and calls the done listener with
 * position 0, whichever menu the choice came from.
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
import com.jallato.yanshanlife.main.entity.Classlist;
import com.jallato.yanshanlife.main.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menus of the convenience list. Every menu shows "全部" followed by the category names;
 * a choice is written to FilterUrl.singleGridPosition and reported as position 0.
 */
public class ConSerAdapter implements MenuAdapter {

    private final Context mContext;
    private String[] titles;
    /**
     * Built once in the constructor and handed to every SingleListView that getView creates.
     */
    private List<String> names = new ArrayList<>();
    private OnFilterDoneListener onFilterDoneListener;

    public ConSerAdapter(Context context, String[] titles, ArrayList<Classlist.Data> datas, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
        // 全部 takes index 0, so the category at index i of datas appears at index i + 1 of names.
        names.add("全部");
        for (int i = 0; i < datas.size(); i++) {
            names.add(datas.get(i).name);
        }
    }

    @Override
    public int getMenuCount() {
        // getView ignores its position, so every menu counted here shows the same list.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Every menu gets the same 140 dp bottom margin, converted through UIUtil.dp.
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        return createSingleListView();
    }

    private View createSingleListView() {
        // The SimpleTextAdapter starts with a null list; setList below supplies the names.
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // 15 dp of padding on the left, top and bottom, and none on the right.
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                        checkedTextView.setTextSize(15);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // The display text itself is stored, including 全部 when that row is chosen,
                        // not a category id.
                        FilterUrl.instance().singleGridPosition = item;
                        FilterUrl.instance().position = 0;
                        FilterUrl.instance().positionTitle = item;
                        if (onFilterDoneListener != null) {
                            // The two strings are empty, so the listener learns the choice only
                            // through FilterUrl.
                            onFilterDoneListener.onFilterDone(0, "", "");
                        }
                    }
                });
        // -1 is passed as the checked position, so the list opens with no row marked.
        singleListView.setList(names, -1);
        return singleListView;
    }
}
