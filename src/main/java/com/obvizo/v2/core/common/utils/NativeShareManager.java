package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Shares through the apps of the device that take a text.
 */
public class NativeShareManager {

    /**
     * Offers the url, with its subject, to the device's share targets under a chooser titled chooserTitle.
     */
    public static void doNativeShareURL(Context context, String chooserTitle, String url, String subject, StatsManager.SharedStatsItem sharedStatsItem) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(share, chooserTitle));

        StatsManager.getInstance().trackEvent("share", sharedStatsItem.contentType, sharedStatsItem.itemId);
    }
}
