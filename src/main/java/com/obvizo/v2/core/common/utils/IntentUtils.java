package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.activities.CustomBrowserActivity;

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
     * Opens the url in the app's browser, if the activity is still there.
     */
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activity) {
        if (activity.get() != null) {
            startCustomBrowser(activity.get(), url, sectionId);
        }
    }

    /**
     * Opens the url in the app's browser, under the section's navigation bar.
     */
    public static void startCustomBrowser(Activity activity, String url, String sectionId) {
        activity.startActivity(new Intent(activity, CustomBrowserActivity.class)
                .putExtra("url", url)
                .putExtra("sectionId", sectionId));
    }
}
