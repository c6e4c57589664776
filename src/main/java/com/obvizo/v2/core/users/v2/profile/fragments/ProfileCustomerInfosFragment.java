/*
 * Shows the logged-in customer's first name, last name, email, birthday and phone as editable
 * fields, styled from the section's commerce-profile design settings, and sends the edited values
 * as a profile update. onCreateView finds and styles the fields, wires the birthday picker,
 * change-password and save buttons, then refreshUI fills the fields from the shared customer
 * object. Saving runs checkIncorrectField first and calls doSaveRequest only when every check
 * passes. The birthday exists only as text in its field: it is written and parsed with the one
 * format from getDisplayDateFormat, so both sides must use it.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import androidx.lifecycle.Observer;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.Utils.GBDatePickerFragment;
import com.obvizo.v2.core.common.utils.Utils.GBDatePickerFragment.OnDateListener;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity.ProfileActionScreenType;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnDateListener so the date picker opened from the birthday field can hand the chosen
 * date back through onDateSet.
 */
public class ProfileCustomerInfosFragment extends ProfileCustomerDetailBaseFragment implements OnDateListener {

	private static final String TAG = "ProfileCustomerInfosFragment";

	/**
	 * The field views are assigned in onCreateView and stay null until it runs, so helpers reading
	 * them must not be called earlier.
	 */
	private GBProfileBasicField mFirstnameField;
	private GBProfileBasicField mLastnameField;
	private GBProfileBasicField mEmailField;
	private GBProfileBasicField mBirthdayField;
	private GBProfileBasicField mPhoneNumberField;
	private ObservableScrollView mScrollView;

	public ProfileCustomerInfosFragment(){}

	/**
	 * The section id goes to the base class as mSectionId, which keys every DesignSettings and
	 * navbar lookup below.
	 */
	public ProfileCustomerInfosFragment(String sectionId) {
		super(sectionId);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tied to this fragment's lifecycle: when the shared user state turns LOGGEDOUT, the host
		// activity is closed unless it is already finishing.
		GBApiUserManager.instance().getUserStateLiveData().observe(this, new Observer<GBApiUserManager.UserState>() {
			@Override
			public void onChanged(GBApiUserManager.UserState userState) {
				if (userState == GBApiUserManager.UserState.LOGGEDOUT && !getActivity().isFinishing()) {
					getActivity().finish();
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shop_profile_infos_fragment, container, false);
		//Add opacity to colors
		rootView.setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE), DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE)));

		// Field ids come from com.obvizo.v2.R while the layout comes from the app's R, so both
		// resource sets must stay in step.
		mFirstnameField = (GBProfileBasicField) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_firstname_field);
		mLastnameField = (GBProfileBasicField) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_lastname_field);
		mEmailField = (GBProfileBasicField) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_email_field);
		mBirthdayField = (GBProfileBasicField) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_birthday_field);
		mPhoneNumberField = (GBProfileBasicField) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_phone_field);

		mScrollView = (ObservableScrollView) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_scrollview);

		//Design Settings
		GBSettingsFont infosFont = DesignSettings.getGbsettingsSectionsDesignInfosInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
		GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

		// One UIParams object is shared by all five fields: transparent background, border and
		// label in the infos font color, and text in the text font.
		GBAbsField.UIParams fieldUIParams = new GBAbsField.UIParams();
		fieldUIParams.mFieldBackgroundColor = Color.TRANSPARENT;
		fieldUIParams.mFieldBorderColor = infosFont.getColor();
		fieldUIParams.mFieldTextFont = textFont;
		fieldUIParams.mLabelColor = infosFont.getColor();

		// Must run after mBirthdayField is assigned, since it reads that field's EditText.
		addBirthdayIcon();

		//Init the fields
		mFirstnameField.initField(fieldUIParams, true);
		mFirstnameField.setLabel(Languages.getShopFirstName());
		mFirstnameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS 
				| InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		mLastnameField.initField(fieldUIParams, true);
		mLastnameField.setLabel(Languages.getShopLastName());
		mLastnameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS 
				| InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		mEmailField.initField(fieldUIParams, true);
		mEmailField.setLabel(Languages.getEmail());
		mEmailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// Birthday is the only field initialised with false and the only one given no input type;
		// its value is set by the date picker through the click listener below.
		mBirthdayField.initField(fieldUIParams, false);
		mBirthdayField.setLabel(Languages.getShopBirthday());

		mPhoneNumberField.initField(fieldUIParams, true);
		mPhoneNumberField.setLabel(Languages.getShopPhoneNumber());
		mPhoneNumberField.setInputType(InputType.TYPE_CLASS_PHONE );

		mBirthdayField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the date shown in the field, or on today when the field is
				// empty or cannot be parsed.
				GBDatePickerFragment newFragment = new GBDatePickerFragment(ProfileCustomerInfosFragment.this, getDisplayedDate());

				// Capping the picker at the current moment keeps future birthdays from being
				// picked.
				newFragment.setMaxCalendar(Calendar.getInstance());
				newFragment.show(getChildFragmentManager(), "datePicker");
			}
		});

		GBTextView loginTextView = (GBTextView) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_password_textview);

		//Design Settings
		loginTextView.setGBSettingsFont(textFont);
		loginTextView.setText(Languages.getShopLoginPassword());

		GBButtonIcon changePwdButton = (GBButtonIcon) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_password_button);
		changePwdButton.setText(Languages.getShopChangePassword());
		changePwdButton.styleButtonWithLevel(3, DesignSettings.getGbsettingsSectionsDesignInfosPasswordbutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
		changePwdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ProfileActionScreenActivity.startActivity(getActivity(), ProfileActionScreenType.CHANGE_PASSWORD, mSectionId);
			}
		});

		GBButtonIcon saveButton = (GBButtonIcon) rootView.findViewById(com.obvizo.v2.R.id.profile_infos_save_button);
		saveButton.setText(Languages.getShopProfileInfoSave());
		saveButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignInfosSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation stops at the first failing field; that field gets focus and is
				// scrolled into view, and no request is sent.
				View incorrectFieldView = checkIncorrectField();
				if (incorrectFieldView != null) {
					incorrectFieldView.requestFocus();
					showIncorrectField(incorrectFieldView);
				} else {
					doSaveRequest();
				}
			}
		});

		mScrollView.setClipToPadding(false);
		// Top padding grows by the navbar height while clipToPadding is false, so content starts
		// below the navbar yet scrolls under it; for example 16 px padding plus a 56 px navbar
		// gives 72 px.
		mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());
		// The navbar scroll helper is attached only when the host is a GBNavbarActivity, since
		// only that type exposes getNavbarView.
		if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
			new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView())
			.setAnimThreshold(0).setScrollView(mScrollView).build();
		}

		// Filled last, so the text lands in fields that have already been initialised and styled.
		refreshUI();
		return rootView;
	}

	private void addBirthdayIcon() {
		Resources resources = getResources();

		// Sizes are read in pixels because setCompoundDrawables draws with the bounds already set
		// on the drawable and does not size it itself.
		int w = resources.getDimensionPixelSize(R.dimen.gbbutton_small_icon_w);
        int h = resources.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

		Drawable birthdayDrawable=  DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_infos_date_icon);
		birthdayDrawable = UiUtils.createColoredDrawable(birthdayDrawable,
				DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE).getColor());

		birthdayDrawable.setBounds(0, 0, w, h);
		// The tinted icon goes in the end slot (right) of the birthday EditText, leaving the other
		// slots empty.
		mBirthdayField.getEditText().setCompoundDrawables(null, null, birthdayDrawable, null);
	}

	/**
	 * On success a confirmation toast is shown and the screen closes; on failure the server
	 * message is toasted and the screen stays open for another try. Both skip work when the
	 * fragment is no longer attached.
	 */
	private GBApiUserManager.GBApiUserListener apiUserListener = new  GBApiUserManager.GBApiUserListener() {

		@Override
		public void onRequestSuccess() {
			if (getActivity() != null) {
				Toast.makeText(getContext(), Languages.getProfileInfosUpdated(), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}

		@Override
		public void onRequestFailed(String err) {
			if (getActivity() != null) {
				Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void refreshUI() {

		GBCustomer customer = GBAppUser.instance().getCustomer();

		// The stored birthday is formatted with the same pattern that getDisplayedDate later
		// parses, so the two stay in step.
		mBirthdayField.setText(customer.getFormattedBday(getDisplayDateFormat()));
		// Values rejected by Utils.isStringNonNull are replaced by null before being shown.
		mFirstnameField.setText(Utils.isStringNonNull(customer.getFirstName()) ? customer.getFirstName() : null);
		mLastnameField.setText(Utils.isStringNonNull(customer.getLastName()) ? customer.getLastName() : null);
		mEmailField.setText(Utils.isStringNonNull(customer.getEmail()) ? customer.getEmail() : null);
		mPhoneNumberField.setText(Utils.isStringNonNull(customer.getPhone()) ? customer.getPhone() : null);
	}

	private void doSaveRequest() {
		if (getActivity() != null) {
			// Email and phone are trimmed while the names are sent as typed; the birthday is sent
			// as a Calendar only when its text is valid, otherwise as null.
			GBApiCommerceUserManager.instance().doUpdateUserInfos(getActivity(), apiUserListener,
					mFirstnameField.getFieldData(), mLastnameField.getFieldData(),
					mEmailField.getFieldData().trim(), mPhoneNumberField.getFieldData().trim(),
					Utils.isStringValid(mBirthdayField.getFieldData()) ? getDisplayedDate() : null);
		}
	}

	private View checkIncorrectField() {

		View v = null;
		// Checks run in order (first name, last name, email present, email pattern, phone) and
		// only the first failure animates its error. Birthday is never checked, so it is optional.
		if (!Utils.isStringValid(mFirstnameField.getFieldData())) {
			v = mFirstnameField;
			mFirstnameField.animateFieldError(Languages.getShopErrorFirstnameRequired());
		} else if (!Utils.isStringValid(mLastnameField.getFieldData())) {
			v = mLastnameField;
			mLastnameField.animateFieldError(Languages.getShopErrorLastnameRequired());
		} else if (!Utils.isStringValid(mEmailField.getFieldData())) {
			v = mEmailField;
			mEmailField.animateFieldError(Languages.getShopErrorEmailRequired());
		} else if (!Utils.isRegexValid(mEmailField.getFieldData().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
			v = mEmailField;
			mEmailField.animateFieldError(Languages.getShopInvalidEmailError());
		} else if (!Utils.isStringValid(mPhoneNumberField.getFieldData())) {
			v = mPhoneNumberField;
			mPhoneNumberField.animateFieldError(Languages.getShopErrorFieldRequired());
		}
		return v;
	}

	@Override
	public void onDateSet(Calendar cal) {
		setSelectedDate(cal);
	}

	private void setSelectedDate(Calendar cal) {
		// The formatter uses the default locale, matching the one used when parsing in
		// getDisplayedDate.
		SimpleDateFormat sdf = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());

		mBirthdayField.setText(sdf.format(cal.getTime()));
	}

	/**
	 * Starts from the current date and time and replaces it only when the field text is valid and
	 * parses; for a format such as dd/MM/yyyy, "05/03/1990" gives 5 March 1990 at midnight. A
	 * parse error is logged and the current date is returned.
	 */
	private Calendar getDisplayedDate() {
		String dateStr = mBirthdayField.getFieldData();
		Calendar calendar = Calendar.getInstance();
		if (Utils.isStringValid(dateStr)) {

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
				calendar.setTime(sdf.parse(dateStr));
			} catch (Exception e) {
				GBLog.e(TAG, "Impossible to parse displayed birthday", e);
			}
		}

		return calendar;
	}

	/**
	 * The single source of the birthday pattern; display, parsing and refreshUI all depend on it
	 * agreeing.
	 */
	private String getDisplayDateFormat() {
		return Settings.getGbsettingsDatelocalisationFormattxt2();
	}

	private void showIncorrectField(View v) {

		// Scrolls vertically to the field's top offset within its parent, keeping the horizontal
		// position at zero.
		mScrollView.smoothScrollTo(0, v.getTop());

	}
}
