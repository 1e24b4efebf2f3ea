/*
 * Sets up process-wide services when the app starts: a crash screen and crash reporting,
 * analytics, Baidu maps, WeChat and other social share keys, and an xUtils SQLite database, and
 * then it tracks activities. Other code reaches these through the static fields eHomeApplication,
 * db and weixinApi and through getInstance(), all of which are null until onCreate has run. The
 * app also holds a location model created at startup and a partner region model that stays null
 * until a caller sets it. Both are plain in-memory fields with no persistence.
 */
package com.galretix.ehome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.ehome.baselibrary.baseui.BaseApplication;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.activity.error.CustomActivityOnCrash;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.PartnerRegionModel;
import com.galretix.ehome.wxapi.WXEntryActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import org.xutils.DbManager;
import org.xutils.x;

public class EHomeApplication extends BaseApplication {

    /**
     * Set in onCreate and returned by getInstance(); null before the application has been created.
     */
    public static EHomeApplication eHomeApplication;
    private EHomeLocationModel eHomeLocationModel = null;
    private PartnerRegionModel partnerRegionModel = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper.
     */
    private static Handler handler;
    public static DbManager db;
    private DbManager.DaoConfig daoConfig;
    public static IWXAPI weixinApi;

    private Activity currentActivity = null;

    @Override
    public void onCreate() {
        // Installed first, before super.onCreate and every other SDK, so the custom crash handler
        // is registered before the rest of startup runs.
        CustomActivityOnCrash.install(this);
        //关闭友盟默认的全局异常捕获
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setDebugMode(false);
        super.onCreate();
        LogUtils.isLogEnable = false;
        handler = new Handler();
        // Assigned before the SDK setup below, so at this point db and weixinApi are still null.
        eHomeApplication = this;
        SDKInitializer.initialize(this);
        // The third argument turns on Bugly debug mode when RequestConfig.IS_DEBUG is true.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", RequestConfig.IS_DEBUG);
        eHomeLocationModel = new EHomeLocationModel();

        //微信分享配置
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // Posted rather than run inline, so handleIntent is called on the main thread after
        // onCreate returns, with an empty Intent and a new WXEntryActivity as the handler.
        handler.post(new Runnable() {
            public void run() {
                WXEntryActivity entry = new WXEntryActivity();
                Intent intent = new Intent();
                weixinApi.handleIntent(intent, entry);
            }
        });
        // Registers the app id with the WeChat client so that weixinApi can send share requests.
        weixinApi.registerApp("YOUR_WEIXIN_APP_ID");

        // These are Umeng share keys for WeChat, Sina Weibo and QQ Zone, kept separate from the
        // weixinApi registration above.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // Version 1 with an upgrade listener that only logs the old and new version numbers, so
        // raising setDbVersion runs no table migration here.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("ehome_db")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        LogUtils.e("onUpgrade", "onUpgrade=>" + oldVersion + "**newVersion==>" + newVersion);
                    }
                });

        // Gets the xUtils DbManager for ehome_db and publishes it in the static db field for the
        // rest of the app.
        db = x.getDb(this.daoConfig);

        // Registered last, so currentActivity stays null until the first activity lifecycle event
        // arrives.
        initGlobeActivity();
    }

    /**
     * currentActivity follows the latest lifecycle event of any kind, including stop and destroy. It
     * can therefore point to an activity that is no longer visible or alive.
     */
    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                currentActivity = activity;
                LogUtils.e("onActivityStopped===", "" + currentActivity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
                LogUtils.e("onActivityStarted===", "" + currentActivity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                LogUtils.e("onActivityResumed===", "" + currentActivity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentActivity = activity;
                LogUtils.e("onActivityPaused===", "" + currentActivity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                currentActivity = activity;
                LogUtils.e("onActivityDestroyed===", "" + currentActivity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                LogUtils.e("onActivityCreated===", "" + currentActivity);
            }
        });
    }

    /**
     * Returns null until the first lifecycle callback has fired.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static EHomeApplication getInstance() {
        return eHomeApplication;
    }

    /**
     * Non-null after onCreate unless a caller passes null to seteHomeLocationModel.
     */
    public EHomeLocationModel geteHomeLocationModel() {
        return eHomeLocationModel;
    }

    /**
     * Null until setPartnerRegionModel is called, because onCreate never sets it.
     */
    public PartnerRegionModel getPartnerRegionModel() {
        return partnerRegionModel;
    }

    public void setPartnerRegionModel(PartnerRegionModel partnerRegionModel) {
        this.partnerRegionModel = partnerRegionModel;
    }

    public void seteHomeLocationModel(EHomeLocationModel eHomeLocationModel) {
        this.eHomeLocationModel = eHomeLocationModel;
    }
}
