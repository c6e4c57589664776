/*
 * Backs the bag screen by exposing the CommerceRepository singleton's bag repository data,
 * commerce infos and loading flag, plus its own modify-mode flag and payment response LiveData.
 * Bag actions go out through static or singleton managers, and results come back through LiveData
 * rather than return values. reloadList is the common recovery path: it leaves modify mode and
 * asks the repository to reload the bag, and recoverOrder calls it when recovery fails.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.GBGooglePayManager;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

/**
 * ViewModel for the Bag DetailsView
 */
public class CommerceBagSectionViewModel extends AndroidViewModel {

    private static final String TAG = CommerceBagSectionViewModel.class.getSimpleName();

    // Data
    private CommerceBagRepositoryData mCommerceBagRepositoryData;
    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;

    /**
     * Modify-mode flag; it starts false in the constructor and is only changed through
     * changeModifyState.
     */
    private MutableLiveData<Boolean> mIsModifyActivatedLive = new MutableLiveData<>();
    /**
     * Not created here: it is the bag repository's loading LiveData, so the repository drives it.
     */
    private MutableLiveData<Boolean> mIsLoading;
    private MutableLiveData<GBPaymentResponse> mPaymentResponseLiveData;

    public CommerceBagSectionViewModel(Application application) {
        super(application);

        mCommerceBagRepositoryData = CommerceRepository.getInstance().getBagRepository();
        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();

        // postValue delivers asynchronously on the main thread, so getValue can still return null
        // right after construction.
        mIsModifyActivatedLive.postValue(false);
        mIsLoading = CommerceRepository.getInstance().getBagRepository().getIsLoadingDisplayed();

        mPaymentResponseLiveData = new MutableLiveData<>();
    }

    /**
     * API request to recover the order for the given order type, reloads the bag on failure
     *
     * @param bagOrderType order type code key
     */
    public void recoverOrder(String bagOrderType) {
        // Only failure is handled here; on success the listener does nothing, and on failure the
        // bag is reloaded and modify mode turned off.
        CheckoutAPIManager.recoverOrder(bagOrderType, new CommerceAPIManagerListener<GBBag>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBBag> findResponse) {
                if (!findResponse.isSuccess()) {
                    reloadList();
                }
            }
        });
    }

    /**
     * Activate or deactivate modification mode
     */
    public void toggleModifyActivation() {
        // Unboxes the current flag, so it needs the initial false posted in the constructor to
        // have arrived; for example, false becomes true.
        boolean value = !mIsModifyActivatedLive.getValue();
        changeModifyState(value);
    }

    public void changeModifyState(boolean value) {
        // Uses postValue, so it may be called from any thread, and observers see the change later
        // rather than immediately.
        mIsModifyActivatedLive.postValue(value);
    }

    /**
     * Reload the bag list
     */
    public void reloadList() {
        // Modify mode is always switched off as part of a reload, including on the failure path of
        // recoverOrder.
        changeModifyState(false);
        CommerceRepository.getInstance().loadCommerceBag();
    }

    /**
     * Get the user's payment cards for the checkout process
     */
    public void loadPaymentCards() {
        // Cards are requested only for a valid user; otherwise nothing happens.
        if (GBAppUser.instance().isValid()) {
            // Both callbacks are empty, so this method reports neither success nor failure to the
            // view.
            GBApiUserManager.GBApiUserListener commerceListener = new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestFailed(String errorMessage) {
                }

                @Override
                public void onRequestSuccess() {
                }
            };
            GBApiCommerceUserManager.instance().getCardsList(GBApplication.getAppContext(), commerceListener, false);
        }

    }

    /**
     * mCommerceBaseInfosLiveData getter
     *
     * @return mCommerceBaseInfosLiveData
     */
    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfosLiveData() {
        return mCommerceBaseInfosLiveData;
    }

    /**
     * mCommerceBagRepositoryData getter
     */
    public CommerceBagRepositoryData getCommerceBagRepositoryData() {
        return mCommerceBagRepositoryData;
    }

    /**
     * mIsModifyActivatedLive getter
     */
    public LiveData<Boolean> getIsModifyActivatedLive() {
        return mIsModifyActivatedLive;
    }

    /**
     * Display a payment not found error banner
     */
    public void payGooglePay() {
        BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getShopErrorPaymentNotFound());
    }

    /**
     * Check if GPay is ready to pay
     *
     * @return <code>true</code> if it's ready, <code>false</code> otherwise
     */
    public boolean isGPayReadyToPay() {
        // Unboxes the manager's current LiveData value, so it requires that value to have been
        // set.
        return GBGooglePayManager.getInstance().getIsReadyToPayLiveData().getValue();
    }

    /**
     * Created empty in the constructor and never written by this class; it is returned mutable so
     * other code can post payment results to it.
     */
    public MutableLiveData<GBPaymentResponse> getPaymentResponseLiveData() {
        return mPaymentResponseLiveData;
    }
}
