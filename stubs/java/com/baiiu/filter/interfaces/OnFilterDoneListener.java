// Stands in for the DropDownMenu library (com.baiiu.filter): a filter choice is complete.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
