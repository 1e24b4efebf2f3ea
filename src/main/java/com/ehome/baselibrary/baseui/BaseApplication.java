package com.ehome.baselibrary.baseui;

import android.app.Application;

import org.xutils.x;

/**
 * Base application of the app: sets up xUtils (view injection, http, db) for the whole process.
 * Subclasses call super.onCreate() before using x.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
