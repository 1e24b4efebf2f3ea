package com.ehome.baselibrary.view.gridview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Data of a GridViewPager: the items, split into pages of rows x columns; each page gets its own
 * grid adapter, and item clicks report the page they happened on.
 */
public abstract class GridViewPagerDataAdapter<T> {

    public List<T> dataList;
    public int rowInOnePage;
    public int columnInOnePage;

    public GridViewPagerDataAdapter(List<T> dataList, int rowInOnePage, int columnInOnePage) {
        this.dataList = dataList;
        this.rowInOnePage = rowInOnePage;
        this.columnInOnePage = columnInOnePage;
    }

    /**
     * The adapter of the grid showing pageList, the items of page pageIndex.
     */
    public abstract BaseAdapter getGridViewAdapter(List<T> pageList, int pageIndex);

    /**
     * An item of page pageIndex was clicked; position is within that page's adapter.
     */
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex);
}
