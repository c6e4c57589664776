package com.obvizo.v2.core.common.utils;

import android.app.Activity;

/**
 * The JavaScript bridge "VideoHTML5" of the pages that may hold videos. The app's page templates play their
 * videos inline, so the page calls nothing on it.
 */
public class HTML5VideoInterface {

    public HTML5VideoInterface(Activity activity) {
    }
}
