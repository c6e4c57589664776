package com.obvizo.v2.core.common.utils;

import android.webkit.WebViewClient;

/**
 * The app's web view client: screens subclass it for the pages they show.
 */
public class CustomWebViewClient extends WebViewClient {
}
