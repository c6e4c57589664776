/*
 * Singleton that exposes Google Pay readiness as LiveData and answers payment requests through a
 * callback. Readiness starts as false, and executePayment answers its callback with a failure and
 * shows an error banner.
 */
package com.obvizo.v2.core.commerce.data;

import android.app.Activity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GBGooglePayManager {

    private static final String TAG = GBGooglePayManager.class.getSimpleName();
    private static GBGooglePayManager instance;

    /**
     * Held weakly so that this long-lived singleton does not keep an activity alive on its own.
     */
    private WeakReference<Activity> mActivity;
    private MutableLiveData<Boolean> isReadyToPayLiveData = new MutableLiveData<>();
    public LiveData<GBOrder> checkoutOrderLiveData;

    private GBGooglePayManager() {
        // postValue lets the constructor run on any thread; observers see false once the main
        // thread handles the post.
        isReadyToPayLiveData.postValue(false);
    }

    public static GBGooglePayManager getInstance() {
        if (instance == null) {
            instance = new GBGooglePayManager();
        }

        return instance;
    }

    /**
     * With a null callback nothing happens, not even the banner. Otherwise the callback receives
     * false with a null error object before the error banner is shown.
     */
    public void executePayment(OnGPayCallback googlePayCallback) {

        // Payment is always reported as failed
        if (googlePayCallback != null) {
            googlePayCallback.onPaymentResponse(false, null);
            BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getShopErrorPaymentFailed());
        }
    }

    /**
     * Whether Google Pay can be used to pay
     */
    public LiveData<Boolean> getIsReadyToPayLiveData() {
        return isReadyToPayLiveData;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) { }

    public void setActivity(Activity mActivity) {
        // Each call replaces the previous reference.
        this.mActivity = new WeakReference<>(mActivity);
    }

    public interface OnGPayCallback {
        void onPaymentResponse(boolean success, JSONObject error);
    }
}
