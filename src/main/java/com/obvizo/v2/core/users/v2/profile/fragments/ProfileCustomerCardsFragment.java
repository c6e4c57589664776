/*
 * Shows the signed-in customer's saved payment cards as a radio list in which one card is the
 * default, or an empty state with an add button when there are none. Styling is read once into
 * UIParams in onCreate, the views are wired in onCreateView, and refreshUI rebuilds the whole list
 * from GBAppUser's stripe data on onStart, after the card list request succeeds and after a delete
 * succeeds. The navbar Modify button flips a MutableLiveData<Boolean> that is handed to every card
 * row to switch delete mode. Tapping a row asks the server to make that card the default, and
 * adding a card opens a separate screen.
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
import com.obvizo.v2.core.common.utils.StripeUtils;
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
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;

import java.util.List;

public class ProfileCustomerCardsFragment extends ProfileCustomerDetailBaseFragment {

	private static final String TAG = "ProfileCustomerCardsFragment";

	/**
	 * Holds the no-card message, icon and add button, and is shown in place of cardsContainer when
	 * the customer has no sources.
	 */
	private View emptyContainerView;

	/**
	 * Created in onCreateView only when the host activity is a GBNavbarActivity; its label
	 * switches between Modify and Ok.
	 */
	private CommonNavbarButton mNavbarModifyButton;

	private UIParams uiParams;

	private ViewGroup cardsContainer;

	/**
	 * Recreated on every rebuild in addCardInfosViews, so it only knows the rows currently in
	 * cardsContainer.
	 */
	private ShopRadioGroupHandler cardsGroupHandler;

	/**
	 * Delete-mode flag shared by all card rows; it starts false and only the Modify button changes
	 * it.
	 */
	private MutableLiveData<Boolean> isDeleteEnabledLiveData;

	public ProfileCustomerCardsFragment(String sectionId) {
		super(sectionId);
	}

	public ProfileCustomerCardsFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up before any view exists so that rows built later get a live object, and given
		// false because the Modify click unboxes getValue() and would fail on null.
		isDeleteEnabledLiveData = new MutableLiveData<Boolean>();
		isDeleteEnabledLiveData.setValue(false);
		generateDefaultUIParams();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enable the add button, which is disabled when the add-card screen is opened
		emptyContainerView.findViewById(R.id.empty_action_button).setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(com.PopularMusikBlackPink.myapp.R.layout.shop_profile_cards_fragment, container, false);
		rootView.setBackgroundColor(uiParams.backgroundColor);
		emptyContainerView = rootView.findViewById(R.id.empty_container);
		cardsContainer = (ViewGroup) rootView.findViewById(R.id.profile_cards_container);
		ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.profile_cards_scrollview);
		// The scroll view's top padding grows by the navbar height so the first card starts below
		// the overlaid navbar, and clipToPadding false lets cards scroll up under that padding
		// area.
		scrollView.setClipToPadding(false);
		scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
		// Only GBNavbarActivity hosts expose a navbar view that can be tied to the scroll view.
		if(getActivity() != null && getActivity() instanceof GBNavbarActivity) {
			new NavbarScrollHelper.Builder(((GBNavbarActivity)getActivity()).getNavbarView())
					.setAnimThreshold(0)
					.setScrollView(scrollView)
					.build();
		}
		// The empty view is styled before the request starts so it is ready whenever refreshUI
		// decides there are no cards.
		initEmptyViewUI();
		// On success, refreshUI rebuilds the rows from GBAppUser's stripe data; on failure the
		// error text is shown as a toast.
		GBApiCommerceUserManager.instance().getCardsList(cardsContainer.getContext(), new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				refreshUI();
			}
			@Override
			public void onRequestFailed(String error) {
				// The callback can arrive after the fragment has left its activity, so the toast
				// is only shown while one is attached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
		if (getActivity() instanceof GBNavbarActivity) {
			String title = Languages.getModify();
			GBSettingsFont font = NavbarSettings.getGbsettingsNavbarActionbuttonTitlefont();
			// The text button takes the navbar icon color so it matches the other navbar buttons.
			font.setColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId));
			mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, title, font);
			mNavbarModifyButton.setPadding(0, 0, UiUtils.convertDpToPixel(5.0f), 0);
			((GBNavbarActivity)getActivity()).getNavbarView().addRightButton(mNavbarModifyButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap inverts the flag: false becomes true, putting rows in delete mode
					// and relabelling the button Ok, and the next tap returns to false and Modify.
					boolean isModificationEnabled = !isDeleteEnabledLiveData.getValue();
					isDeleteEnabledLiveData.setValue(isModificationEnabled);
					((TextView) mNavbarModifyButton.findViewById(R.id.tv_title)).setText(isModificationEnabled ? Languages.getOk() : Languages.getModify());
				}
			});
		}
		return rootView;
	}

	private void initEmptyViewUI() {
		GBTextView emptyTextview = (GBTextView) emptyContainerView.findViewById(R.id.empty_textview);
		emptyTextview.setGBSettingsFont(uiParams.emptyScreenTextFont);
		emptyTextview.setText(Languages.getProfileNoCard());
		ImageView emptyImageview = (ImageView) emptyContainerView.findViewById(R.id.empty_icon_imageview);
		emptyImageview.setImageDrawable(DataManager.getVectorDrawableFromResource(com.PopularMusikBlackPink.myapp.R.drawable.ic_profile_shop_cards_icon));
		emptyImageview.setColorFilter(uiParams.emptyScreenIconColor);
		GBButtonIcon addCardButton = (GBButtonIcon) emptyContainerView.findViewById(R.id.empty_action_button);
		// Styled at level 2, while the add button appended under a non-empty list uses level 1.
		addCardButton.styleButtonWithLevel(2, uiParams.noCardButtonSettings);
		addCardButton.setText(Languages.getProfileAddCard());
		addCardButton.setOnClickListener(addCardClickListener);
	}

	@Override
	public void onStart() {
		// Rebuilds from the cached customer data as soon as the fragment starts, before the card
		// request has answered; on the very first start this relies on onCreateView having already
		// set cardsContainer.
		refreshUI();
		super.onStart();
	}

	private void generateDefaultUIParams() {
		// The null guard keeps an existing UIParams, so the DesignSettings reads happen at most
		// once per instance.
		if (uiParams == null) {
			uiParams = new UIParams();
			DesignSettings.DesignType designType = DesignSettings.DesignType.COMMERCE_PROFILE;
			ShopRadioView.UIParams radioViewUIParams = new ShopRadioView.UIParams();
			radioViewUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCardsTextfont(mSectionId, designType);
			radioViewUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCardsTextoptionselectedcolor(mSectionId, designType);
			radioViewUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignAddressTextoptioncolor(mSectionId, designType);
			radioViewUIParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, designType),
					DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundopacity(mSectionId, designType));
			radioViewUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionselectedbackgroundcolor(mSectionId, designType);
			radioViewUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionbordercolor(mSectionId, designType);
			radioViewUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionradiocolor(mSectionId, designType);
			radioViewUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionselectedradiocolor(mSectionId, designType);

			uiParams.radioButtonUIParams = radioViewUIParams;
			uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCardsNocardtitlefont(mSectionId, designType);
			uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCardsNocardiconcolor(mSectionId, designType);
			uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCardsSubtitlefont(mSectionId, designType);
			uiParams.addCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsAddbutton(mSectionId, designType);
			uiParams.saveCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsSavebutton(mSectionId, designType);
			uiParams.noCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsNocardsaddbutton(mSectionId, designType);
			uiParams.addCardLabel = Languages.getProfileAddCard();
			uiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, designType),
					DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundopacity(mSectionId, designType));
		}
	}

	private void refreshUI() {
		// Async callbacks can call this after the views or activity are gone, so it does nothing
		// unless the container exists and the activity is still running.
		if (cardsContainer != null && getActivity() != null && !getActivity().isFinishing()) {
			// Clearing first makes each call a full rebuild, so rows and the trailing add button
			// are never duplicated.
			cardsContainer.removeAllViews();
			GBCustomerStripeData stripeData = GBAppUser.instance().getCustomer().getStripeData();
			// Null stripe data, a null source list and an empty list all lead to the empty state,
			// and the early return keeps the list's own add button out of it.
			if (stripeData == null || stripeData.getSources() == null || stripeData.getSources().isEmpty()) {
				showEmptyView();
				return;
			}
			// Rows are added first so cardsGroupHandler exists when refreshSelectedCard marks the
			// default, and the add button is appended last so it sits below the cards.
			addCardInfosViews(uiParams.radioButtonUIParams);
			refreshSelectedCard();
			addAddCardButton();
			hideEmptyView();
		}
	}

	/**
	 * The parameter holds only the radio row styling and hides the uiParams field inside this
	 * method.
	 */
	private void addCardInfosViews(ShopRadioView.UIParams uiParams) {
		cardsGroupHandler = new ShopRadioGroupHandler(cardRadioClickListener, true);
		List<GBCustomerSource> cards = GBAppUser.instance().getCustomer().getStripeData().getSources();
		if (cards != null && cards.size() > 0) {
			// Only the first row gets no top margin; with three cards the margins are 0, m, m,
			// where m is profile_shop_address_margin.
			boolean isFirst = true;
			for (GBCustomerSource card : cards) {
				addRadioView(uiParams, cardsContainer, card, cardsGroupHandler, isFirst);
				isFirst = false;
			}
			mNavbarModifyButton.setVisibility(View.VISIBLE);
		} else {
			mNavbarModifyButton.setVisibility(View.GONE);
		}
	}

	private void addRadioView(ShopRadioView.UIParams uiParams, ViewGroup parent, GBCustomerSource card, ShopRadioGroupHandler groupHandler, boolean isFirst) {
		int marginTop = isFirst ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(com.PopularMusikBlackPink.myapp.R.dimen.profile_shop_address_margin) ;
		ShopRadioButtonContainer radioView = new ShopRadioButtonContainer(getContext());
		radioView.initUI(uiParams);
		// A source without card details still gets a row and still takes part in selection, but it
		// has no text or brand icon.
		if (card.getCard() != null) {
			radioView.setContent(CreditCardFormatter.getFormattedCardInfo(card.getCard()), StripeUtils.getSvgBrandIcon(card.getCard().getBrand()));
		}
		// Registering with the source id is what lets the click and delete callbacks report which
		// card was touched.
		groupHandler.listenTo(radioView, card.getId());
		parent.addView(radioView);
		// The params are read after addView because the container supplies them then; the cast
		// assumes cardsContainer is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)radioView.getLayoutParams();
		params.topMargin = marginTop;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		radioView.setLayoutParams(params);
		radioView.setDeleteModeOn(isDeleteEnabledLiveData);
	}

	private void addAddCardButton() {
		GBButtonIcon addButton = new GBButtonIcon(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin separates the button from the last card row.
		params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(com.PopularMusikBlackPink.myapp.R.dimen.profile_shop_cards_button_margin);
		addButton.setLayoutParams(params);
		addButton.styleButtonWithLevel(1, uiParams.addCardButtonSettings);
		addButton.setText(Languages.getProfileAddCard());
		addButton.setOnClickListener(addCardClickListener);
		cardsContainer.addView(addButton);
	}

	private void showEmptyView() {
		mNavbarModifyButton.setVisibility(View.GONE);
		emptyContainerView.setVisibility(View.VISIBLE);
		cardsContainer.setVisibility(View.GONE);
	}

	private void hideEmptyView() {
		mNavbarModifyButton.setVisibility(View.VISIBLE);
		emptyContainerView.setVisibility(View.GONE);
		cardsContainer.setVisibility(View.VISIBLE);
	}

	private void refreshSelectedCard() {
		if (cardsGroupHandler != null) {
			// The row whose id matches the stripe data's default source becomes the selected one.
			cardsGroupHandler.setSelectedRadio(GBAppUser.instance().getCustomer().getStripeData().getDefaultSource());
		}
	}

	private View.OnClickListener addCardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActivity() != null) {
				// Disabling prevents a second tap from opening the add-card screen twice; onResume
				// re-enables the empty-state button, and the list button is rebuilt enabled by
				// refreshUI in onStart.
				v.setEnabled(false);
				ProfileActionScreenActivity.startActivity(getActivity(), ProfileActionScreenActivity.ProfileActionScreenType.ADD_CARD, mSectionId, uiParams.formUIParams);
			}
		}
	};

	private ShopRadioGroupHandler.OnRadioClickListener cardRadioClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
		@Override
		public void onRadioClick(final String id, View container) {
			// The radio selection moves only in the success callback, after the server has
			// accepted the new default card.
			GBApiCommerceUserManager.instance().doSetDefaultCard(container.getContext(), new GBApiUserManager.GBApiUserListener() {
				@Override
				public void onRequestSuccess() {
					cardsGroupHandler.setSelectedRadio(id);
				}
				@Override
				public void onRequestFailed(String error) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				}
			},  id);
		}

		@Override
		public void onRadioDelete(final String id, View container) {
			GBApiCommerceUserManager.instance().doDeleteCard(container.getContext(), new GBApiUserManager.GBApiUserListener() {
				@Override public void onRequestSuccess() {
					// After the row is removed, refreshUI rebuilds from GBAppUser's data, so the
					// empty view appears when that data holds no sources.
					cardsGroupHandler.deleteRadioView(id);
					refreshUI();
				}
				@Override public void onRequestFailed(String error) {
					// Reports to the handler that the delete of this id did not go through before
					// the error is shown.
					cardsGroupHandler.failedDeleting(id);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				}
			},  id);
		}
	};

	/**
	 * Styling bundle for this screen, filled from the COMMERCE_PROFILE design settings of the
	 * section.
	 */
	public static class UIParams {

		public GBSettingsFont emptyScreenTextFont;

		public GBSettingsFont titleFont;

		public int emptyScreenIconColor;

		public String addCardLabel;

		public GBSettingsButton saveCardButtonSettings;

		public GBSettingsButton noCardButtonSettings;

		public GBSettingsButton addCardButtonSettings;

		public ShopRadioView.UIParams radioButtonUIParams;

		public ProfileCustomerAddCardFragment.UIParams formUIParams;

		public int backgroundColor;
	}
}
