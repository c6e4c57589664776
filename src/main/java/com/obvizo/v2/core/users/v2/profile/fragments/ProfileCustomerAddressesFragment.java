/*
 * Shows the signed-in customer's saved addresses as a list of radio rows with the default address
 * first. Tapping a row asks the server to make it the default. A navbar Modify button puts every
 * row into delete mode, and an add button opens the add-address screen. onCreate builds the style
 * bundle and the shared delete-mode flag, onCreateView builds the static layout and navbar button,
 * and onStart rebuilds the list from GBAppUser each time the fragment becomes visible.
 * Default-address changes report back through this fragment's own listener methods; deletions use
 * an inline listener that rebuilds the list.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.AddressFormatter;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for default-address updates, so a successful update re-marks the selected
 * row and a failure shows a toast.
 */
public class ProfileCustomerAddressesFragment extends ProfileCustomerDetailBaseFragment implements GBApiUserManager.GBApiUserListener{


    private static final String TAG = ProfileCustomerAddressesFragment.class.getSimpleName();
    /**
     * Holds the address rows plus a trailing add button; it stays null until onCreateView, which
     * is why refreshUI checks it first.
     */
    private ViewGroup addressesContainer;
    /**
     * Replaced on every list rebuild and null until the first one, so refreshSelectedAddresses
     * guards against null.
     */
    private ShopRadioGroupHandler addressesHandler;
    private View emptyContainerView;
    private CommonNavbarButton mNavbarModifyButton;
    private UIParams uiParams;
    /**
     * One LiveData instance is handed to every row through setDeleteModeOn, so flipping it
     * switches delete mode on all rows at once; onCreate starts it at false.
     */
    private MutableLiveData<Boolean> isDeleteEnabledLiveData;
    public ProfileCustomerAddressesFragment() {
        super();
    }

    public ProfileCustomerAddressesFragment(final String sectionID) {
        super(sectionID);
    }


    /**
     * Used by both the empty-screen button and the in-list button, and both of those views are
     * GBButtonIcon, so the cast holds. The button is disabled on click so a second tap cannot
     * launch the screen twice. onResume re-enables only the empty-screen button; the list button
     * is recreated by the next refreshUI.
     */
    private View.OnClickListener addAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(getActivity() != null){
                ((GBButtonIcon)v).setEnabled(false);
                ProfileActionScreenActivity.startActivityAddAddress(getActivity(), mSectionId, uiParams.formUIParams);
            }
        }
    };

    private ShopRadioGroupHandler.OnRadioClickListener addressClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
        @Override
        public void onRadioClick(final String addressID, final View view) {
            // This fragment is the listener, so on success onRequestSuccess re-marks the selected
            // row from the customer's stored default.
            GBApiCommerceUserManager.instance().doUpdateDefaultShippingAddress(view.getContext(), addressID, ProfileCustomerAddressesFragment.this);
        }

        @Override
        public void onRadioDelete(final String addressID, final View view) {
            // On success the handler drops the row and refreshUI rebuilds everything, which shows
            // the empty view once the customer has no address left. On failure the handler is told
            // the deletion of that id failed.
            GBApiCommerceUserManager.instance().doDeleteAddress( view.getContext(), new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    addressesHandler.deleteRadioView(addressID);
                    refreshUI();
                }

                @Override
                public void onRequestFailed(final String errorMessage) {
                    addressesHandler.failedDeleting(addressID);
                    // The callback can arrive after the fragment is detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }, addressID, true);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view is built, because the navbar toggle unboxes getValue() and would
        // fail on a null value.
        isDeleteEnabledLiveData = new MutableLiveData<>();
        isDeleteEnabledLiveData.setValue(false);
        // Must run here because onCreateView already reads uiParams.backgroundColor.
        generateUIParams();
    }

    @Override
    public void onResume() {
        // Re-enables the empty-screen button that the click listener disabled, for when the user
        // comes back from the add-address screen; emptyContainerView is set in onCreateView, which
        // runs before onResume.
        super.onResume();
        ((GBButtonIcon)emptyContainerView.findViewById(R.id.empty_action_button)).setEnabled(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.shop_profile_address_fragment, container, false);
        // Adds the navbar height to the top padding so content starts below the navbar. For
        // example, 16px of padding plus a 56px navbar gives 72px.
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), layout.getPaddingRight(), layout.getPaddingBottom());
        layout.setBackgroundColor(uiParams.backgroundColor);
        emptyContainerView = layout.findViewById(R.id.empty_container);
        addressesContainer = layout.findViewById(R.id.profile_addresses_container);
        final ObservableScrollView scrollView = layout.findViewById(R.id.profile_addresses_scrollview);
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        scrollView.setClipToPadding(false);
        // Links navbar behaviour to this scroll view, using an animation threshold of 0.
        if(getActivity() != null && getActivity() instanceof GBNavbarActivity){
            final NavbarScrollHelper.Builder navbarScrollHelperBuilder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            navbarScrollHelperBuilder.setAnimThreshold(0)
                .setScrollView(scrollView)
                .build();
        }

        // The Modify button exists only inside a GBNavbarActivity; otherwise mNavbarModifyButton
        // stays null.
        if(getActivity() instanceof GBNavbarActivity) {
            final String buttonTitle = Languages.getModify();
            final GBSettingsFont font = NavbarSettings.getGbsettingsNavbarActionbuttonTitlefont();
            font.setColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId));
            mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, buttonTitle, font);
            mNavbarModifyButton.setPadding(0, 0, UiUtils.convertDpToPixel(5), 0);
            ((GBNavbarActivity) getActivity()).getNavbarView().addRightButton(mNavbarModifyButton, new View.OnClickListener() {
                public void onClick(final View v) {
                    // Flips the shared flag and swaps the label. For example, false becomes true
                    // and the title changes from Modify to OK, then it goes back on the next tap.
                    boolean isDeleteEnable = !isDeleteEnabledLiveData.getValue();
                    isDeleteEnabledLiveData.setValue(isDeleteEnable);
                    TextView titleTextView = mNavbarModifyButton.findViewById(R.id.tv_title);
                    titleTextView.setText(isDeleteEnable ? Languages.getOk() : Languages.getModify());
                }
            });
        }

        initEmptyViewUI();
        return layout;
    }

    /**
     * Runs only once per fragment because of the null check. Every value is read for mSectionId
     * with the COMMERCE_PROFILE design type.
     */
    private void generateUIParams(){
        if(uiParams == null) {
            uiParams = new UIParams();
            //radio view ui
            final ShopRadioView.UIParams radioUIParams = new ShopRadioView.UIParams();
            radioUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignAddressTextfont(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignAddressTextoptionselectedcolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignAddressTextoptioncolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignAddressOptionbackgroundcolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignAddressOptionselectedbackgroundcolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignAddressOptionbordercolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignAddressOptionradiocolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            radioUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignAddressOptionselectedradiocolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);

            uiParams.radioButtonUIParams = radioUIParams;
            uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignAddressNoaddresstitlefont(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignAddressNoaddressiconcolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignAddressSubtitlefont(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.newAddressButton = DesignSettings.getGbsettingsSectionsDesignAddressAddbutton(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.saveAddressButton = DesignSettings.getGbsettingsSectionsDesignAddressSavebutton(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.noAddressAddButton = DesignSettings.getGbsettingsSectionsDesignAddressNoaddressaddbutton(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE);
            uiParams.addAddressLabel = Languages.getProfileAddAdress();
            // Combines the list background colour with its configured opacity through
            // UiUtils.addOpacity.
            uiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundcolor(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE), DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundopacity(mSectionId,DesignSettings.DesignType.COMMERCE_PROFILE));
        }
    }

    /**
     * Styles the no-address screen: the text, the icon tinted with the configured colour, and an
     * add button that shares the list's add listener.
     */
    private void initEmptyViewUI() {
        GBTextView textView = emptyContainerView.findViewById(R.id.empty_textview);
        textView.setGBSettingsFont(uiParams.emptyScreenTextFont);
        textView.setText(Languages.getShopProfileNoAddress());
        ImageView imageView = emptyContainerView.findViewById(R.id.empty_icon_imageview);
        imageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_addresses_icon));
        imageView.setColorFilter(uiParams.emptyScreenIconColor);
        GBButtonIcon button = emptyContainerView.findViewById(R.id.empty_action_button);
        button.styleButtonWithLevel(1,uiParams.noAddressAddButton);
        button.setText(Languages.getProfileAddAdress());
        button.setOnClickListener(addAddressClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding on every start makes an address added on the other screen appear when the
        // user returns.
        refreshUI();
    }

    /**
     * The order matters: the rows create addressesHandler before refreshSelectedAddresses uses it,
     * and the add button is appended last so it sits below the rows.
     */
    private void refreshUI(){
        if(addressesContainer != null) {
            // Clears the previous rows and button so repeated starts or deletions do not stack
            // duplicates.
            addressesContainer.removeAllViews();
            if(!GBAppUser.instance().getCustomer().hasAddress()){
                showEmptyView();
            }else {
                refreshAddressUI(uiParams.radioButtonUIParams);
                refreshSelectedAddresses();
                addAddAddressButton();
                hideEmptyView();
            }
        }
    }


    /**
     * The uiParams parameter hides the field of the same name, so inside this method it means the
     * radio row styles only.
     */
    private void refreshAddressUI(final ShopRadioView.UIParams uiParams) {
        // A fresh handler is created each time, so it only knows the rows built by this call.
        addressesHandler = new ShopRadioGroupHandler(addressClickListener, true);
        boolean first = true;
        final List<GBCustomerAddress> addressList = new ArrayList<>();
        for (final GBCustomerAddress address: GBAppUser.instance().getCustomer().getAllAddresses()) {
            // Moves the default address to the front and keeps the others in order, comparing ids
            // without regard to case. For example, with A, B, C and default C the list becomes C,
            // A, B. A null default matches nothing, so the order stays unchanged.
            if(address.getId().equalsIgnoreCase(GBAppUser.instance().getCustomer().getDefaultAddress())){
                addressList.add(0,address);
            }else {
                addressList.add(address);
            }
        }
        for (final GBCustomerAddress address: addressList) {
            // Only the first row is passed first=true, so only it gets no top margin.
            addRadioView(uiParams, addressesContainer, address, addressesHandler,first );
            first = false;
        }
    }

    private void addRadioView(final ShopRadioView.UIParams uiParams, final ViewGroup container, final GBCustomerAddress address, final ShopRadioGroupHandler handler, boolean first) {
        int margin = first ? 0: GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin);
        final ShopRadioButtonContainer buttonContainer = new ShopRadioButtonContainer(getContext());
        buttonContainer.initUI(uiParams);

        buttonContainer.setContent(AddressFormatter.getFormattedAddress(address), null);
        handler.listenTo(buttonContainer, address.getId());
        container.addView(buttonContainer);

        // Read after addView so the row has layout params; the cast assumes the container is a
        // LinearLayout.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
        lp.topMargin = margin;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonContainer.setLayoutParams(lp);
        // Binds the row to the shared delete-mode flag, so it follows the navbar toggle.
        buttonContainer.setDeleteModeOn(isDeleteEnabledLiveData);
    }

    private void addAddAddressButton() {
        final GBButtonIcon button = new GBButtonIcon(getActivity());
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_button_margin);
        lp.topMargin = margin;
        button.setLayoutParams(lp);

        button.styleButtonWithLevel(1,uiParams.newAddressButton);
        // Falls back to the language string when the configured label is not valid.
        button.setText(Utils.isStringValid(uiParams.addAddressLabel) ? uiParams.addAddressLabel : Languages.getProfileAddAdress());
        button.setOnClickListener(addAddressClickListener);

        addressesContainer.addView(button);
    }

    /**
     * Hides the Modify button as well, since with no rows there is nothing to delete.
     */
    private void showEmptyView() {
        mNavbarModifyButton.setVisibility(View.GONE);
        emptyContainerView.setVisibility(View.VISIBLE);
        addressesContainer.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        mNavbarModifyButton.setVisibility(View.VISIBLE);
        emptyContainerView.setVisibility(View.GONE);
        addressesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestSuccess() {
        refreshSelectedAddresses();
    }

    @Override
    public void onRequestFailed(final String errorMessage) {
        if(getActivity() != null){
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing before the first list build; otherwise it marks the row whose id equals the
     * customer's default.
     */
    private void refreshSelectedAddresses() {
        if(addressesHandler != null) {
            addressesHandler.setSelectedRadio(GBAppUser.instance().getCustomer().getDefaultAddress());
        }
    }

    /**
     * Holds the style values read from design settings once per fragment by generateUIParams.
     */
    public static class UIParams{
        public ShopRadioView.UIParams radioButtonUIParams;
        public GBSettingsFont emptyScreenTextFont;
        public int emptyScreenIconColor;
        public GBSettingsFont titleFont;
        public GBSettingsButton newAddressButton;
        public GBSettingsButton saveAddressButton;
        public GBSettingsButton noAddressAddButton;
        /**
         * Passed to the add-address activity when either add button is clicked.
         */
        public ProfileCustomerAddAddressFragment.UIParams formUIParams;
        public String addAddressLabel;
        public int backgroundColor;
    }
}
