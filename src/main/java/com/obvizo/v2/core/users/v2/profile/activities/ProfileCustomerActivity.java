/*
 * Shows one of the customer's profile sections (orders, cards, addresses or personal info) under a
 * collapsed navbar. The starters let only logged-in users through and otherwise open the login
 * screen. The chosen ProfileScreenType travels as an intent extra. ProfileScreenType also turns
 * link strings into a screen type, accepting either full link-type names or short URL keys.
 * onCreate sets up the back button, then picks the fragment and title, and closes the screen when
 * no fragment matches; lifecycle hooks share the started-screen counter that drives stats
 * tracking.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddressesFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerCardsFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerDetailBaseFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerInfosFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerOrdersFragment;

public class ProfileCustomerActivity extends GBNavbarActivity {

	private static final String TAG = ProfileCustomerActivity.class.getSimpleName();
	
	/**
	 * Each value stores the link-type string that getTypeLink matches against. UNKNOWN is the
	 * fallback for unmatched input.
	 */
	public enum ProfileScreenType {ORDERS("GBLinkTypeScreenMyOrders"), INFOS("GBLinkTypeScreenMyInfos"), ADDRESSES("GBLinkTypeScreenMyAddresses"), MYCARDS("GBLinkTypeScreenMyCards") , MYPUSHS("GBLinkTypeScreenMyPush"), UNKNOWN("UNKNOWN");
		
		private String value;
		
		ProfileScreenType(String val){
			value = val;
		}
		
		/**
		 * Compares case-insensitively against each stored value in declaration order, so
		 * "gblinktypescreenmyorders" gives ORDERS. Input rejected by Utils.isStringValid, or
		 * matching nothing, gives UNKNOWN, never null.
		 */
		public static ProfileScreenType getTypeLink(String typestring) {
			if (Utils.isStringValid(typestring)){
				if (ORDERS.value.equalsIgnoreCase(typestring)) 	return ORDERS;
				else if (INFOS.value.equalsIgnoreCase(typestring)) return INFOS;
				else if (ADDRESSES.value.equalsIgnoreCase(typestring)) return ADDRESSES;
				else if (MYCARDS.value.equalsIgnoreCase(typestring)) return MYCARDS;
				else if (MYPUSHS.value.equalsIgnoreCase(typestring)) return MYPUSHS;
			}
			return UNKNOWN;
		}

		/**
		 * Matches short URL keys rather than the stored values, and is case-sensitive because a
		 * String switch uses equals: "cards" gives MYCARDS, while "Cards" gives UNKNOWN.
		 */
		public static ProfileScreenType getTypeLinkFromUrl(String typestring) {
			if (Utils.isStringValid(typestring)){
				switch (typestring) {
					case "orders":
						return ORDERS;
					case "infos":
						return INFOS;
					case "addresses":
						return ADDRESSES;
					case "cards":
						return MYCARDS;
					case "push":
						return MYPUSHS;
					default:
						break;
				}
			}
			return UNKNOWN;
		}

		public String getValue(){
			return value;
		}
	}

	public static void startActivity(Context context, ProfileScreenType type, String sectionId) {
		// Defaults to a start that does not come from an external deep link.
		startActivity(context, type, sectionId, false);
	}
	
	public static void startActivity(Context context, ProfileScreenType type, String sectionId, boolean isExternalDeepLink) {
		// The login check runs before any intent is built. The requested type and section id are
		// not passed on to the login screen.
		if (GBApiUserManager.instance().isLoggedIn()) {
			Intent i = new Intent(context, ProfileCustomerActivity.class);
			i.putExtra("screen_extra", type);
			i.putExtra("sectionId", sectionId);
			i.putExtra("isExternalDeepLink", isExternalDeepLink);
			context.startActivity(i);
			// The animation override needs an Activity, so a start from a plain Context, such as
			// the application context, skips it.
			if (context instanceof Activity) {
				NavigationAnimationUtils.overrideForwardAnimation(((Activity)context), NavigationAnimationType.LATERAL);
			}
		} else {
			GBLoginActivity.startActivity(context, 1000);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavbar();
		initFragment();
	}

	@Override
	public boolean isNavbarCollapsed() {
		// Returns true, so this screen uses the collapsed navbar, while the action and order
		// detail screens return false.
		return true;
	}

	public void finish() {
		super.finish();
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationType.LATERAL);
	}

	private void initNavbar() {
		// Back button
		CommonNavbarButton btnBack = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(btnBack, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed, so the button behaves like the system back key.
				onBackPressed();
			}
		});

		mNavBar.removeClickOnNavbarLogo();
	}

	private void initFragment() {
		ProfileCustomerDetailBaseFragment f = null;
		String title = null;

		try {
			// A null extra makes the switch throw, which the catch handles. MYPUSHS and UNKNOWN
			// fall to default, so those types also leave f null.
			ProfileScreenType screenType = (ProfileScreenType) getIntent().getSerializableExtra("screen_extra");
			switch (screenType) {
			case ORDERS:
				f = new ProfileCustomerOrdersFragment(mSectionId);
				title = Languages.getProfileMyOrders();
				break;
			case MYCARDS:
				f = new ProfileCustomerCardsFragment(mSectionId);
				title = Languages.getProfileMyCards();
				break;
			case ADDRESSES:
				f = new ProfileCustomerAddressesFragment(mSectionId);
				title = Languages.getProfileMyAddresses();
				break;
			case INFOS:
				f = new ProfileCustomerInfosFragment(mSectionId);
				title = Languages.getProfileMyInfo();
				break;
			default:
				f = null;
				break;
			}
		} catch (Exception e) {
			GBLog.e(TAG, "impossible to get ProfileScreenType", e);
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show(); 
		}

	    
		
		// Closing here covers a failed read, a missing type, and the MYPUSHS and UNKNOWN values.
		// The title is set only after this check.
		if (f == null){
			finish();
			return;
		}
		
		mNavBar.setTitle(title, false);
		
		FragmentManager fm = getSupportFragmentManager();
		// The fragment goes straight into the inherited content container. If one is already
		// there, as after a recreation, nothing is added, although the title above is still
		// refreshed.
		if (fm.findFragmentById(mContent.getId()) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(mContent.getId(), f);
			ft.commit();
		}
	}

	// ========================================================================================
	// Statistiques
	// ========================================================================================

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrement in onStop. The shared counter counts started screens across
		// the app, and tracking starts only when it is not already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as the action screen, so both screens are reported as one page.
		StatsManager.getInstance().trackPageView("UserProfileEdition");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		// Tracking stops only when this decrement brings the started-screen counter to zero.
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
