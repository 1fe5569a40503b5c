/*
 * Inflates a merge layout into this vertical LinearLayout, binds three grids and a confirm button,
 * and gives each grid its own GridTextAdapter. A tap on a grid item only records the checked index
 * in that adapter and redraws it. Nothing leaves the view until confirm, which copies all three
 * checked texts into the FilterUrl singleton and tells the listener. New data does not reset a
 * checked index, so the index can point past the end of a shorter list; getCheckedText then
 * returns null.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.ui.GridViewInScrollView;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.main.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter panel with three single-choice grids (top, center, bottom) and a confirm button. Confirm
 * writes the chosen texts to FilterUrl and reports position 2.
 */
public class DoubleGridView extends LinearLayout implements View.OnClickListener {

    /**
     * Texts of one grid; at most one is checked, -1 when none is.
     */
    public static class GridTextAdapter extends ListBaseAdapter {

        /**
         * Written only by the click listener in setGrid; no setter or data change resets it.
         */
        int checked = -1;

        public String getCheckedText() {
            // The bounds check turns a stale index into null instead of an exception; for example
            // checked 4 with three items gives null.
            return checked >= 0 && checked < getCount() ? (String) getItem(checked) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its ViewHolder stored as the tag; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_filter_grid, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText((String) getItem(position));
            // The colour is set on every call, so a recycled row loses the highlight from its
            // previous position.
            tv_name.setTextColor(parent.getResources().getColor(position == checked ? R.color.new_green : R.color.new_important_text));
            return convertView;
        }
    }

    @BindView(R.id.grid_top)
    GridViewInScrollView mTopGrid;
    @BindView(R.id.grid_center)
    GridViewInScrollView mCenter;
    @BindView(R.id.grid_bottom)
    GridViewInScrollView mBottomGrid;
    @BindView(R.id.bt_confirm)
    Button bt_confirm;

    private GridTextAdapter mTopAdapter = new GridTextAdapter();
    private GridTextAdapter mCenterAdapter = new GridTextAdapter();
    private GridTextAdapter mBottomAdapter = new GridTextAdapter();
    private OnFilterDoneListener mOnFilterDoneListener;

    public DoubleGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout has to be inflated into this view before ButterKnife.bind, or the required
        // views would not be found.
        inflate(context, R.layout.merge_filter_double_grid, this);
        ButterKnife.bind(this);
        // The adapters exist from field initialisation, so the grids are wired before any data
        // arrives and start empty.
        setGrid(mTopGrid, mTopAdapter);
        setGrid(mCenter, mCenterAdapter);
        setGrid(mBottomGrid, mBottomAdapter);
        bt_confirm.setOnClickListener(this);
    }

    private void setGrid(GridViewInScrollView grid, final GridTextAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked item again keeps it checked; no tap clears a choice.
                adapter.checked = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns this so callers can chain it; BetterDoubleGridView narrows the return type.
     */
    public DoubleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        mOnFilterDoneListener = listener;
        return this;
    }

    public void setTopGridData(List<String> list) {
        // A copy is handed over, so the caller may change its list afterwards without affecting
        // the grid.
        mTopAdapter.setData(new ArrayList<>(list));
    }

    public void setCenterGridData(List<String> list) {
        mCenterAdapter.setData(new ArrayList<>(list));
    }

    public void setBottomGridList(List<String> list) {
        mBottomAdapter.setData(new ArrayList<>(list));
    }

    /**
     * A grid with nothing checked writes null, which the receiver treats as "keep the old value".
     */
    @Override
    public void onClick(View v) {
        // All three fields are overwritten on each confirm; a top choice at index 1 of [A, B] with
        // no other taps writes B, null, null.
        FilterUrl.instance().doubleGridTop = mTopAdapter.getCheckedText();
        FilterUrl.instance().doubleGridCenter = mCenterAdapter.getCheckedText();
        FilterUrl.instance().doubleGridBottom = mBottomAdapter.getCheckedText();
        if (mOnFilterDoneListener != null) {
            // Position 2 tells the listener which panel finished; the strings are empty, so the
            // choices travel only through FilterUrl.
            mOnFilterDoneListener.onFilterDone(2, "", "");
        }
    }
}
