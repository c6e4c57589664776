/*
 * Lists the signed-in customer's saved payment cards during checkout as a radio group, and tapping
 * a card returns its source id to the host activity as a result under "SOURCE_ID", then finishes
 * it. Design values are gathered once into UIParams in onCreate, before onCreateView reads them.
 * onCreateView requests the card list, and refreshUI rebuilds the rows from the stripe data held
 * by GBAppUser, both on success and on every onStart. When there are no sources, an empty-state
 * panel shows instead, with a button that opens the add-card screen; that button is disabled on
 * tap and re-enabled in onResume.
 */
package com.obvizo.v2.core.commerce.checkout.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.CreditCardFormatter;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerSource;
import com.obvizo.v2.core.users.data.GBCustomerStripeData;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddCardFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerCardsFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerDetailBaseFragment;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommerceCheckoutCardsFragment extends ProfileCustomerDetailBaseFragment {

    private static final String TAG = ProfileCustomerCardsFragment.class.getSimpleName();

    /**
     * Holds one radio row per card plus a trailing add-card button; it is cleared and refilled on
     * each refresh, and it stays null until onCreateView runs, which refreshUI checks for.
     */
    private ViewGroup cardsContainer;
    /**
     * Shown in place of cardsContainer when the customer has no sources; its action button is
     * re-enabled on every resume.
     */
    private View emptyContainerView;

    /**
     * Replaced on every addCardInfosViews call, so selection changes only ever apply to the rows
     * of the latest rebuild.
     */
    private ShopRadioGroupHandler cardsGroupHandler;

    private UIParams uiParams;

    /**
     * Source id to mark as selected. When it is not a valid string, refreshUI fills it with the
     * stripe default source, and that value then persists across later refreshes.
     */
    private String currentSelectedSourceId;

    /**
     * Generic constructor
     */
    public CommerceCheckoutCardsFragment() {

    }

    /**
     * Commerce Fragment constructor
     * @param sectionId section id
     */
    public CommerceCheckoutCardsFragment(String sectionId, String currentSelectedSourceId){
        super(sectionId);
        // A null id here is allowed: the first refresh that finds sources falls back to the
        // customer's default source.
        this.currentSelectedSourceId = currentSelectedSourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads uiParams.backgroundColor and the empty-screen
        // fonts immediately.
        generateDefaultUIParams();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Always enable add card button
        View buttonView = emptyContainerView.findViewById(R.id.empty_action_button);
        buttonView.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.shop_profile_cards_fragment, container, false);

        fragmentView.setBackgroundColor(uiParams.backgroundColor);
        emptyContainerView = fragmentView.findViewById(R.id.empty_container);
        cardsContainer = (ViewGroup) fragmentView.findViewById(R.id.profile_cards_container);

        ObservableScrollView scrollView = (ObservableScrollView)fragmentView.findViewById(R.id.profile_cards_scrollview);

        scrollView.setClipToPadding(false);
        // Pushes content below the navbar by adding its height to the existing top padding, e.g.
        // 16 px plus a 56 px navbar gives 72 px. clipToPadding false lets rows scroll up under the
        // navbar instead of being cut off at the padding edge.
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), scrollView.getPaddingRight(), scrollView.getPaddingBottom());

        // Navbar scroll behaviour is attached only when the host is a GBNavbarActivity; other
        // hosts just get the padded scroll view.
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView())
                    .setAnimThreshold(0)
                    .setScrollView(scrollView)
                    .build();
        }

        // Styled before the request so the empty panel is ready if refreshUI finds no cards.
        initEmptyViewUI();

        // On success refreshUI reads the cards from GBAppUser's customer data rather than from a
        // callback argument.
        GBApiCommerceUserManager.instance().getCardsList(cardsContainer.getContext(), new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                refreshUI();
            }

            @Override
            public void onRequestFailed(final String error) {
                // The callback can arrive after the fragment has left its activity; without this
                // check the toast would have no context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        }, true);


        return fragmentView;
    }

    /**
     * Set up the empty view UI (static design)
     */
    private void initEmptyViewUI()
    {
        GBTextView emptyTextView = (GBTextView)emptyContainerView.findViewById(R.id.empty_textview);
        emptyTextView.setGBSettingsFont(uiParams.emptyScreenTextFont);
        emptyTextView.setText(Languages.getProfileNoCard());

        ImageView emptyIconImageView = (ImageView)emptyContainerView.findViewById(R.id.empty_icon_imageview);
        emptyIconImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_cards_icon));
        emptyIconImageView.setColorFilter(uiParams.emptyScreenIconColor);

        GBButtonIcon emptyActionButton = (GBButtonIcon) emptyContainerView.findViewById(R.id.empty_action_button);
        // Level 2 styling with noCardButtonSettings; the button appended below a non-empty list
        // uses level 1 instead.
        emptyActionButton.styleButtonWithLevel(2, uiParams.noCardButtonSettings);
        emptyActionButton.setText(Languages.getCommerceCheckoutAddCard());
        // Same listener as the list's add-card button, so both entry points open the same screen
        // with the same form design.
        emptyActionButton.setOnClickListener(addCardClickListener);
    }

    /**
     * Shared by both add-card buttons. With no activity the tap is ignored and the button stays
     * enabled. formUIParams is passed so the add-card form matches this checkout design.
     */
    private View.OnClickListener addCardClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (getActivity() != null) {
                v.setEnabled(false);
                ProfileActionScreenActivity.startActivity(getActivity(),
                        ProfileActionScreenActivity.ProfileActionScreenType.ADD_CARD,
                        mSectionId,
                        uiParams.formUIParams);
            }
        }
    };

    @Override
    public void onStart() {
        // Rebuilds the rows from the current stripe data each time the fragment starts, including
        // after coming back from the add-card screen. On the first start cardsContainer is already
        // set, because onCreateView runs before onStart.
        refreshUI();
        super.onStart();
    }

    /***************************************************************************************************
     * UI
     ***************************************************************************************************/
    /***
     * Generate default UI parameters
     */
    private void generateDefaultUIParams()
    {
        // The guard keeps an existing UIParams if this is ever called again, so design values are
        // read only once per instance.
        if (uiParams == null)
        {
            uiParams = new UIParams();

            // Setting static design
            uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The icon tint is the title font's colour; there is no separate design value for it.
            uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

            uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG));

            // All four button settings come from the same newcardbutton design value, so the list,
            // save and empty-state buttons share one style source.
            uiParams.newCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.saveCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.addCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.noCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.addCardLabel = Languages.getCommerceCheckoutAddCard();

            uiParams.radioButtonUIParams = new ShopRadioView.UIParams();
            uiParams.radioButtonUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // optionradiocolor
            uiParams.radioButtonUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // toggleselectedcolor
            uiParams.radioButtonUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // optionbackgroundcolor
            uiParams.radioButtonUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // optionselectedbackgroundcolor
            uiParams.radioButtonUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // subtitlefont
            uiParams.radioButtonUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // optionbordercolor
            uiParams.radioButtonUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // textoptionselectedColor
            uiParams.radioButtonUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG); // textoptionColor
            uiParams.radioButtonUIParams.deleteIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

            uiParams.formUIParams = new ProfileCustomerAddCardFragment.UIParams();
            uiParams.formUIParams.backgroundColor = uiParams.backgroundColor;
            uiParams.formUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The form title keeps the checkout title font but takes its size from the global
            // navbar title font.
            uiParams.formUIParams.pageTitleFont.setSize(Settings.getGbsettingsNavbarTitlefont().getSize());
            uiParams.formUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.formUIParams.infosFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(this.mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The add-card form's save button uses the same settings as the other card buttons.
            uiParams.formUIParams.saveButtonSettings = uiParams.saveCardButtonSettings;
        }
    }

    private void refreshUI() {

        // Skips the rebuild while the view does not exist yet or the activity is gone or
        // finishing, which can happen when the network callback lands late.
        if (cardsContainer != null && getActivity() != null && !getActivity().isFinishing()) {
            // Remove all children views
            cardsContainer.removeAllViews();

            // The container is emptied first, so each refresh fully replaces the rows and the
            // button instead of appending duplicates.
            GBCustomerStripeData stripeData = GBAppUser.instance().getCustomer().getStripeData();

            // A null stripe object, a null list or an empty list all lead to the empty view.
            if (stripeData != null && stripeData.getSources() != null && !stripeData.getSources().isEmpty()) {
                // A selection passed in by the caller wins; the default source is used only when
                // none was given.
                if (!Utils.isStringValid(currentSelectedSourceId)) {
                    currentSelectedSourceId = stripeData.getDefaultSource();
                }

                // Add card info Views
                addCardInfosViews(uiParams.radioButtonUIParams);

                // Runs after the rows exist, because the handler can only select an id that
                // listenTo has registered.
                refreshSelectedCard();

                // Lastly add the add card button
                addAddCardButton();

                // Shows the list and hides the empty panel together, since both occupy the same
                // area.
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Generate radio buttons
     */
    private void addCardInfosViews(ShopRadioView.UIParams uiParams)
    {
        // Add radio containers for cards
        cardsGroupHandler = new ShopRadioGroupHandler(cardRadioClickListener, false);

        // refreshUI has already checked that stripe data and its sources are present before
        // calling this.
        GBCustomerStripeData stripeData = GBAppUser.instance().getCustomer().getStripeData();
        List<GBCustomerSource> defaultSources = stripeData.getSources();
        if(defaultSources != null && defaultSources.size() > 0) {
            // Adding first radio icon
            boolean firstView = true;
            // Rows follow the order of the source list, and only the first gets no top margin;
            // e.g. three cards give margins of 0, m and m.
            for (GBCustomerSource source : defaultSources)
            {
                addRadioView(uiParams, cardsContainer, source, cardsGroupHandler, firstView);
                firstView = false;
            }
        }

    }

    private void addRadioView(ShopRadioView.UIParams uiParams, ViewGroup viewGroup, GBCustomerSource source, ShopRadioGroupHandler groupHandler, boolean firstView) {
        // The first row sits flush with the top of the container, and each later row is spaced by
        // the address-margin dimension.
        int marginTop = firstView ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin);

        ShopRadioButtonContainer shopRadioButtonContainer = new ShopRadioButtonContainer(getContext());
        shopRadioButtonContainer.initUI(uiParams);
        // A source with no card still gets a selectable row, just without the formatted text or
        // brand icon.
        if (source.getCard() != null) {
            shopRadioButtonContainer.setContent(CreditCardFormatter.getFormattedCardInfo(source.getCard()), StripeUtils.getSvgBrandIcon(source.getCard().getBrand()));
        }
        // Ties the row to the source id, which is the value reported to onRadioClick and matched
        // by setSelectedRadio.
        groupHandler.listenTo(shopRadioButtonContainer, source.getId());
        viewGroup.addView(shopRadioButtonContainer);
        // The layout params are read after addView, which gives the child default params from its
        // parent; the cast relies on cardsContainer being a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shopRadioButtonContainer.getLayoutParams();
        params.topMargin = marginTop;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shopRadioButtonContainer.setLayoutParams(params);
    }

    /**
     * Add add card button
     */
    private void addAddCardButton()
    {
        // Built in code on every refresh and added last, so it always sits below the card rows.
        GBButtonIcon gbButton = new GBButtonIcon(getActivity());
        LinearLayout.LayoutParams gbButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources res = GBApplication.getAppResources();
        // Its top margin uses a separate dimension from the row spacing.
        gbButtonParams.topMargin = res.getDimensionPixelOffset(R.dimen.profile_shop_cards_button_margin);
        gbButton.setLayoutParams(gbButtonParams);

        // Minimum height and width come from the level-1 button dimensions to match the level-1
        // style applied below.
        gbButton.setMinimumHeight(res.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height));
        gbButton.setMinimumWidth(res.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_width));

        gbButton.styleButtonWithLevel(1, uiParams.addCardButtonSettings);
        gbButton.setText(Languages.getCommerceCheckoutAddCard());
        gbButton.setOnClickListener(addCardClickListener);
        cardsContainer.addView(gbButton);

    }

    /**
     * Show empty view
     */
    private void showEmptyView()
    {
        // Exactly one of the two areas is visible at a time; hideEmptyView does the reverse.
        emptyContainerView.setVisibility(View.VISIBLE);
        cardsContainer.setVisibility(View.GONE);
    }

    /**
     * Hide empty view
     */
    private void hideEmptyView()
    {
        emptyContainerView.setVisibility(View.GONE);
        cardsContainer.setVisibility(View.VISIBLE);
    }

    private ShopRadioGroupHandler.OnRadioClickListener cardRadioClickListener = new ShopRadioGroupHandler.OnRadioClickListener()
    {
        @Override
        public void onRadioClick(String id, View view)
        {
            // Any tap, even on the card that is already selected, ends the screen and returns that
            // card's source id under "SOURCE_ID" with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("SOURCE_ID", id);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        @Override
        public void onRadioDelete(String id, View view) {

        }
    };

    /***************************************************************************************************
     * Utils
     ***************************************************************************************************/
    // Refresh selected card
    private void refreshSelectedCard()
    {
        // Null until the first rebuild that finds sources, so calling this earlier changes
        // nothing.
        if (cardsGroupHandler != null)
        {
            cardsGroupHandler.setSelectedRadio(currentSelectedSourceId);
        }
    }

    /***************************************************************************************************
     * UI Parameters class
     ***************************************************************************************************/
    public static class UIParams
    {
        /**
         * Font for the empty-state message; the same subtitle font is also used for the radio row
         * text.
         */
        public GBSettingsFont emptyScreenTextFont;
        /**
         * Tint for the empty-state icon, taken from the title font's colour.
         */
        public int emptyScreenIconColor;
        public GBSettingsFont titleFont;
        /**
         * Background colour with the list-background opacity already applied, shared by this
         * fragment's root view and the add-card form.
         */
        public int backgroundColor;

        public GBSettingsButton newCardButtonSettings;
        public GBSettingsButton saveCardButtonSettings;
        public GBSettingsButton addCardButtonSettings;
        /**
         * Style for the empty-state button, which is styled at level 2.
         */
        public GBSettingsButton noCardButtonSettings;
        /**
         * Filled in, though both buttons set their text straight from Languages.
         */
        public String addCardLabel;
        /**
         * Colours and fonts for each card's radio row, passed to every ShopRadioButtonContainer.
         */
        public ShopRadioView.UIParams radioButtonUIParams;

        /**
         * Design values forwarded to the add-card screen when either add-card button launches it.
         */
        public ProfileCustomerAddCardFragment.UIParams formUIParams;
    }
}
