/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter): supplies
 * the titles, the indicator and each title's weight in adjust mode.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * The share of the bar's width the title takes in adjust mode.
     */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
