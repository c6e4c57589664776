package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The answer to a request of {@link GBNetworkManager}: the HTTP status (0 when no answer came) and
 * the body, read in full.
 */
public class HttpResult {

    private final int mHttpCode;
    private final byte[] mBody;

    HttpResult(int httpCode, byte[] body) {
        mHttpCode = httpCode;
        mBody = body != null ? body : new byte[0];
    }

    public int getHTTPCode() {
        return mHttpCode;
    }

    public boolean is2XX() {
        return mHttpCode >= 200 && mHttpCode < 300;
    }

    public InputStream getDownloadStream() {
        return new ByteArrayInputStream(mBody);
    }

    byte[] getBody() {
        return mBody;
    }
}
