/*
 * One instance, made on first use from the application context, does two jobs. It tracks whether
 * the device has a network, through a ConnectivityManager callback that feeds a LiveData. It also
 * sends blocking HTTP requests. While a request runs, its connection sits in mOpenConnections
 * under its URL. That lets disconnectHTTPConnection, from another thread, break it off and stop
 * its retries. Bodies are read whole into memory and returned as HttpResult.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP(S) requests with HttpURLConnection, and the device's connectivity.
 * Call the requests off the main thread (GBThreadPoolExecutor); a timeout of -1 means the default.
 */
public class GBNetworkManager {

    private static final String TAG = "GBNetworkManager";
    /**
     * Used for both the connect and the read timeout whenever the caller passes zero or less.
     */
    private static final int DEFAULT_TIMEOUT_MS = 20000;

    private static GBNetworkManager sInstance;

    private final ConnectivityManager mConnectivityManager;
    /**
     * Concurrent because requests run on pool threads while disconnects may come from any thread.
     * The key is the URL without its query, so two requests to one URL at the same time share a
     * slot: the later put replaces the earlier.
     */
    private final Map<String, HttpURLConnection> mOpenConnections = new ConcurrentHashMap<>();
    private final MutableLiveData<Boolean> mNetworkState;

    /**
     * Whether the device has a network, updated as networks come and go.
     */
    public final LiveData<Boolean> mHasNetworkConnectionLiveData;

    private GBNetworkManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeded by a synchronous check, so observers get a value before any callback fires.
        mNetworkState = new MutableLiveData<>(hasNetwork());
        mHasNetworkConnectionLiveData = mNetworkState;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        // Callbacks arrive off the main thread, which is why postValue is used rather than
        // setValue; the registration lasts as long as the instance.
        mConnectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Any internet-capable network becoming available counts as connected.
                mNetworkState.postValue(true);
            }

            @Override
            public void onLost(Network network) {
                // Losing one network can leave another, such as mobile data after Wi-Fi drops, so
                // the state is checked again rather than set to false.
                mNetworkState.postValue(hasNetwork());
            }
        });
    }

    /**
     * Synchronized so concurrent first calls make one instance and register one callback.
     */
    public static synchronized GBNetworkManager instance() {
        if (sInstance == null) {
            sInstance = new GBNetworkManager(GBApplication.getAppContext());
        }
        return sInstance;
    }

    public static boolean isNetworkAvailable() {
        return instance().hasNetwork();
    }

    public boolean hasNetwork() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network.
        return info != null && info.isConnected();
    }

    public HttpResult get(String url, Map<String, String> params) {
        return get(url, params, null, -1);
    }

    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeoutMs) {
        // No body and no retry; headers may be null.
        return request("GET", url, params, headers, null, timeoutMs, 0);
    }

    public HttpResult postWithJson(String url, JSONObject json, Map<String, String> headers, int timeoutMs) {
        return request("POST", url, null, headers, json, timeoutMs, 0);
    }

    /**
     * Breaks off the request under way to this URL, if any: it then ends with no answer.
     */
    public void disconnectHTTPConnection(String url) {
        // Removed before disconnecting, so the request's catch block finds the key gone and gives
        // up instead of retrying.
        HttpURLConnection connection = mOpenConnections.remove(url);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Sends a request to url with the query params, tried again up to retries times while no answer
     * comes and disconnectHTTPConnection(url) was not called. A JSON body goes as
     * application/json. The JDK's HttpURLConnection (Robolectric's) refuses PATCH: it then goes as a
     * POST with X-HTTP-Method-Override: PATCH.
     */
    HttpResult request(String method, String url, Map<String, String> params, Map<String, String> headers, JSONObject body, int timeoutMs, int retries) {
        // For example, -1 or 0 gives 20000 ms to connect and 20000 ms more to read.
        int timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS;
        // Ends only through a return: an answer, or giving up. With retries 2 there are at most
        // three attempts.
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                mOpenConnections.put(url, connection);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                try {
                    connection.setRequestMethod(method);
                } catch (ProtocolException e) {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("X-HTTP-Method-Override", method);
                }
                // Caller headers come after this, so they can replace Accept.
                connection.setRequestProperty("Accept", "application/json");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Content-Type is set after the caller's headers, so it overrides any Content-Type
                // they carried.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Closing the stream ends the body before getResponseCode waits for the
                    // answer.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // From status 400 on, getInputStream throws, so the body comes from the error
                // stream. A 404 therefore returns HttpResult(404, body), not "no answer". A null
                // error stream becomes an empty body in readAll.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                return new HttpResult(code, readAll(in));
            } catch (IOException e) {
                Log.w(TAG, method + " " + url + " got no answer: " + e);
                // This catch runs before the finally below, so the URL's entry is still present
                // unless disconnectHTTPConnection removed it. For example, with retries 0 the
                // first failure returns code 0.
                if (attempt >= retries || !mOpenConnections.containsKey(url)) {
                    return new HttpResult(0, null);
                }
            } finally {
                if (connection != null) {
                    // The two-argument remove drops the entry only if it is still this attempt's
                    // connection, so a later request to the same URL stays registered.
                    mOpenConnections.remove(url, connection);
                }
            }
        }
    }

    /**
     * Keys and values are URL-encoded and appended with '&' when the URL already has a query. For
     * example, "/p?a=1" with b = "c d" gives "/p?a=1&b=c+d". A null value is sent as an empty
     * value ("b=").
     */
    static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            // try-with-resources closes the stream whether or not reading succeeds.
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks until read returns -1.
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
