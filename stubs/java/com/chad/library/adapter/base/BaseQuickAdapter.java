/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
 * on the support RecyclerView: rows bound through convert, one header view, a load-more footer
 * with its listener and states (a tap on the failed footer asks again), item clicks and child-view
 * clicks. Only what the app calls.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    private static final int ITEM_VIEW = 0;

    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;

    /**
     * This field stays null until setLoadMoreView is called, and while it is null
     * getLoadMoreViewCount gives 0, so no footer row exists; the library instead starts with its
     * own default footer view.
     */
    private LoadMoreView mLoadMoreView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /**
     * Binds one data row.
     */
    protected abstract void convert(K helper, T item);

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        /**
         * @param position the position in the data list (header not counted)
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        /**
         * @param position the position in the data list (header not counted)
         */
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setLoadMoreView(LoadMoreView loadingView) {
        this.mLoadMoreView = loadingView;
    }

    /**
     * Turns load-more on: once the footer row is bound, the listener is asked for the next page.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        this.mLoadMoreEnable = true;
        this.mLoading = false;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    /**
     * The current page has arrived; the footer goes back to its idle state and may ask again.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * No more pages; the footer shows its end view and asks no more.
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * The current page failed; the footer shows its fail view, and a tap on it asks again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * Sets (or replaces) the single header view shown above the data rows.
     */
    public void setHeaderView(View header) {
        boolean inserted = false;
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mHeaderLayout.getChildCount() > 0) {
            mHeaderLayout.removeViewAt(0);
        } else {
            inserted = true;
        }
        mHeaderLayout.addView(header, 0);
        if (inserted) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreView == null) {
            return 0;
        }
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            return ITEM_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                ViewParent headerParent = mHeaderLayout.getParent();
                if (headerParent instanceof ViewGroup) {
                    ((ViewGroup) headerParent).removeView(mHeaderLayout);
                }
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(mLoadMoreView.getLayoutId(), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            default:
                holder = createBaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(mLayoutResId, parent, false));
                bindViewClickListener(holder);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case ITEM_VIEW:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            default:
                break;
        }
    }

    /**
     * This always builds a plain BaseViewHolder and casts it to K. The library instead creates the
     * adapter's own holder class K by reflection, so a holder subclass gets no instance of its own
     * type here.
     */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * Binding the footer row while it is idle asks the listener for the next page, once, after the
     * current layout pass.
     */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        if (position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }
}
