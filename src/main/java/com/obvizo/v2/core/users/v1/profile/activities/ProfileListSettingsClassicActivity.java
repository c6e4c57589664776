/*
 * Shows a settings screen holding one styled log-out button under a navigation bar with a back
 * button. startActivity puts the section id in the "sectionId" extra, and onCreate styles the
 * bar's back button and the log-out button from mSectionId, which comes from GBNavbarActivity like
 * mNavBar and mContent.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

/**
 * The settings of the classic profile: the user logs out there.
 */
public class ProfileListSettingsClassicActivity extends GBNavbarActivity {

	public static void startActivity(Activity activity, String sectionId) {
		activity.startActivity(new Intent(activity, ProfileListSettingsClassicActivity.class).putExtra("sectionId", sectionId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mNavBar, mContent and mSectionId from the parent activity are used only after this call.
		super.onCreate(savedInstanceState);
		mNavBar.setTitle(Languages.getLanguageString("profile_settings", "Settings"), true);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The top padding equals the bar's height, so the button starts below the bar rather than
		// under it.
		mContent.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);

		GBButton logout = new GBButton(this);
		logout.setText(Languages.getLanguageString("logout", "Log out"));
		logout.styleButton(Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsEditbuttonbackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out through the user manager, then closes the screen so the user is back
				// where it was opened from.
				GBApiUserManager.instance().doLocalLogout();
				finish();
			}
		});
		mContent.addView(logout);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return false;
	}
}
