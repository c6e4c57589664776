package com.obvizo.v2.core.common.utils;

/**
 * A request to run on {@link GBThreadPoolExecutor}: subclasses implement {@link #run()} with the URL
 * given at construction. The request id the API managers pass (-1, 0 or 1) is read by nothing.
 */
public abstract class DownloadRunnable implements Runnable {

    protected String mUrl;

    public DownloadRunnable(int requestId, String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
