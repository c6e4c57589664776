package com.obvizo.v2.core.common.utils;

import android.webkit.WebChromeClient;

/**
 * The app's web chrome client, for the pages' dialogs, titles and progress.
 */
public class CustomWebChromeClient extends WebChromeClient {
}
