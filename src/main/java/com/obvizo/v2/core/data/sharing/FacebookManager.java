package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Stand-in for Facebook's install tracking, an ad service: activating it only logs the screen that would report
 * the app's install.
 */
public class FacebookManager {

    private static final String TAG = "FacebookManager";

    private static final FacebookManager INSTANCE = new FacebookManager();

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    public void activateInstallTracker(Activity activity) {
        GBLog.d(TAG, "install tracking from " + activity.getClass().getSimpleName());
    }
}
