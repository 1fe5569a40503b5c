// Stands in for the DropDownMenu library (com.baiiu.filter): the titles and drop-down views of the menu.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    /** Space in px left below the drop-down view, where the dimmed content shows. */
    int getBottomMargin(int position);

    /** The drop-down view of a title; parentContainer holds those of the earlier positions. */
    View getView(int position, FrameLayout parentContainer);
}
