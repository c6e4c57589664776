package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * Opens the link in the app that handles it.
     */
    public static void doActionView(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No app opens " + url);
        }
    }

    /**
     * Opens the link from the screen, while it is there; the app has no browser of its own, so the link opens in the
     * app that handles it.
     */
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activity) {
        if (activity.get() != null) {
            doActionView(activity.get(), url);
        }
    }
}
