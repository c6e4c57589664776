/*
 * Lets a signed-in customer enter or scan a payment card and save it to their profile. Typing in
 * any card field re-validates all fields and turns the save button on or off. Save hides the
 * keyboard and checks the network. It then shows a blocking progress dialog and asks Stripe to
 * turn the card into a source. The source id is sent to the commerce user API, and the hosting
 * activity is closed once the API confirms. Scanning goes through a camera-permission check and
 * then a card.io activity, whose result fills the card fields.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBCardInputView;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.DesignSettings;
import com.stripe.android.SourceCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;

/**
 * Acts as the Stripe source callback and the user API listener, so every step of saving a card
 * returns to this fragment.
 */
public class ProfileCustomerAddCardFragment extends ProfileCustomerDetailBaseFragment implements GBApiUserManager.GBApiUserListener, SourceCallback {

    private static final String TAG = ProfileCustomerAddCardFragment.class.getSimpleName();

    /**
     * Must be set by the end of onCreate, since onCreateView reads backgroundColor from it
     * straight away.
     */
    private UIParams uiParams;

    private GBCardInputView mCardInputView;
    private GBButtonIcon mSaveButton;
    private ProgressDialog mProgressDialog;

    public ProfileCustomerAddCardFragment() {
        super();
    }

    public ProfileCustomerAddCardFragment(String mSectionId) {
        super(mSectionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A UIParams passed in the arguments under "ui_params" wins; defaults are built only when
        // none was supplied.
        if (getArguments() != null) {
            uiParams = (UIParams) getArguments().getSerializable("ui_params");
        }
        if (null == uiParams) {
            generateDefaultUIParams();
        }
    }

    private void generateDefaultUIParams() {
        this.uiParams = new UIParams();

        // Each default is looked up for this fragment's mSectionId under the COMMERCE_PROFILE
        // design type.
        this.uiParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        this.uiParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCardsPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        this.uiParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        this.uiParams.textFont = DesignSettings.getGbsettingsSectionsDesignCardsTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        this.uiParams.infosFont = DesignSettings.getGbsettingsSectionsDesignCardsInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shop_profile_add_card_fragment, container, false);
        root.setBackgroundColor(uiParams.backgroundColor);

        inflateViews(root);
        initUI();

        mCardInputView.setScanButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanning();
            }
        });

        // Save stays off until the text watcher reports that every field is valid.
        setSaveButtonEnabled(false);

        BannerMessageView bannerMessageView  = (BannerMessageView) root.findViewById(R.id.view_top_banner);
        // This id has to match the "addCard" id the save handler uses, or the offline banner won't
        // appear here.
        bannerMessageView.setBannerId("addCard");

        return root;
    }


    private void inflateViews(View root) {
        mCardInputView = (GBCardInputView) root.findViewById(com.obvizo.v2.R.id.card_input_view);
        mSaveButton = (GBButtonIcon) root.findViewById(com.obvizo.v2.R.id.profile_add_card_save_button);

        // The dialog is only created here; initUI sets its message and cancelability, so
        // inflateViews must run before initUI.
        mProgressDialog = new ProgressDialog(root.getContext());
    }

    private void initUI() {
        // Button style
        mSaveButton.styleButtonWithLevel(1, uiParams.saveButtonSettings);
        mSaveButton.setText(Languages.getProfileAddCard());

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means the card is invalid, which leads to the toast in the else
                // branch.
                Card cardToCreate = mCardInputView.getCardObjectIfValid();
                if (null != cardToCreate) {
                    if (getActivity() != null) {
                        UiUtils.hideSoftKeyboard(getActivity());
                    }

                    // When offline, an error banner shows for 2000 ms (two seconds) and no
                    // progress dialog or Stripe call starts.
                    if (!GBNetworkManager.isNetworkAvailable()) {
                        BannerMessageManager.getInstance().displayMessage("addCard",
                                new BannerMessageManager.BannerMessageData(Languages.getNoConnectionError())
                                        .setType(BannerMessageManager.InfoBannerType.ERROR)
                                        .setTimeout(2000L));
                        return;
                    }

                    generateSource(cardToCreate);
                }
                else {
                    Toast.makeText(view.getContext(), Languages.getShopErrorCardInvalid(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Progress bar style
        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        mProgressDialog.setCancelable(false);

        // Card inputs style
        GBSettingsFont textFont = uiParams.textFont;
        GBSettingsFont infosFont = uiParams.infosFont;

        GBEditText.UIParams fieldsStyle = new GBEditText.UIParams();
        fieldsStyle.mFieldBackgroundColor = Color.TRANSPARENT;
        // The border colour comes from the infos font colour and is reused below as the tint of
        // the card input.
        fieldsStyle.mFieldBorderColor = infosFont.getColor();
        fieldsStyle.mFieldTextFont = textFont;

        mCardInputView.initUIWithParams(fieldsStyle);
        mCardInputView.setTintColor(fieldsStyle.mFieldBorderColor);

        mCardInputView.setTextWatcherOnAllFields(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit in any field, so the button always reflects whether all
                // fields are currently valid.
                setSaveButtonEnabled(mCardInputView.validateAllFields());
            }
        });
    }

    private void setSaveButtonEnabled(boolean enabled) {
        mSaveButton.setEnabled(enabled);
        // A disabled button is drawn at 20% opacity; an enabled one is fully opaque.
        mSaveButton.setAlpha(enabled ? 1f : 0.2f);
    }

    private void generateSource(Card cardToCreate) {
        // The dialog can't be cancelled, so it stays up until onError, onRequestSuccess,
        // onRequestFailed or the no-activity branch of onSuccess dismisses it.
        mProgressDialog.show();
        StripeUtils.generateSourceFromCard(cardToCreate, this);
    }

    @Override
    public void onError(Exception error) {
        // Any failure to create the source is shown to the user as an invalid card, whatever the
        // cause.
        GBLog.e(TAG, "Source couldn't be created", error);

        mProgressDialog.dismiss();
        Toast.makeText(mProgressDialog.getContext(), Languages.getShopErrorCardInvalid(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Source source) {
        if (getActivity() != null) {
            // Only the Stripe source id is sent to the server, and this fragment receives the
            // outcome through onRequestSuccess or onRequestFailed. With no activity, the request
            // is skipped and only the dialog is closed.
            GBApiCommerceUserManager.instance().doAddCard(getActivity(), this, source.getId(), false);
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSuccess() {
        mProgressDialog.dismiss();
        // The add-payment-info event is tracked only after the server has accepted the card.
        StatsManager.getInstance().trackAddPaymentInfo();
        if (getActivity() != null) {
            // Closing the host activity leaves the screen once the card is saved.
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(String error) {
        mProgressDialog.dismiss();
        // Shows the server's error text as is; the screen stays open so the user can retry.
        Toast.makeText(mProgressDialog.getContext(), error, Toast.LENGTH_SHORT).show();
    }

    /// CARD IO

    private static final int MY_SCAN_REQUEST_CODE = 4003;
    /**
     * Without camera permission, it asks for permission instead. onRequestPermissionsResult calls
     * back here once permission is granted. With no activity attached, nothing happens.
     */
    private void startScanning() {
        if (PermissionsUtils.isCameraPermissionGranted()) {
            if (getActivity() != null) {
                UiUtils.hideSoftKeyboard(getActivity());

                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                // The scanner only has to read the card number; expiry, CVV and cardholder name
                // are not required, and its logo is hidden.
                scanIntent.putExtra("io.card.payment.requireExpiry", false);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.requireCardholderName", false);
                scanIntent.putExtra("io.card.payment.hideLogo", true);

                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        }
        else {
            PermissionsUtils.requestCameraPermissionFromFragment(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 0 checks the camera permission again: if granted, scanning restarts;
            // otherwise a permission toast is shown. Every other code goes to the parent.
            case 0: {
                if (PermissionsUtils.isCameraPermissionGranted()) {
                    startScanning();
                }
                else {
                    PermissionsUtils.showToastForCameraPermission();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for MY_SCAN_REQUEST_CODE that carry data are handled. Without the
        // scan-result extra, the fields are left as they are.
        if (requestCode == MY_SCAN_REQUEST_CODE && data != null) {
            if (data.hasExtra("io.card.payment.scanResult")) {

                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                // Filling the fields this way goes through the card input view; whether it re-runs
                // validation depends on that view.
                mCardInputView.fillCreditCardFromScan(scanResult);
            }
        }
    }

    /// UI params

    public static class UIParams implements Serializable
    {
        /**
         * UIParams travels through the arguments bundle as a Serializable. Its font and button
         * settings are written along with it, so they must be serializable too.
         */
        public int backgroundColor;
        public GBSettingsFont pageTitleFont;
        public GBSettingsButton saveButtonSettings;
        public GBSettingsFont textFont;
        public GBSettingsFont infosFont;

        @Deprecated
        public int actionButtonBackgroundcolor;
        @Deprecated
        public int actionButtoncolor;
    }

}
