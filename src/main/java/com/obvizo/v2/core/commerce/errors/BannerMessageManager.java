/*
 * Routes banner messages and API errors to LiveData channels that views register by banner id. A
 * view registers a MutableLiveData through attachBannerView. displayMessage then posts a
 * BannerMessageData to the channel stored under that id, and hideMessage posts null; either does
 * nothing when no channel is registered. The onAPIResponse overloads all lead to one method that
 * filters error codes, picks a localized text and posts an ERROR message. The single instance's
 * map is the shared state, and a null id is stored under "", the same key the id-less overloads
 * use.
 */
package com.obvizo.v2.core.commerce.errors;

import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.HashMap;

/**
 * Global manager of the error banner.
 * It dispatches banner messages to the banner views registered by id.
 */
public class BannerMessageManager {

	/** Singleton **/
	private static BannerMessageManager instance;
	/**
	 * Only hideBanner touches this channel in the code shown here.
	 */
	private MutableLiveData<String> mErrorMessageLiveData;
	private Handler mHandler;
	/**
	 * Maps a banner id to the channel of the view registered under it; attaching again with the
	 * same id replaces the earlier channel.
	 */
	private HashMap<String, MutableLiveData<BannerMessageData>> mMapBannerViews;

    private MutableLiveData<InfoBannerType> mInfoBannerTypeLive;

    private BannerMessageManager() {
        // Instantiate variables only in the singleton constructor
        mErrorMessageLiveData = new MutableLiveData<>();

        mInfoBannerTypeLive = new MutableLiveData<>();
        // postValue hands the value to the main thread later, so getValue still returns null right
        // after construction.
        mInfoBannerTypeLive.postValue(InfoBannerType.ERROR);

        mHandler = new Handler(Looper.getMainLooper());

        mMapBannerViews = new HashMap<String, MutableLiveData<BannerMessageData>>();
    }

    /**
     * The instance is created on the first call, and every later call returns it, so all callers
     * share one map.
     */
    public static BannerMessageManager getInstance(){
        if (instance == null){
            instance = new BannerMessageManager();
        }
        return instance;
    }

    public enum InfoBannerType {
        SUCCESS, WARNING, ERROR
    }

    public static class BannerMessageData {
        private String message = null;
        private InfoBannerType type = null;
        /**
         * Auto-hide delay in milliseconds. BannerMessageView schedules a hide only when this is
         * above 0, so -1 or 0 keep the banner until it is hidden another way.
         */
        private long timeout = 3500;

        public BannerMessageData(String message, InfoBannerType type) {
            this.message = message;
            this.type = type;
            timeout = 3500;
        }

        public BannerMessageData(String message) {
            this.message = message;
            this.type = InfoBannerType.ERROR;
            timeout = 3500;
        }

        public BannerMessageData(String message, InfoBannerType type, boolean permanentDisplay) {
            this.message = message;
            this.type = type;
            // permanentDisplay gives -1, which the view treats as "never auto-hide".
            this.timeout = permanentDisplay ? -1 : 3500;
        }

        public BannerMessageData setType(InfoBannerType type) {
            this.type = type;
            return this;
        }

        public BannerMessageData setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public InfoBannerType getType() {
            return type;
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * Two messages count as the same only when the types match and the texts are equal
         * ignoring case. For example, ERROR "Retry" and ERROR "RETRY" are the same, so the view
         * does not restart its animation.
         */
        public boolean isDifferentMessage(BannerMessageData otherMessage) {
            if (otherMessage == null) {
                return true;
            }
            return otherMessage.getType() != this.getType() || !otherMessage.getMessage().equalsIgnoreCase(this.getMessage());
        }
    }

    public void attachBannerView(String bannerId, MutableLiveData<BannerMessageData> bannerLiveData) {
		// A null id is stored under "", the key used by displayMessage(BannerMessageData) and
		// onAPIResponse(ErrorAPIResponse).
		if (bannerId == null) {
			bannerId = "";
		}
		mMapBannerViews.put(bannerId, bannerLiveData);
	}

	/**
	 * Removing an id that was never attached has no effect.
	 */
	public void detachBannerView(String bannerId) {
		mMapBannerViews.remove(bannerId);
	}

	// ---------- ERROR MANAGEMENT ----------

	public void onAPIResponse(ErrorAPIResponse errorResponse) {
		// Uses no caller message and no filter, and targets the default "" channel.
		onAPIResponse("", errorResponse, null, null);
	}

	public void onAPIResponse(String bannerId, ErrorAPIResponse errorResponse) {
		onAPIResponse(bannerId, errorResponse, null);
	}

	public void onAPIResponse(String bannerId, ErrorAPIResponse errorResponse, String[] errorCodeFilter) {
		onAPIResponse(bannerId, errorResponse, null, errorCodeFilter);
	}

	/**
	 * A null response posts nothing. Codes 1000–1999 show the caller's message if valid, else the
	 * generic text for the code. Codes 2000 and above resolve errorLanguageVar with the caller's
	 * message as second argument, then fall back to the generic text. Codes below 1000, such as
	 * the default -1, show the retry text only when the network is unavailable.
	 */
	public void onAPIResponse(String bannerId, ErrorAPIResponse errorResponse, String errorMessage, String[] errorCodeFilter) {
        if (errorResponse != null) {

            // Filter manually by error code, if needed
            if (errorCodeFilter != null && errorCodeFilter.length > 0) {
                for (String filtered : errorCodeFilter) {
                    // Each filter entry is parsed with Integer.valueOf, so a non-numeric entry
                    // throws NumberFormatException. For example, filter {"1004"} with code 1004
                    // returns before anything is posted.
                    if (errorResponse.errorCode == Integer.valueOf(filtered)) {
                        return;
                    }
                }
            }

            int errorCode = errorResponse.errorCode;
            if (errorResponse.errorCode >= 1000) {
                if (errorCode < 2000) {
                    // Hardcoded error message
                    if (!Utils.isStringValid(errorMessage)) {
                        errorMessage = Languages.getShopErrorGeneric("" + errorResponse.errorCode);
                    }
                } else {
                    // Server instant error language
                    errorMessage = Languages.getLanguageString(errorResponse.errorLanguageVar, errorMessage);
                    if (!Utils.isStringValid(errorMessage)) {
                        errorMessage = Languages.getShopErrorGeneric("" + errorResponse.errorCode);
                    }
                }
                // Posts only when some text was found for the code.
                if (Utils.isStringValid(errorMessage)) {
                    displayMessage(bannerId, new BannerMessageData(errorMessage, InfoBannerType.ERROR));
                }
            }
            else if (!GBNetworkManager.isNetworkAvailable()) {
                displayMessage(bannerId, new BannerMessageData(Languages.getShopErrorRetry(), InfoBannerType.ERROR));
            }
        }
    }

    // ##################################
    // ###   	DISPLAY BANNER MSG      ###
    // ##################################

    @Deprecated
	public void displayMessage(InfoBannerType infoBannerType, String message) {
		displayMessage(new BannerMessageData(message, infoBannerType));
	}

    public void displayMessage(BannerMessageData bannerData) {
        displayMessage("", bannerData);
    }

    /**
     * postValue lets callers use any thread. If several posts happen before the main thread runs,
     * observers may receive only the last one.
     */
    public void displayMessage(String bannerId, BannerMessageData bannerData) {
        MutableLiveData<BannerMessageData> bannerLiveData = mMapBannerViews.get(bannerId);
        if (bannerLiveData != null) {
            bannerLiveData.postValue(bannerData);
        }
    }

    // ##################################
    // ###	     HIDE BANNER          ###
    // ##################################

    public void hideMessage(String bannerId) {
        MutableLiveData<BannerMessageData> liveData = mMapBannerViews.get(bannerId);
        if (liveData != null) {
            // Null is the hide signal; the observing view runs its slide-out when it receives it.
            liveData.postValue(null);
        }
    }

    public void hideBanner() {
        mErrorMessageLiveData.postValue(null);
    }
}
