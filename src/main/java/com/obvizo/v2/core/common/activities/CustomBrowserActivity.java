/*
 * Opens the "url" extra in a JavaScript-enabled WebView filling the navigation-bar screen's
 * content, with a close button on the bar that finishes the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;

/**
 * The app's browser: the page of the extra "url" under the navigation bar of the section "sectionId", if any.
 */
public class CustomBrowserActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        // Top padding equal to the bar's height keeps the page from starting under the bar, which
        // is drawn over the content.
        mContent.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
        mContent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading comes last, after both client classes are set, so the first page is already
        // handled by them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean isNavbarCollapsed() {
        return false;
    }
}
