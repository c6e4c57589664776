/*
 * Hosts one of three profile editing forms (new address, new card, password change) in a single
 * screen. The static starters put the screen type, section id and, optionally, UI parameters into
 * the intent. onCreate inflates the layout, reads the section id, and then builds the matching
 * fragment, navbar title and back button. A missing or unreadable type closes the screen. The
 * start and stop hooks keep an app-wide counter of started screens, and that counter gates stats
 * tracking.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddAddressFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddCardFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerChangePasswordFragment;

public class ProfileActionScreenActivity extends GBNavbarActivity {

	private static final String TAG = ProfileActionScreenActivity.class.getSimpleName();
	
	/**
	 * Each value travels as a Serializable extra under "screen_extra" and is cast back in
	 * initFragment, where it maps to one fragment and one title.
	 */
	public enum ProfileActionScreenType {ADD_ADDRESS, ADD_CARD, CHANGE_PASSWORD} ;
	
	private String mSectionId;

	/**
	 * The UI parameters go under "ui_params". They reach the fragment because initFragment copies
	 * all intent extras into its arguments. The lateral animation is applied right after
	 * startActivity so that it replaces the default transition.
	 */
	public static void startActivity(Activity activity, ProfileActionScreenType type, String sectionId, ProfileCustomerAddCardFragment.UIParams uiParams) {
		Intent i = new Intent(activity, ProfileActionScreenActivity.class);
		i.putExtra("screen_extra", type);
		i.putExtra("sectionId", sectionId);
		i.putExtra("ui_params", uiParams);
		activity.startActivity(i);
		NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationType.LATERAL);
	}
	
	/**
	 * Same intent layout as the card starter, but the type is fixed to ADD_ADDRESS and the
	 * parameters are the address fragment's own type.
	 */
	public static void startActivityAddAddress(Activity activity, String sectionId, ProfileCustomerAddAddressFragment.UIParams uiParams) {
		Intent i = new Intent(activity, ProfileActionScreenActivity.class);
		i.putExtra("screen_extra", ProfileActionScreenType.ADD_ADDRESS);
		i.putExtra("sectionId", sectionId);
		i.putExtra("ui_params", uiParams);
		activity.startActivity(i);
		NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationType.LATERAL);
	}

	/**
	 * This variant has no UI parameters, so the fragment's arguments carry no "ui_params" entry.
	 */
	public static void startActivity(Activity activity, ProfileActionScreenType type, String sectionId) {
		Intent i = new Intent(activity, ProfileActionScreenActivity.class);
		i.putExtra("screen_extra", type);
		i.putExtra("sectionId", sectionId);
		activity.startActivity(i);
		NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationType.LATERAL);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into the inherited content container before initFragment, which
		// looks up the fragment container inside it.
		LayoutInflater.from(getBaseContext()).inflate(R.layout.profile_action_screen_activity, mContent, true);
		// Read before initFragment, because the back button and every fragment are built with this
		// section id.
		mSectionId = getIntent().getStringExtra("sectionId");
		initFragment();
	}

	@Override
	public boolean isNavbarCollapsed() {
		return false;
	}

	/**
	 * The back animation is overridden after super.finish so that it replaces the default closing
	 * transition. The soft keyboard is hidden so it does not stay up after the form closes.
	 */
	public void finish() {
		super.finish();
		UiUtils.hideSoftKeyboard(this);		
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationType.LATERAL);
	}

	// Initialise le fragment a ouvrir en fonction du bouton clické
	private void initFragment() {
		// Back button
		CommonNavbarButton btnBack = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(btnBack, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes through finish directly, so it gets the same keyboard hiding and back
				// animation.
				finish();
			}
		});
		
		// The top padding equals the navbar height, so the form starts below the expanded navbar.
		mContent.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);

		Fragment f = null;
		try {
			// A missing extra yields null, and the switch on null throws. The catch below then
			// logs it and shows a toast, f stays null, and the screen closes.
			ProfileActionScreenType screenType = (ProfileActionScreenType) getIntent().getSerializableExtra("screen_extra");
			switch (screenType) {
			case ADD_ADDRESS:
				f = new ProfileCustomerAddAddressFragment(mSectionId);
				mNavBar.setTitle(Languages.getProfileNewAddress(), true);
				break;
			case ADD_CARD:
				f = new ProfileCustomerAddCardFragment(mSectionId);
				mNavBar.setTitle(Languages.getProfileNewCard(), true);
				break;
			case CHANGE_PASSWORD:
				f = new ProfileCustomerChangePasswordFragment(mSectionId);
				mNavBar.setTitle(Languages.getModify(), true);
				break;
			default:
				f = null;
				break;
			}
		} catch (Exception e) {
			GBLog.e(TAG, "impossible to get ProfileActionScreenType", e);
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show(); 
		}

		// Covers a failed cast, a missing type and an unmatched value. The return keeps a null
		// fragment from reaching setArguments.
		if (f == null){
			finish();
			return;
		}
		
		// All extras, including the section id and any "ui_params", become the fragment's
		// arguments.
		f.setArguments(getIntent().getExtras()); // Pass the activity's arguments to the fragment
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager has already restored the earlier fragment here.
		// The newly built one is dropped so the container never holds two, while the title set
		// above still applies.
		if (fm.findFragmentById(com.obvizo.v2.R.id.fragment_container) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(findViewById(com.obvizo.v2.R.id.fragment_container).getId(), f);
		ft.commit();
	}

	// ========================================================================================
	// Statistiques
	// ========================================================================================

	@Override
	public void onStart() {
		super.onStart();
		// onStart increments this app-wide counter and onStop decrements it, so it counts started
		// screens. Tracking starts only if it is not already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, so coming back to this screen counts as a new page view.
		StatsManager.getInstance().trackPageView("UserProfileEdition");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		// The counter is decremented before it is checked. If this was the last started screen, it
		// reads zero and tracking stops.
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
