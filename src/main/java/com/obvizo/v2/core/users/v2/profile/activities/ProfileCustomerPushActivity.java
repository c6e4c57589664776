/*
 * Shows either a section's push notification list or its push settings, picked by an intent flag,
 * and opens only for a logged-in user. The static launchers put the section id and flags into the
 * intent, and onCreate reads them to choose the fragment. When the intent marks a notification or
 * an external deep link, finish first starts the section's navigation screen. onStart and onStop
 * keep a shared application counter and start or stop stats tracking with it.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushSettingsFragment;

public class ProfileCustomerPushActivity extends FragmentActivity {

	/**
	 * Extra key prefixed with the class name; a true value makes onCreate show the settings
	 * fragment instead of the list.
	 */
	public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfileCustomerPushActivity.class.getName()+".EXTRA_OPEN_PUSH_SETTINGS";
	
	private String mSectionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_profile_pushs_list_activity);
		mSectionId = getIntent().getStringExtra("sectionId");

		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(com.obvizo.v2.R.id.container);
		// A fragment is added only when the container is empty, since after recreation the manager
		// restores the earlier one and adding again would stack a duplicate.
		if (f == null) {
			if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false)) {
				getSupportFragmentManager().beginTransaction().replace(com.obvizo.v2.R.id.container, ProfileCustomerPushSettingsFragment.newInstance(mSectionId)).commit();
			} else {
				fm.beginTransaction().add(com.obvizo.v2.R.id.container, ProfileCustomerPushFragment.newInstance(mSectionId)).commit();
			}
		}
	}

	@Override
	public void finish() {
		
		// If the section id is null or yields no navigation intent, nothing is started and the
		// screen just closes.
		if (getIntent().getBooleanExtra("isNotification", false) || getIntent().getBooleanExtra("isExternalDeepLink", false)) {
			String sectionId = getIntent().getStringExtra("sectionId");
	        Intent navIntent = null;
	        if (sectionId != null) {
				navIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
	        }

	        if (navIntent != null) {
				startActivity(navIntent);
	        }
		}
		
		
		super.finish();
		// Runs after super.finish so the lateral back animation applies to this closing
		// transition.
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationType.LATERAL);
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	public static void startActivity(Context context, String sectionId, boolean ouvrirPushReglagePush) {
		// Ordinary launches pass false, so finish opens no section screen unless the notification
		// flag is set.
		startActivity(context, sectionId, ouvrirPushReglagePush, false);
	}
	
	public static void startActivity(Context context, String sectionId, boolean ouvrirPushReglagePush, boolean isExternalDeepLink) {
		if (GBApiUserManager.instance().isLoggedIn()) {
			Intent i = new Intent(context, ProfileCustomerPushActivity.class);
			i.putExtra("sectionId", sectionId);
			i.putExtra(EXTRA_OPEN_PUSH_SETTINGS, ouvrirPushReglagePush);
			i.putExtra("isExternalDeepLink", isExternalDeepLink);
			context.startActivity(i);
			if (context instanceof Activity) {
				((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		} else {
			// Without a login no section or flags are passed on; the user goes to login with
			// request code 1000.
			GBLoginActivity.startActivity(context, 1000);
		}
	}

	// ========================================================================================
	// Stats
	// ========================================================================================

	@Override
	public void onStart() {
		super.onStart();
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// A zero after the decrement means no other activity has the counter raised, so tracking
		// stops.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
