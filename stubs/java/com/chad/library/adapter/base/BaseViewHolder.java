/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseViewHolder):
 * a RecyclerView holder with cached child views and the setters the app's adapters call.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Caches each child view by id on first lookup and applies the setters to it, each returning the
 * holder for chaining; addOnClickListener reports taps to the adapter's child-click listener with
 * layout position minus header count (position 3 after 1 header gives 2), or 0 within headers.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Shows the view when visible is true, otherwise removes it from the layout (GONE).
     */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Makes the child view report its taps to the adapter's OnItemChildClickListener.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getClickPosition());
                    }
                }
            });
        }
        return this;
    }

    private int getClickPosition() {
        if (getLayoutPosition() >= adapter.getHeaderLayoutCount()) {
            return getLayoutPosition() - adapter.getHeaderLayoutCount();
        }
        return 0;
    }
}
