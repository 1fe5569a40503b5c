// Stands in for the Android-PickerView library (com.bigkoo.pickerview): a scrolling list that selects one item.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {

    private static final int VISIBLE_ROWS = 5;
    private final int rowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
    }

    /** Shows the items with the first one selected. */
    public void setItems(List<String> items) {
        setAdapter(new ArrayAdapter<String>(getContext(), 0, new ArrayList<>(items)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                row.setMinHeight(rowHeight);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(16);
                row.setText(getItem(position));
                boolean current = position == getCheckedItemPosition();
                row.setTextColor(current ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
                row.setBackgroundColor(current ? Color.parseColor("#F2F2F2") : Color.TRANSPARENT);
                return row;
            }
        });
        if (!items.isEmpty()) {
            setCurrentItem(0);
        }
    }

    public int getCurrentItem() {
        return getCheckedItemPosition();
    }

    public void setCurrentItem(int index) {
        setItemChecked(index, true);
        setSelection(index);
        invalidateViews();
    }

    /**
     * Here a row is chosen by tapping it; the library's WheelView is a custom-drawn view, not a
     * ListView, and it selects the item that scrolling brings to rest in the centre.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        invalidateViews();
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless given an exact height, show at most a few rows and scroll the rest.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int limit = VISIBLE_ROWS * rowHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                limit = Math.min(limit, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
