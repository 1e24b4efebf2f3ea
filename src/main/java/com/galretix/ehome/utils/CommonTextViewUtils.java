/*
 * Helpers that treat a TextView as empty when its text is null, empty or only whitespace, and that
 * read its text trimmed.
 */
package com.galretix.ehome.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * TextView 工具类
 */

public class CommonTextViewUtils {
    /**
     * 对TextView传入对象进行判空操作
     *
     * @param textView
     * @return
     */
    public static boolean isEmpty(TextView textView) {
        // Each check is stricter than the one before it; the last one, on the trimmed string,
        // catches text such as "   ". The textView itself must not be null here.
        if (TextUtils.isEmpty(textView.getText()))
            return true;
        if (TextUtils.isEmpty(textView.getText().toString()))
            return true;
        if (TextUtils.isEmpty(textView.getText().toString().trim()))
            return true;
        return false;
    }

    /**
     * 获取TextView 内容 null返回"" 空格 返回""
     *
     * @param textView
     * @return
     */
    public static String getText(TextView textView) {
        // This null guard lets callers pass a missing view and still get "".
        if (textView == null)
            return "";
        if (isEmpty(textView))
            return "";
        return textView.getText().toString().trim();
    }
}
