/*
 * Turns a GridViewPagerDataAdapter into pages. setGridViewPagerDataAdapter cuts the list into
 * chunks of rows times columns. It builds one full-height grid per chunk up front and hands the
 * grids to a plain PagerAdapter. Clicks are forwarded with the page index, and the position is
 * local to that page. When the height spec isn't exact, onMeasure measures the attached pages and
 * uses the tallest.
 */
package com.ehome.baselibrary.view.gridview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager of grids: the data adapter's items fill pages of rows x columns, one GridView a page.
 * With a wrap_content height it is as tall as its tallest page.
 */
public class GridViewPager extends ViewPager {

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setGridViewPagerDataAdapter(final GridViewPagerDataAdapter<T> dataAdapter) {
        final List<GridView> pages = new ArrayList<>();
        List<T> data = dataAdapter.dataList;
        // Clamped to 1, so a zero rows or columns setting can't cause a division by zero.
        int pageSize = Math.max(1, dataAdapter.rowInOnePage * dataAdapter.columnInOnePage);
        int count = data == null ? 0 : data.size();
        // Ceiling division: 10 items at 8 a page give (10 + 7) / 8 = 2 pages, the second holding
        // items 8 and 9. A null or empty list gives none, so subList is never called on null.
        int pageCount = (count + pageSize - 1) / pageSize;
        for (int i = 0; i < pageCount; i++) {
            // Copied, so each page holds its own list instead of a subList view of dataList.
            List<T> pageList = new ArrayList<>(data.subList(i * pageSize, Math.min(count, (i + 1) * pageSize)));
            GridView gridView = new FullGridView(getContext());
            gridView.setNumColumns(dataAdapter.columnInOnePage);
            gridView.setAdapter(dataAdapter.getGridViewAdapter(pageList, i));
            final int pageIndex = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dataAdapter.onItemClick(parent, view, position, id, pageIndex);
                }
            });
            pages.add(gridView);
        }
        // The grids live as long as this adapter; destroyItem only detaches a grid, and
        // instantiateItem attaches the same one again.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Forces a new measure, so a wrap_content height follows the new pages.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass fixes the width that the pages are measured against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int height = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        // Only pages the ViewPager currently has attached are children here, so the height is the
        // tallest of those.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        // Second pass with the found height as an exact spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * GridView showing all its rows, since the pager does the paging.
     */
    private static class FullGridView extends GridView {

        FullGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A very large AT_MOST height lets the grid report the height of all its rows; the
            // shift by 2 keeps the value inside the 30 bits a MeasureSpec has for size.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
