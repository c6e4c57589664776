/*
 * Shows a form for a new customer address and submits it as a new address for the current
 * customer. onCreate settles the styling params, and onCreateView builds and styles the form,
 * fills the names of a logged-in user and starts watching a LiveData of regions. Picking a country
 * asks GeoAPIManager for its states. The answer comes back in onRequestResponse, is sorted, and is
 * posted to mStatesLiveData, whose observer rebuilds the state dropdown. Typing a postal code
 * guesses a state and selects it. Saving checks the fields in order, then the network, then sends
 * the address and finishes the activity on success.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.app.Activity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.commerce.data.requests.GeoAPIManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AddressStateGuesser;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileDropdown;
import com.obvizo.v2.data.DesignSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements the GeoAPIManager listener so the states list for the chosen country arrives in
 * onRequestResponse.
 */
public class ProfileCustomerAddAddressFragment extends ProfileCustomerDetailBaseFragment implements GeoAPIManager.GeoAPIManagerListener {

    private static final String TAG = ProfileCustomerCardsFragment.class.getSimpleName();

    private GBProfileBasicField mAddressField;
    private GBProfileBasicField mAddress2Field;
    private GBProfileBasicField mZipcodeField;
    private GBProfileBasicField mCityField;
    private GBProfileDropdown mCountryField;
    private GBProfileDropdown mStateField;
    private GBProfileBasicField mCompanyField;
    private GBProfileBasicField mFirstnameField;
    private GBProfileBasicField mLastnameField;

    private ScrollView mScrollView;
    /**
     * Styling for the whole form. The three-argument constructor sets it first, then the
     * "ui_params" argument, then the design-settings defaults in onCreate. It must be non-null
     * before onCreateView, which reads it at once.
     */
    private UIParams mUIParams;

    /**
     * Sorted regions of the selected country. Positions in this list match the positions in the
     * state dropdown, which the observer builds in the same order.
     * getStateCodeFromSelectedDropdown and getStateIndexByZipcode rely on that match. The value
     * stays null until the first states response.
     */
    private MutableLiveData<List<GBGeoRegion>> mStatesLiveData = new MutableLiveData<>();

    public ProfileCustomerAddAddressFragment() {
        super();
    }

    public ProfileCustomerAddAddressFragment(String sectionId) {
        super(sectionId);
    }

    /**
     * Params passed here live only in the field. If the framework rebuilds the fragment with the
     * no-argument constructor, onCreate falls back to the arguments or to the defaults.
     */
    public ProfileCustomerAddAddressFragment(String sectionId, UIParams params) {
        super(sectionId);
        this.mUIParams = params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is read only when no params came through the constructor, so constructor
        // params take priority.
        if (getArguments() != null && this.mUIParams == null) {
            this.mUIParams = (UIParams) getArguments().getSerializable("ui_params");
        }
        if (this.mUIParams == null) {
            generateDefaultUIParams();
        }
    }

    /**
     * Builds styling from the design settings of mSectionId with the COMMERCE_PROFILE type. The
     * cross button takes the page title font color. Field border and label share the infos font
     * color, and field backgrounds are transparent.
     */
    private void generateDefaultUIParams() {
        mUIParams = new UIParams();
        mUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.crossButtonColor = DesignSettings.getGbsettingsSectionsDesignAddressPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE).getColor();
        mUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignAddressPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignAddressSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignAddressTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        GBSettingsFont infosFont = DesignSettings.getGbsettingsSectionsDesignAddressInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.fieldBackgroundColor = Color.TRANSPARENT;
        mUIParams.fieldBoderColor = infosFont.getColor();
        mUIParams.fieldTextFont = textFont;
        mUIParams.fieldLabelColor = infosFont.getColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.shop_profile_add_address_fragment, container, false);
        result.setBackgroundColor(mUIParams.backgroundColor);

        // Only when hosted by the checkout activity does the top padding grow by the navbar height
        // of this section.
        if (getActivity() != null && getActivity() instanceof CommerceCheckoutCustomerActivity) {
            int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
            result.setPadding(result.getPaddingLeft(), result.getPaddingTop() + navbarHeight, result.getPaddingRight(), result.getPaddingBottom());
        }

        GBButtonIcon saveButton = result.findViewById(com.obvizo.v2.R.id.profile_add_address_save_button);
        saveButton.styleButtonWithLevel(1, mUIParams.saveButtonSettings);
        saveButton.setText(Languages.getShopProfileAddressSave());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getInvalidField also plays the error animation on the field it returns, so this
                // single call both checks the form and gives feedback.
                View invalidField = getInvalidField();
                if (invalidField == null) {
                    // fields are ok
                    if (getActivity() != null) {
                        UiUtils.hideSoftKeyboard(getActivity());
                    }
                    // Without a network, no request is sent. An error banner with id "addAddress"
                    // shows for 2000 ms, and the banner view set up below with the same id
                    // displays it.
                    if (!GBNetworkManager.isNetworkAvailable()) {
                        BannerMessageManager.getInstance().displayMessage("addAddress", new BannerMessageManager.BannerMessageData(Languages.getNoConnectionError()).setType(BannerMessageManager.InfoBannerType.ERROR).setTimeout(2000));
                    } else {
                        addAddress();
                    }
                } else {
                    // some field is invalid
                    showIncorrectField(invalidField);
                }
            }
        });
        // inflateViews must come before initUI, which uses every field it looks up. The states
        // observer is bound to the activity's lifecycle, not the fragment's, and is added only
        // once mStateField exists.
        inflateViews(result);
        initUI();
        mStatesLiveData.observe(getActivity(), mStatesObserver);

        BannerMessageView bannerView = result.findViewById(R.id.view_top_banner);
        // This id must match the one passed to displayMessage in the save handler, or the offline
        // banner has no view to appear in.
        bannerView.setBannerId("addAddress");

        return result;
    }

    private void inflateViews(View parentView) {
        mScrollView = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_scrollview);
        mFirstnameField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_firstname_field);
        // Puts focus on the first-name field and asks the window to show the soft keyboard when
        // the form opens.
        mFirstnameField.getEditText().requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mLastnameField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_lastname_field);
        mCompanyField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_company_field);
        mAddressField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_address_field);
        mAddress2Field = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_address2_field);
        mZipcodeField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_zipcode_field);
        mCityField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_city_field);
        mCountryField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_country_field);
        mStateField = parentView.findViewById(com.obvizo.v2.R.id.profile_add_address_state_field);
    }

    private void initUI() {
        GBAbsField.UIParams fieldsUIParams = new GBAbsField.UIParams();
        fieldsUIParams.mFieldBackgroundColor = mUIParams.fieldBackgroundColor;
        fieldsUIParams.mFieldBorderColor = mUIParams.fieldBoderColor;
        fieldsUIParams.mFieldTextFont = mUIParams.fieldTextFont;
        fieldsUIParams.mLabelColor = mUIParams.fieldLabelColor;

        // lastname field
        mLastnameField.initField(fieldsUIParams, true);
        mLastnameField.setLabel(Languages.getShopLastName());
        mLastnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // firstname field
        mFirstnameField.initField(fieldsUIParams, true);
        mFirstnameField.setLabel(Languages.getShopFirstName());
        mFirstnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // company field
        mCompanyField.initField(fieldsUIParams, false);
        mCompanyField.setLabel(Languages.getShopCompany());
        mCompanyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // address field
        mAddressField.initField(fieldsUIParams, true);
        mAddressField.setLabel(Languages.getAddress());
        mAddressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // address 2 field
        mAddress2Field.initField(fieldsUIParams, false);
        mAddress2Field.setLabel(Languages.getAddressLine2());
        mAddress2Field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // zipcode field
        mZipcodeField.initField(fieldsUIParams, true);
        mZipcodeField.setLabel(Languages.getPostalOrZipCode());
        mZipcodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // On each postal-code edit, tries to guess the state and select it. Before any states have
        // loaded, the guess index is -1 and updateStateByIndex changes nothing.
        mZipcodeField.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // unused
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int stateIndex = getStateIndexByZipcode(charSequence.toString());
                updateStateByIndex(stateIndex);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // unused
            }
        });

        // city field
        mCityField.initField(fieldsUIParams, true);
        mCityField.setLabel(Languages.getCity());
        mCityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // country field
        mCountryField.initField(fieldsUIParams, true);
        mCountryField.setLabel(Languages.getCountry());
        // Fills the country list and picks the default country before the selection listener is
        // set.
        generateCountriesElements();
        mCountryField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each country choice asks for that country's states. The answer comes back in
                // onRequestResponse and replaces the state dropdown through mStatesLiveData.
                requestStatesForSelectedDropdown();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // unused
            }
        });

        // state field
        mStateField.initField(fieldsUIParams, true);
        mStateField.setLabel(Languages.getStateOrRegion());
        // Runs last, so names are written into fields that are already set up.
        autoFillFields();
    }

    /**
     * Fills only first and last name, and only for a logged-in user whose stored value passes
     * Utils.isStringValid. All other fields start empty.
     */
    private void autoFillFields() {
        if (GBApiUserManager.instance().isLoggedIn()) {
            GBCustomer customer = GBAppUser.instance().getCustomer();

            // set firstname
            if (Utils.isStringValid(customer.getFirstName())) {
                mFirstnameField.setText(customer.getFirstName());
            }

            // set lastname
            if (Utils.isStringValid(customer.getLastName())) {
                mLastnameField.setText(customer.getLastName());
            }
        }
    }

    /**
     * Turns the region list into names in the same order and rebuilds the state dropdown. A null
     * list counts as empty. The selected item is the state guessed from the current postal code
     * when a match is found, and index 0 otherwise. An empty list hides the dropdown.
     */
    private Observer<List<GBGeoRegion>> mStatesObserver = new Observer<List<GBGeoRegion>>() {
        @Override
        public void onChanged(List<GBGeoRegion> gbGeoRegions) {
            List<String> stringsList = new ArrayList<>();
            if (gbGeoRegions != null) {
                for (GBGeoRegion gbGeoRegion : gbGeoRegions) {
                    stringsList.add(gbGeoRegion.getRegionName());
                }
            }
            int selectedIndex = 0;
            if (mZipcodeField != null) {
                // The guess is skipped for an empty list, since getStateIndexByZipcode would
                // return -1 anyway.
                if (mZipcodeField.getEditText() != null && !stringsList.isEmpty()) {
                    int autoDetectIndex = getStateIndexByZipcode(mZipcodeField.getEditText().getText().toString());
                    if (autoDetectIndex != -1) {
                        selectedIndex = autoDetectIndex;
                    }
                }
            }
            mStateField.refreshSpinnerElements(stringsList, selectedIndex);
            mStateField.setVisibility(stringsList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Chooses the default country. The first choice is the device locale's country name, looked up
     * in the sorted list; indexOf gives -1 when that name is absent. The shop's own address
     * country code replaces it when one is stored.
     */
    private void generateCountriesElements() {
        List<String> countries = LocalizedCountries.getInstance().getCountryNamesSorted();

        final int defaultCounytIndex = countries.indexOf(Locale.getDefault().getDisplayCountry(Locale.getDefault()));
        int finalCountyIndex = defaultCounytIndex;
        GBCommerceBaseInfos commerceBaseInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();
        if (commerceBaseInfos != null && commerceBaseInfos.commerce_address.country != null) {
            // Maps each listed name back to its code and keeps the first exact, case-sensitive
            // match. For example, if the shop's code equals the code of the 5th name, index 4 is
            // used. With no match, the locale index, possibly -1, is kept.
            for (int i = 0; i < countries.size(); i++) {
                String country = countries.get(i);
                String countryCode = LocalizedCountries.getInstance().getCodeByCountryName(country);
                if (commerceBaseInfos.commerce_address.country.contentEquals(countryCode)) {
                    finalCountyIndex = i;
                    break;
                }
            }
        }

        mCountryField.refreshSpinnerElements(countries, finalCountyIndex);
    }

    /**
     * Turns the selected country name into its code, upper-cased with Locale.ROOT so the result
     * does not depend on the device language.
     */
    private String getCountryCodeFromSelectedDropdown() {
        String regionName = mCountryField.getFieldData();
        String regionCode = LocalizedCountries.getInstance().getCodeByCountryName(regionName);
        regionCode = regionCode.toUpperCase(Locale.ROOT);
        return regionCode;
    }

    /**
     * Returns the code of the selected region, or an empty string when the dropdown is empty or
     * its position falls outside the loaded list. This relies on dropdown positions matching
     * mStatesLiveData positions.
     */
    private String getStateCodeFromSelectedDropdown() {
        String defaultValue = "";
        if (mStateField.getSpinner().getCount() > 0) {
            int selectedIndex = mStateField.getSpinner().getSelectedItemPosition();
            List<GBGeoRegion> gbGeoRegions = mStatesLiveData.getValue();
            if (gbGeoRegions != null && selectedIndex != -1 && selectedIndex < gbGeoRegions.size()) {
                GBGeoRegion region = gbGeoRegions.get(selectedIndex);
                defaultValue = region.getRegionCode();
            }
        }
        return defaultValue;
    }

    /**
     * Sends every field value plus the country and state codes. On success inside checkout, it
     * returns RESULT_OK with the customer's default address as ADDRESS_ID and IS_SHIPPING true. In
     * every success case the activity then finishes. On failure, the server message appears as a
     * toast and the form stays open.
     */
    private void addAddress() {
        if (getActivity() != null) {
            GBApiCommerceUserManager.instance().doAddAddress(getActivity(), new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    if (getActivity() != null) {
                        if (getActivity() instanceof CommerceCheckoutCustomerActivity) {
                            Intent result = new Intent();
                            result.putExtra("ADDRESS_ID", GBAppUser.instance().getCustomer().getDefaultAddress());
                            result.putExtra("IS_SHIPPING", true);
                            getActivity().setResult(Activity.RESULT_OK, result);
                        }
                        getActivity().finish();
                    }
                }

                @Override
                public void onRequestFailed(String error) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }, mFirstnameField.getFieldData(), mLastnameField.getFieldData(), mCompanyField.getFieldData(), mAddressField.getFieldData(), mAddress2Field.getFieldData(), mZipcodeField.getFieldData(), mCityField.getFieldData(), getCountryCodeFromSelectedDropdown(), getStateCodeFromSelectedDropdown());
        }
    }

    /**
     * Check all field's validity
     *
     * @return the invalid field if found, else null
     */
    private View getInvalidField() {
        // Checks run in a fixed order: first name, last name, company, both address lines, postal
        // code, city, country, state. The first failure returns at once, so only one field shows
        // an error per tap.
        if (!mFirstnameField.isFieldReadyToBeSent()) {
            // firstname field not ok, animate
            mFirstnameField.animateFieldError(Languages.getShopErrorFirstnameRequired());
            return mFirstnameField;
        }

        if (!mLastnameField.isFieldReadyToBeSent()) {
            // lastname field not ok, animate
            mLastnameField.animateFieldError(Languages.getShopErrorLastnameRequired());
            return mLastnameField;
        }

        if (!mCompanyField.isFieldReadyToBeSent()) {
            // company field not ok, animate
            mCompanyField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mCompanyField;
        }

        if (!mAddressField.isFieldReadyToBeSent()) {
            // address field not ok, animate
            mAddressField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mAddressField;
        }

        if (!mAddress2Field.isFieldReadyToBeSent()) {
            // address2 field not ok, animate
            mAddress2Field.animateFieldError(Languages.getShopErrorFieldRequired());
            return mAddress2Field;
        }

        if (!mZipcodeField.isFieldReadyToBeSent()) {
            // zipcode field not ok, animate
            mZipcodeField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mZipcodeField;
        }

        if (!mCityField.isFieldReadyToBeSent()) {
            // city field not ok, animate
            mCityField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mCityField;
        }

        // The country counts as valid when its name maps to a code that passes
        // Utils.isStringValid.
        if (!Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
            // country field not ok, animate
            mCountryField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mCountryField;
        }

        // A state is required only when the dropdown has entries. For countries without regions,
        // this check is skipped.
        if (mStateField.getSpinner().getCount() > 0 && !Utils.isStringValid(mStateField.getFieldData())) {
            // state field not ok, animate
            mStateField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mStateField;
        }

        return null;
    }

    /**
     * Passes this fragment as the listener, so the answer arrives in onRequestResponse.
     */
    private void requestStatesForSelectedDropdown() {
        GeoAPIManager.instance().getStates(this, getCountryCodeFromSelectedDropdown());
    }

    /**
     * Sorts a copy of the received list by region name, leaving the caller's list untouched.
     * postValue can be called from any thread and delivers on the main thread. A null answer posts
     * an empty list, so the observer hides the state dropdown.
     */
    @Override
    public void onRequestResponse(List<GBGeoRegion> states) {
        if (states != null) {
            ArrayList<GBGeoRegion> modifiedStates = new ArrayList<>();
            modifiedStates.addAll(states);
            Collections.sort(modifiedStates, new GBGeoRegion.RegionNameComparator());
            mStatesLiveData.postValue(modifiedStates);
        } else {
            mStatesLiveData.postValue(new ArrayList<GBGeoRegion>());
        }
    }

    private void showIncorrectField(View view) {
        // Scrolls to the field's top offset within its parent, then moves focus onto it.
        mScrollView.smoothScrollTo(0, view.getTop());
        view.requestFocus();
    }

    /**
     * Returns the position in the loaded states list of the state guessed from the country and
     * postal code. It returns -1 when there is no guess, no list, or no match. For example, if the
     * guessed code exactly equals the code of the third region, the result is 2.
     */
    private int getStateIndexByZipcode(String postalCode) {
        String targetedCountry = getCountryCodeFromSelectedDropdown();
        String guessedStateCode = AddressStateGuesser.getState(targetedCountry, postalCode);
        if (guessedStateCode != null) {
            List<GBGeoRegion> stateList = mStatesLiveData.getValue();
            if (stateList != null && !stateList.isEmpty()) {
                for (int i = 0; i < stateList.size(); i++) {
                    GBGeoRegion stateInList = stateList.get(i);
                    String stateInListCode = stateInList.getRegionCode();
                    if (stateInListCode.contentEquals(guessedStateCode)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * An index of -1 leaves the current choice alone. setSelection is called only when the
     * position actually changes.
     */
    private void updateStateByIndex(int index) {
        if (index != -1) {
            int currentStateIndex = mStateField.getSpinner().getSelectedItemPosition();
            if (currentStateIndex != index) {
                mStateField.getSpinner().setSelection(index);
            }
        }
    }

    /**
     * Serializable so it can travel in the fragment arguments under "ui_params" and be read back
     * in onCreate.
     */
    public static class UIParams implements Serializable {
        public int backgroundColor;
        public int crossButtonColor;
        public GBSettingsFont pageTitleFont;
        public GBSettingsButton saveButtonSettings;
        public int fieldBoderColor;
        public int fieldBackgroundColor;
        public GBSettingsFont fieldTextFont;
        public int fieldLabelColor;
    }
}
