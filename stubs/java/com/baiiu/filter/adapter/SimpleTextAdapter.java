// Stands in for the DropDownMenu library (com.baiiu.filter): a list adapter of checkable text rows.
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list == null ? new ArrayList<T>() : list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public abstract String provideText(T t);

    /** Styles each new row once. */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView row;
        if (convertView instanceof FilterCheckedTextView) {
            row = (FilterCheckedTextView) convertView;
        } else {
            row = new FilterCheckedTextView(context);
            initCheckedTextView(row);
        }
        row.setText(provideText(getItem(position)));
        return row;
    }
}
