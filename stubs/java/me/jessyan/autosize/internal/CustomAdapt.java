/*
 * Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize.internal.CustomAdapt): the
 * interface an Activity implements to name its own design size. This build does not rescale the
 * screen density, so the values are only declared.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /**
     * True to adapt by the design width, false by the design height.
     */
    boolean isBaseOnWidth();

    /**
     * The design size in dp along the side chosen by isBaseOnWidth.
     */
    float getSizeInDp();
}
