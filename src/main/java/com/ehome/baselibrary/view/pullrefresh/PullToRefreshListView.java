/*
 * Supplies a ListView as the refreshable view and decides whether it is at its start or end from
 * its adapter and its laid-out rows. A missing or empty adapter counts as being at both edges, so
 * the empty view that setEmptyView places over the list in the shared wrapper can be pulled either
 * way.
 */
package com.ehome.baselibrary.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes apply only to the outer layout.
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The listener receives the inner ListView as its AdapterView.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Moves the view into this layout, over the list, and shows it while the list is empty, so a
     * pull also works on it.
     */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            // A view already in the wrapper is not added again, and a view with another parent is
            // detached first, since a view can have only one parent.
            if (parent != wrapper) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(emptyView);
                }
                wrapper.addView(emptyView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // No adapter or no rows counts as the start, so an empty list can always be pulled down.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        // The first row's top at or below the top padding means nothing is scrolled off; no
        // laid-out row also counts as ready.
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = listView.getLastVisiblePosition();
        // With 20 rows and row 18 the last visible one, this is not the end; the last row must
        // also be fully shown.
        if (lastVisible < listView.getCount() - 1) {
            return false;
        }
        // Child indexes count from the first visible row, so with rows 12 to 19 shown, row 19 is
        // child 7.
        View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
        return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
