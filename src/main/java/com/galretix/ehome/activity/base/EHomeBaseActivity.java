/*
 * Reports every screen of its subclasses to Umeng analytics, keyed by TAG_LOG: page start and then
 * session resume after the base onResume, and page end and then session pause after the base
 * onPause.
 */
package com.galretix.ehome.activity.base;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class EHomeBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(TAG_LOG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPageEnd(TAG_LOG);
        MobclickAgent.onPause(this);
    }

}
