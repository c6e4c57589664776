/*
 * Hides or shows a CommonNavbar from the scroll steps of up to three optional sources set on the
 * Builder: a RecyclerView, an ObservableScrollView and an ObservableWebView. The constructor
 * attaches a listener to each source given. All of them call the same onScroll, so their steps add
 * into one running total, mScrolled. That total never drops below 0. The bar hides on a downward
 * step once the total passes the threshold plus the bar's height, and shows again on any upward
 * step.
 */
package com.obvizo.v2.core.common.navbar.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Slides the navigation bar away while a content scrolls down past a threshold, and back as soon as it scrolls up.
 */
public class NavbarScrollHelper {

    private final CommonNavbar mNavbar;
    private final int mAnimThreshold;
    /**
     * Running sum of vertical steps from every source, never below 0.
     */
    private int mScrolled;

    private NavbarScrollHelper(Builder builder) {
        mNavbar = builder.mNavbar;
        mAnimThreshold = builder.mAnimThreshold;
        if (builder.mRecycler != null) {
            builder.mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy means the list moved toward its end, counted as scrolling
                    // down.
                    onScroll(dy);
                }
            });
        }
        // One listener serves both the scroll view and the web view and turns two positions into a
        // step, so a move from 300 to 340 gives 40.
        ObservableScrollView.OnScrollChangedListener scrollListener = new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                onScroll(scrollY - oldScrollY);
            }
        };
        if (builder.mScrollView != null) {
            builder.mScrollView.setOnScrollChangedListener(scrollListener);
        }
        if (builder.mWebview != null) {
            builder.mWebview.setOnScrollChangedListener(scrollListener);
        }
    }

    private void onScroll(int dy) {
        // For example, a total of 20 followed by dy -50 gives 0, not -30, so the next downward
        // scroll starts counting again from the top.
        mScrolled = Math.max(0, mScrolled + dy);
        // For example, a threshold of 100 and a 168 px bar hide the bar only once the total
        // exceeds 268 while moving down; a zero step changes nothing.
        if (dy > 0 && mScrolled > mAnimThreshold + mNavbar.getNavBarHeight()) {
            mNavbar.setNavbarDisplayed(false);
        } else if (dy < 0) {
            mNavbar.setNavbarDisplayed(true);
        }
    }

    public static class Builder {

        private final CommonNavbar mNavbar;
        /**
         * Stays 0 unless setAnimThreshold is called; the bar then hides as soon as the total
         * exceeds the bar's height alone.
         */
        private int mAnimThreshold;
        private RecyclerView mRecycler;
        private ObservableScrollView mScrollView;
        private ObservableWebView mWebview;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        /**
         * How far the content scrolls down, beyond the bar's height, before the bar slides away.
         */
        public Builder setAnimThreshold(int threshold) {
            mAnimThreshold = threshold;
            return this;
        }

        public Builder setScrollView(ObservableScrollView scrollView) {
            mScrollView = scrollView;
            return this;
        }

        public Builder setRecycler(RecyclerView recycler) {
            mRecycler = recycler;
            return this;
        }

        public Builder setWebview(ObservableWebView webview) {
            mWebview = webview;
            return this;
        }

        /**
         * Listeners are attached here, so sources set on the builder after build have no effect on
         * the helper returned.
         */
        public NavbarScrollHelper build() {
            return new NavbarScrollHelper(this);
        }
    }
}
