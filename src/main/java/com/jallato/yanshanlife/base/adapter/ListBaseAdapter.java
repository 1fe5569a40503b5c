/*
 * Base list adapter backed by a raw ArrayList that uses each row's position as its id. Subclasses
 * still supply getView; callers replace rows through setData, which refreshes the list, and can
 * attach an AdapterCallback and track a refresh or load-more state.
 */
package com.jallato.yanshanlife.base.adapter;

import com.jallato.yanshanlife.base.callback.AdapterCallback;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends android.widget.BaseAdapter
{

    protected ArrayList _data;
    private AdapterCallback callback;
    public ListState listState = ListState.NONE;

    /**
     * Creates an empty list on first use so callers can add to it; such additions do not refresh
     * the list until notifyDataSetChanged is called.
     */
    public ArrayList getData()
    {
        if(_data == null)
            _data = new ArrayList();
        return _data;
    }

    /**
     * Passing null is allowed and makes the adapter report zero rows.
     */
    public void setData(ArrayList data)
    {
        _data = data;
        notifyDataSetChanged();
    }

    public void setAdapterCallback(AdapterCallback callback)
    {
        this.callback = callback;
    }

    public AdapterCallback getCallback()
    {
        return callback;
    }

    @Override
    public boolean isEmpty() {
        return (_data == null || _data.size() == 0);
    }

    @Override
    public int getCount() {
        return (_data == null ? 0 : _data.size());
    }

    @Override
    public Object getItem(int position) {
        // A position past the end, such as 3 with two rows, yields null rather than throwing.
        return (_data != null && _data.size() > position) ? _data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static enum ListState {
        NONE, REFRESHING, LOADMOREING
    }
}
