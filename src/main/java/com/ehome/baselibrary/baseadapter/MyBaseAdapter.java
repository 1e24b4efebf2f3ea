package com.ehome.baselibrary.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a live list: each row is inflated from layoutId and bound by setConvert.
 * Callers change the list and then call notifyDataSetChanged.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    protected List<T> list;

    public MyBaseAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = datas;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        BaseViewHolder viewHolder = BaseViewHolder.get(context, convertView, parent, layoutId, position);
        setConvert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Binds one row.
     */
    public abstract void setConvert(BaseViewHolder viewHolder, T item);
}
