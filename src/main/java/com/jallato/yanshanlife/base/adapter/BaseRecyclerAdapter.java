package com.jallato.yanshanlife.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallato.yanshanlife.base.util.CommonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; each subclass supplies the holder that shows one item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonHolder<T>> {

    protected List<T> datas = new ArrayList<>();

    public abstract CommonHolder<T> setViewHolder(ViewGroup parent);

    @Override
    public CommonHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(CommonHolder<T> holder, int position) {
        holder.bindData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with a copy of the given list.
     */
    public void setDataList(List<T> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        int start = datas.size();
        datas.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
