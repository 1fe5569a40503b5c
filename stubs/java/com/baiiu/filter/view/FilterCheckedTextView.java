// Stands in for the DropDownMenu library (com.baiiu.filter): a filter item that shows whether it is chosen.
package com.baiiu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        showState();
    }

    private void showState() {
        setTextColor(isChecked() ? Color.parseColor("#FF7F00") : Color.parseColor("#333333"));
    }
}
