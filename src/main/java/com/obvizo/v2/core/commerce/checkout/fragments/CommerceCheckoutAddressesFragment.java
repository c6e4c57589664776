/*
 * Shows the signed-in customer's saved addresses as a radio list during checkout and hands the
 * picked address back to the calling activity. onCreate reads the design settings once into a
 * UIParams holder, onCreateView inflates the layout and styles the empty state, and onStart
 * rebuilds the whole list each time the fragment becomes visible. The rebuild therefore also picks
 * up an address saved in another screen. Tapping a radio ends the host activity with the chosen
 * address id and the isShipping flag as its result. Both add-address buttons open the address
 * form, styled with form settings taken from the same design source.
 */
package com.obvizo.v2.core.commerce.checkout.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddAddressFragment;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CommerceCheckoutAddressesFragment extends CommerceCheckoutModalBaseFragment {

    @SuppressWarnings("unused")
    private static final String TAG = CommerceCheckoutAddressesFragment.class.getSimpleName();

    /**
     * Id of the address listed first and marked selected; when blank at refresh time it is
     * replaced by the customer's default address.
     */
    private String currentSelectedAddressId;

    private ViewGroup addressesContainer;
    /**
     * Recreated on every list rebuild and null until the first one; refreshSelectedAddresses skips
     * its work while it is null.
     */
    private ShopRadioGroupHandler addressesHandler;
    /**
     * Not used for display; only copied into the result intent so the caller knows which address
     * slot the pick is for.
     */
    private boolean isShipping;
    private View emptyContainerView;
    private UIParams uiParams;

    /**
     * Public no-arg constructor that Android uses when it re-creates the fragment; on that path
     * mSectionId, the selected id and isShipping keep their defaults (null, null, false).
     */
    public CommerceCheckoutAddressesFragment() {

    }

    /**
     * Fragment used to pick an address for checkout, starting from a previously chosen address id.
     */
    public CommerceCheckoutAddressesFragment(String sectionID, String currentSelectedAddressId, boolean isShipping) {
        super(sectionID);

        this.currentSelectedAddressId = currentSelectedAddressId;
        this.isShipping = isShipping;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads uiParams.backgroundColor straight away.
        generateUIParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the empty-state button, which addAddressClickListener disables on tap so that
        // a double tap cannot open the form twice; the list's own add button is rebuilt in
        // onStart, so it is already enabled.
        emptyContainerView.findViewById(R.id.empty_action_button).setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.PopularMusikBlackPink.myapp.R.layout.shop_profile_address_fragment, container, false);
        // Adds the navbar height to the top padding so the first row starts below the navbar
        // instead of under it.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), view.getPaddingRight(), view.getPaddingBottom());
        view.setBackgroundColor(uiParams.backgroundColor);

        emptyContainerView = view.findViewById(R.id.empty_container);
        addressesContainer = ((ViewGroup) view.findViewById(R.id.profile_addresses_container));

        ObservableScrollView addressesScrollView = ((ObservableScrollView) view.findViewById(R.id.profile_addresses_scrollview));
        addressesScrollView.setPadding(addressesScrollView.getPaddingLeft(), addressesScrollView.getPaddingTop(), addressesScrollView.getPaddingRight(), addressesScrollView.getPaddingBottom());
        // Lets rows scroll through the padded area rather than being clipped at the padding edge.
        addressesScrollView.setClipToPadding(false);

        // The navbar scroll behaviour is wired only when the host activity has a navbar; other
        // hosts get a plain scroll view.
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView())
                    .setAnimThreshold(0)
                    .setScrollView(addressesScrollView)
                    .build();
        }

        initEmptyViewUI();
        return view;
    }

    private void generateUIParams() {

        // Guard so the settings are read only once per fragment instance, even if onCreate runs
        // again.
        if (uiParams != null) return;

        uiParams = new UIParams();
        uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();
        uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

        // Background color
        int backgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        int backgroundOpacity = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        // The list background combines the configured colour with a separate opacity setting; the
        // form screen reuses this same value.
        int opacifiedBackgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);

        uiParams.backgroundColor = opacifiedBackgroundColor;

        // Adding address button
        uiParams.newAddressButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        // Both the empty-state button and the button under the list are styled from the same
        // new-address setting.
        uiParams.noAddressAddButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.addAddressLabel = Languages.getCommerceCheckoutAddAddress();

        // ShopRadioButton container
        uiParams.radioButtonUIParams = new ShopRadioView.UIParams();
        uiParams.radioButtonUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.radioButtonUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        // The delete icon takes the title font colour; onRadioDelete below does nothing, so
        // tapping delete has no effect here.
        uiParams.radioButtonUIParams.deleteIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

        // Form screen
        uiParams.formUIParams = new ProfileCustomerAddAddressFragment.UIParams();
        uiParams.formUIParams.backgroundColor = uiParams.backgroundColor;
        uiParams.formUIParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSaveaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        uiParams.formUIParams.crossButtonColor = uiParams.titleFont.getColor();
        uiParams.formUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        // The form page title keeps the checkout title font's colour and face but is sized like
        // the navbar title.
        uiParams.formUIParams.pageTitleFont.setSize(Settings.getGbsettingsNavbarTitlefont().getSize());

        GBSettingsFont fieldTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        GBSettingsFont fieldColorRef = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
        // Form fields have no fill; their label and border both take the colour of the checkout
        // text font, while the typed text uses the subtitle font.
        uiParams.formUIParams.fieldBackgroundColor = Color.TRANSPARENT;
        uiParams.formUIParams.fieldTextFont = fieldTextFont;
        uiParams.formUIParams.fieldLabelColor = fieldColorRef.getColor();
        uiParams.formUIParams.fieldBoderColor = fieldColorRef.getColor();
    }

    private void initEmptyViewUI() {

        GBTextView emptyTextView = ((GBTextView) emptyContainerView.findViewById(R.id.empty_textview));
        emptyTextView.setGBSettingsFont(uiParams.emptyScreenTextFont);
        emptyTextView.setText(Languages.getShopProfileNoAddress());

        ImageView iconImageView = ((ImageView) emptyContainerView.findViewById(R.id.empty_icon_imageview));
        iconImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(com.PopularMusikBlackPink.myapp.R.drawable.ic_profile_shop_addresses_icon));
        iconImageView.setColorFilter(uiParams.emptyScreenIconColor);

        GBButtonIcon actionBtn = ((GBButtonIcon) emptyContainerView.findViewById(R.id.empty_action_button));
        // Both add buttons use styling level 1, so the empty-state button and the one under the
        // list look alike.
        actionBtn.styleButtonWithLevel(1, uiParams.noAddressAddButton);
        actionBtn.setText(Languages.getCommerceCheckoutAddAddress());
        actionBtn.setOnClickListener(addAddressClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUI();
    }


    /**
     * Rebuilds the list from the customer's current addresses, or shows the empty state if there
     * are none.
     */
    private void refreshUI() {

        // onStart can run before onCreateView has created the container, and then there is nothing
        // to rebuild yet.
        if (addressesContainer == null) return;

        // Also removes the add button added by the previous rebuild, so only one add button is
        // ever present.
        addressesContainer.removeAllViews();

        GBCustomer customer = GBAppUser.instance().getCustomer();
        // With no addresses the handler is not rebuilt and the empty-state view with its own add
        // button is shown instead.
        if (!customer.hasAddress()) {
            showEmptyView();
            return;
        }

        if (!Utils.isStringValid(currentSelectedAddressId)) {
            currentSelectedAddressId = customer.getDefaultAddress();
        }

        // The order matters: the radios must exist and be registered with the handler before one
        // can be selected, and the add button is added last so it sits below every address.
        refreshAddressUI(uiParams.radioButtonUIParams);
        refreshSelectedAddresses();
        addAddAddressButton();

        hideEmptyView();
    }

    private void refreshAddressUI(ShopRadioView.UIParams uiParams) {
        // Each rebuild gets a new handler, because the old radio views were removed from the
        // container.
        addressesHandler = new ShopRadioGroupHandler(addressClickListener, false);

        List<GBCustomerAddress> addresses = GBAppUser.instance().getCustomer().getAllAddresses();
        List<GBCustomerAddress> refined = new ArrayList<>();

        // The selected address is listed first
        for (GBCustomerAddress address : addresses) {
            if (address.getId().equalsIgnoreCase(currentSelectedAddressId)) {
                refined.add(0, address);
            } else {
                refined.add(address);
            }
        }

        // Only the first row gets no top margin, so the list starts flush with the container's
        // top.
        boolean isFirst = true;
        for (GBCustomerAddress address : refined) {
            addRadioView(uiParams, addressesContainer, address, addressesHandler, isFirst);
            isFirst = false;
        }
    }

    private void addRadioView(ShopRadioView.UIParams uiParams, ViewGroup parent, GBCustomerAddress address, ShopRadioGroupHandler handler, boolean isFirst) {
        int margin = isFirst ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(com.PopularMusikBlackPink.myapp.R.dimen.profile_shop_address_margin);
        ShopRadioButtonContainer shopRadioButtonContainer = new ShopRadioButtonContainer(getContext());
        shopRadioButtonContainer.initUI(uiParams);
        shopRadioButtonContainer.setContent(AddressFormatter.getFormattedAddress(address), null);
        // Links the radio to the address id; the same id comes back as the tag in
        // addressClickListener and setSelectedRadio.
        handler.listenTo(shopRadioButtonContainer, address.getId());
        // The view is added before its layout params are read, because addView gives a child
        // without params the parent's default ones; the cast assumes the container is a
        // LinearLayout.
        parent.addView(shopRadioButtonContainer);

        LinearLayout.LayoutParams layoutParam = ((LinearLayout.LayoutParams) shopRadioButtonContainer.getLayoutParams());
        layoutParam.topMargin = margin;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shopRadioButtonContainer.setLayoutParams(layoutParam);
    }

    private void addAddAddressButton() {
        // Built in code on every rebuild and added as the last child of the address list.
        GBButtonIcon button = new GBButtonIcon(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(com.PopularMusikBlackPink.myapp.R.dimen.profile_shop_address_button_margin);
        button.setLayoutParams(params);
        button.styleButtonWithLevel(1, uiParams.newAddressButton);
        button.setText(Languages.getCommerceCheckoutAddAddress());
        button.setOnClickListener(addAddressClickListener);
        addressesContainer.addView(button);
    }

    private void showEmptyView() {
        emptyContainerView.setVisibility(View.VISIBLE);
        addressesContainer.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        emptyContainerView.setVisibility(View.GONE);
        addressesContainer.setVisibility(View.VISIBLE);
    }

    private void refreshSelectedAddresses() {
        // Called only after refreshAddressUI in refreshUI, but the guard also covers calls made
        // before any list exists.
        if (addressesHandler == null) return;

        addressesHandler.setSelectedRadio(currentSelectedAddressId);
    }

    /**
     * Shared by the empty-state button and the list button; the tapped view stays disabled until
     * onResume re-enables it (for the empty-state button) or the list is rebuilt.
     */
    private View.OnClickListener addAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                v.setEnabled(false);
                ProfileActionScreenActivity.startActivityAddAddress(getActivity(), mSectionId, uiParams.formUIParams);
            }
        }
    };

    private ShopRadioGroupHandler.OnRadioClickListener addressClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
        @Override
        public void onRadioClick(String tag, View v) {
            // The caller reads the result from the ADDRESS_ID and IS_SHIPPING extras; ADDRESS_ID
            // is the id given to the handler in addRadioView.
            Intent intent = new Intent();
            intent.putExtra("ADDRESS_ID", tag);
            intent.putExtra("IS_SHIPPING", isShipping);
            // Choosing an address closes the whole host activity with RESULT_OK, not just this
            // fragment.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        @Override
        public void onRadioDelete(String tag, View v) {

        }
    };

    /**
     * Holder for every style value, filled once by generateUIParams and passed on to the radio
     * rows and the address form screen.
     */
    public static class UIParams {
        public GBSettingsButton newAddressButton;
        public GBSettingsButton noAddressAddButton;
        public String addAddressLabel;
        public GBSettingsFont emptyScreenTextFont;
        public int emptyScreenIconColor;
        public GBSettingsFont titleFont;
        public int backgroundColor;
        public ShopRadioView.UIParams radioButtonUIParams;
        public ProfileCustomerAddAddressFragment.UIParams formUIParams;
    }
}
