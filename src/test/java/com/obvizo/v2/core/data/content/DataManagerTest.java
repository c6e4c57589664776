/*
 * Checks DataManager.loadItemImage against a local HttpServer on a free port that serves a 6×4 PNG
 * on one path and a 404 on another. Native graphics mode makes the bitmaps real, so the loaded
 * size can be checked. Both loads start before the main looper runs. The test then idles the
 * looper until both listeners have reported or 10 s pass, recording for each callback whether it
 * ran on the main looper. The view that loaded must show the 6×4 bitmap, and the one that failed
 * must show the placeholder passed in.
 */
package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images come from their URL off the main thread and are set on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataManagerTest {

    private HttpServer mServer;
    /**
     * Appended by the listeners as "name loaded|failed", with " on main" only when called on the
     * main looper.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void startImageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the 6×4 image that is served.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, and url reads the port actually bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.createContext("/missing.png", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopImageServer() {
        mServer.stop(0);
    }

    @Test
    public void anImageIsSetOnTheMainLooperAndAMissingOneKeepsThePlaceholder() throws Exception {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        DataManager.instance().loadItemImage(url("/image.png"), image, null, false, false, false, false, listener("image"));
        DataManager.instance().loadItemImage(url("/missing.png"), missing, placeholder, false, false, false, false, listener("missing"));
        // nothing is set before the main looper runs
        assertTrue(mEvents.isEmpty());
        // Idles the main looper every 20 ms until both events arrive or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; mEvents.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(mEvents.contains("image loaded on main"));
        assertTrue(mEvents.contains("missing failed on main"));
        // The 6 × 4 size shows that the served PNG was decoded and set, not some other drawable.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
        // The same placeholder bitmap that was passed in stays on the view after the 404.
        assertEquals(placeholder, ((BitmapDrawable) missing.getDrawable()).getBitmap());
    }

    private String url(String path) {
        // Built from the bound port, which is known only after the server has been created.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private DataManager.OnLoadItemImageListener listener(final String name) {
        return new DataManager.OnLoadItemImageListener() {
            @Override
            public void onImageLoadedSuccess() {
                mEvents.add(name + " loaded" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void onImageLoadedFailed() {
                mEvents.add(name + " failed" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        };
    }
}
