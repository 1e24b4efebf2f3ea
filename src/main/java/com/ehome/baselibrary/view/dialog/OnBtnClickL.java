package com.ehome.baselibrary.view.dialog;

/**
 * Click callback of one NormalDialog button.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
