/*
 * Keeps the application in a static field for getInstance and runs Platform.init when the process
 * starts, before any activity.
 */
package com.galtenor.open;

import android.app.Application;

import com.bl.hifishlite.Platform;

public class LBApplication extends Application {
    private static LBApplication mInstance;

    public static LBApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Platform.init(this);
    }
}
