/*
 * A web view that reports vertical scroll changes through ObservableScrollView's listener
 * interface, so the same listener can follow either view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that reports its scrolling.
 */
public class ObservableWebView extends WebView {

    private ObservableScrollView.OnScrollChangedListener mListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(ObservableScrollView.OnScrollChangedListener listener) {
        // One listener only; setting another replaces it, and null stops the reports.
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the vertical offsets t and oldt are passed; horizontal scrolling is dropped.
            mListener.onScrollChanged(t, oldt);
        }
    }
}
