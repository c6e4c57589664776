/*
 * Shows two text fields, prefilled with the stored customer's first and last name, and a save
 * button styled from the section's edit-button settings. Saving sends both names through
 * doUpdateUserInfos together with the customer's current email and phone and no birthday. On
 * success the manager has already stored the returned customer in GBAppUser, and this screen then
 * shows a toast and closes; on failure it shows the error and stays open.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.data.Settings;

/**
 * Edits the name that the classic profile shows, the customer's first and last name, on the shop's API.
 */
public class ProfileListEditActivity extends GBNavbarActivity {

	private GBEditText mFirstName;
	private GBEditText mLastName;

	public static void startActivity(Activity activity, String sectionId) {
		activity.startActivity(new Intent(activity, ProfileListEditActivity.class).putExtra("sectionId", sectionId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavBar.setTitle(Languages.getEditYourProfile(), true);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// Top padding equal to the navbar's height keeps the first field from sitting under the
		// navbar.
		form.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
		// With no stored customer both fields start empty.
		GBCustomer customer = GBAppUser.instance().getCustomer();
		mFirstName = field(form, Languages.getShopFirstName(), customer != null ? customer.getFirstName() : "");
		mLastName = field(form, Languages.getShopLastName(), customer != null ? customer.getLastName() : "");

		GBButton save = new GBButton(this);
		save.setText(Languages.getModify());
		save.styleButton(Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsEditbuttonbackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		form.addView(save);
		mContent.addView(form);
	}

	private GBEditText field(LinearLayout form, String hint, String value) {
		GBEditText field = new GBEditText(this);
		field.setHint(hint);
		field.setText(value);
		form.addView(field);
		return field;
	}

	private void save() {
		GBCustomer customer = GBAppUser.instance().getCustomer();
		// Without a stored customer there is no email or phone to send again, so the screen closes
		// without a request.
		if (customer == null) {
			finish();
			return;
		}
		// Email and phone are sent with their current values, since doUpdateUserInfos puts all
		// four keys and would send "" for a null; a null birthday leaves the birthday key out of
		// the PATCH.
		GBApiCommerceUserManager.instance().doUpdateUserInfos(this, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				Toast.makeText(ProfileListEditActivity.this, Languages.getProfileInfosUpdated(), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onRequestFailed(String error) {
				// The screen stays open with the typed names, so the user can tap save again.
				Toast.makeText(ProfileListEditActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, mFirstName.getText().toString(), mLastName.getText().toString(), customer.getEmail(), customer.getPhone(), null);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return false;
	}
}
