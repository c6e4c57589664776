/*
 * A scroll view that forwards each scroll change to one listener, passing only the vertical
 * offsets and dropping the horizontal ones. ObservableWebView reuses its listener interface.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        /**
         * Both values are vertical scroll offsets in pixels, the new one and the one before it.
         */
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private OnScrollChangedListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view has handled its own scroll before the listener hears of
        // it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only t and oldt are passed; a purely horizontal scroll still calls with equal
            // values.
            mListener.onScrollChanged(t, oldt);
        }
    }
}
