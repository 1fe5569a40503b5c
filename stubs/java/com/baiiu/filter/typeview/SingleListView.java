// Stands in for the DropDownMenu library (com.baiiu.filter): a drop-down list where one item is chosen.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<T> adapter;
    private OnFilterItemClickListener<T> onItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
    }

    /** Typed by the adapter, so that new SingleListView<>(context).adapter(...) chains to its item type. */
    @SuppressWarnings("unchecked")
    public <D> SingleListView<D> adapter(SimpleTextAdapter<D> adapter) {
        SingleListView<D> typed = (SingleListView<D>) (SingleListView<?>) this;
        typed.adapter = adapter;
        setAdapter(adapter);
        return typed;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        onItemClickListener = listener;
        return this;
    }

    /** Shows the list with the row at checkedPosition chosen (-1: none). */
    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        clearChoices();
        if (checkedPosition >= 0) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(adapter.getItem(position));
        }
    }
}
