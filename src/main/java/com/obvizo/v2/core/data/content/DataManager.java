package com.obvizo.v2.core.data.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.data.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the images of the app: from their URL off the main thread, then on the main looper into their view;
 * from the settings' files in the app's assets; from the app's resources. Loads the customer's notifications.
 */
public class DataManager implements IDataManager {

    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();

        void onImageLoadedFailed();
    }

    private static final String TAG = DataManager.class.getSimpleName();
    private static final int FADE_IN_MS = 200;

    private static DataManager sInstance;

    private final BitmapCache mBitmapCache = new BitmapCache();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // the last URL asked for each view: a reused view shows only its last image
    private final Map<ImageView, String> mRequests = new WeakHashMap<>();

    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public static VectorDrawableCompat getVectorDrawableFromResource(int resId) {
        return VectorDrawableCompat.create(GBApplication.getAppResources(), resId, null);
    }

    @Override
    public void loadItemImage(String url, ImageView target, Bitmap placeholder) {
        loadItemImage(url, target, placeholder, true, true, false, false, null);
    }

    @Override
    public void loadItemImage(String url, ImageView target, Bitmap placeholder, boolean animated, boolean cached, boolean asBackground) {
        loadItemImage(url, target, placeholder, animated, cached, asBackground, false, null);
    }

    /**
     * Shows the placeholder, then the image of the URL.
     *
     * @param animated     fades the image in
     * @param cached       reads and keeps the image in the memory cache
     * @param asBackground sets the image as the view's background
     * @param scaled       decodes the image no wider than the view (or the screen, while the view has no width)
     * @param listener     told on the main looper whether the image came; may be null
     */
    @Override
    public void loadItemImage(final String url, final ImageView target, Bitmap placeholder, final boolean animated, final boolean cached,
                              final boolean asBackground, boolean scaled, final OnLoadItemImageListener listener) {
        show(target, placeholder, asBackground, false);
        if (!Utils.isStringValid(url)) {
            mRequests.remove(target);
            if (listener != null) {
                listener.onImageLoadedFailed();
            }
            return;
        }
        final int maxWidth = scaled ? (target.getWidth() > 0 ? target.getWidth() : UiUtils.getScreenWidth(target.getContext())) : 0;
        Bitmap inCache = cached ? mBitmapCache.getBitmapFromMemCache(url, maxWidth, 0) : null;
        if (inCache != null) {
            mRequests.remove(target);
            show(target, inCache, asBackground, false);
            if (listener != null) {
                listener.onImageLoadedSuccess();
            }
            return;
        }
        mRequests.put(target, url);
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, maxWidth);
                if (bitmap != null && cached) {
                    mBitmapCache.addBitmapToCache(url, bitmap, maxWidth, 0);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(mRequests.get(target))) {
                            // the view was given another image meanwhile
                            return;
                        }
                        mRequests.remove(target);
                        if (bitmap != null) {
                            show(target, bitmap, asBackground, animated);
                        }
                        if (listener != null) {
                            if (bitmap != null) {
                                listener.onImageLoadedSuccess();
                            } else {
                                listener.onImageLoadedFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * An image of the settings: a file of the app's assets, else its focal-point image kept on the device; null when
     * there is none.
     */
    @Override
    public Bitmap getSettingsBitmap(String path) {
        if (!Utils.isStringValid(path)) {
            return null;
        }
        try (InputStream in = GBApplication.getAppContext().getAssets().open(assetPath(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            if (FocalPointImagesManager.getInstance().getFocalPointImage(path, false) != null) {
                return FocalPointImagesManager.getInstance().getFocalPointBitmap(path, 0, 0);
            }
            GBLog.w(TAG, "no settings image " + path);
            return null;
        }
    }

    public Drawable getSettingsDrawable(String path) {
        Bitmap bitmap = getSettingsBitmap(path);
        return bitmap != null ? new BitmapDrawable(GBApplication.getAppResources(), bitmap) : null;
    }

    /**
     * The URL itself when it is absolute, else resolved on the shop's mobile URL.
     */
    public String getItemsAbsoluteUrl(String url) {
        if (!Utils.isStringValid(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = Settings.getMobileUrl();
        return (base.endsWith("/") ? base : base + "/") + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * The font of a file of the app's assets; the default font when there is none.
     */
    public Typeface getTypeface(String fontUrl) {
        if (Utils.isStringValid(fontUrl)) {
            try {
                return Typeface.createFromAsset(GBApplication.getAppContext().getAssets(), assetPath(fontUrl));
            } catch (RuntimeException e) {
                GBLog.w(TAG, "no font " + fontUrl);
            }
        }
        return Typeface.DEFAULT;
    }

    @Override
    public BitmapCache getBitmapCache() {
        return mBitmapCache;
    }

    public Bitmap getBitmapFromResources(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(GBApplication.getAppResources(), resId);
        if (bitmap == null) {
            Drawable drawable = ContextCompat.getDrawable(GBApplication.getAppContext(), resId);
            bitmap = drawable != null ? UiUtils.drawableToBitmap(drawable) : null;
        }
        return bitmap;
    }

    /**
     * A raw resource as UTF-8 text.
     */
    public String getStringFromResources(int rawRes) {
        try (InputStream in = GBApplication.getAppResources().openRawResource(rawRes)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            GBLog.e(TAG, "raw resource " + rawRes, e);
            return "";
        }
    }

    private static void show(ImageView target, Bitmap bitmap, boolean asBackground, boolean animated) {
        if (asBackground) {
            target.setBackground(bitmap != null ? new BitmapDrawable(target.getResources(), bitmap) : null);
        } else {
            target.setImageBitmap(bitmap);
        }
        if (animated && bitmap != null) {
            target.setAlpha(0f);
            target.animate().alpha(1f).setDuration(FADE_IN_MS);
        }
    }

    /**
     * The image of the URL, no wider than maxWidth (0: its own width); null when it can't be had.
     */
    private static Bitmap download(String url, int maxWidth) {
        HttpResult result = GBNetworkManager.instance().get(url, null);
        if (!result.is2XX()) {
            GBLog.w(TAG, "image " + url + ": HTTP " + result.getHTTPCode());
            return null;
        }
        try (InputStream in = result.getDownloadStream()) {
            byte[] bytes = readAll(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxWidth > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            GBLog.w(TAG, "image " + url + ": " + e.getMessage());
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String assetPath(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Loads a page (from 1) of the logged-in customer's notifications from the shop, GET
     * customer/{w}/{user}/pushs/?page= answering {"pushs": [...], "nextPage"}, and hands it to the listener on the main
     * looper. The notifications are not kept on the device, so isFromCache asks for nothing more; the last two flags
     * (the customer's own pushes, of the shop) are the only kind the app has.
     */
    public void getCommercePushs(final PushsListener listener, String sectionId, int page, final boolean isLoadMore, boolean isFromCache,
                                 boolean isUserPushs, boolean isCommercePushs) {
        final String url = "https://commerce.api.example/commerceapi/v1/front/customer/" + Settings.getWebzineid() + "/"
                + GBAppUser.instance().getUserId() + "/pushs/?page=" + page;
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.get(url, null);
                JSONObject json = result.getJsonBody();
                final PushsContainer container = new PushsContainer();
                if (result.is2XX() && json != null) {
                    container.isLoadMore = isLoadMore;
                    container.nextPage = json.optInt("nextPage", -1);
                    JSONArray pushs = json.optJSONArray("pushs");
                    for (int i = 0; pushs != null && i < pushs.length(); i++) {
                        container.pushs.add(new GBPush(pushs.optJSONObject(i)));
                    }
                }
                final boolean retrieved = result.is2XX() && json != null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retrieved) {
                            listener.pushsRetrieved(container);
                        } else {
                            listener.pushsNotRetrieved();
                        }
                    }
                });
            }
        });
    }
}
