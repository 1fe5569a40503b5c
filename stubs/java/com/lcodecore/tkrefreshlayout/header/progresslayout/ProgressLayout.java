// Stands in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): the spinning refresh header.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int padding = size / 3;
        setPadding(0, padding, 0, padding);
        // An indeterminate ProgressBar spins all the time here, unlike the library's header, whose
        // spinner follows the pull.
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }
}
