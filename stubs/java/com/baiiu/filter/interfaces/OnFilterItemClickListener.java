// Stands in for the DropDownMenu library (com.baiiu.filter): an item of a filter list was tapped.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
