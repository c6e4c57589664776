/*
 * Shows a full-screen login or signup screen, themed from Settings, and closes itself with a
 * slide-down animation. Callers open it through the static starter, which passes the mode as an
 * intent extra that onCreate reads before adding the fragment. onStart and onStop keep an app-wide
 * counter of started activities, so stats tracking stops only when that counter drops to zero. A
 * successful user request closes the screen.
 */
package com.obvizo.v2.core.users.v2.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.fragment.LoginOrSignupV2Fragment;
import com.obvizo.v2.data.Settings;

public class LoginOrSignupV2Activity extends FragmentActivity implements GBApiUserManager.GBApiUserListener{
	/**
	 * Taken from the "isSignup" extra; false when the extra is absent, so the login view is the
	 * default.
	 */
	private boolean mIsSignup;
	private String mProfileSectionId;

	/**
	 * @param isSignup Open in Signup view if true, Login if false
	 */
	public static void startActivity(Context context, boolean isSignup){
		Intent intent = new Intent(context, LoginOrSignupV2Activity.class);
		intent.putExtra("isSignup", isSignup);
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a non-activity context starts the
		// screen with the default animation.
		if(context instanceof Activity){
			((Activity) context).overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish so the exit slide replaces the default, on every close
		// path, including the cross button and onRequestSuccess.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_or_signup_v2_activity);
		
		mProfileSectionId = Settings.getProfileSectionId();

		ImageView imgCross = (ImageView) findViewById(com.obvizo.v2.R.id.login_cross);
		// MULTIPLY tints the cross icon with the login title font color.
		imgCross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
		imgCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginOrSignupV2Activity.this.finish();
			}
		});
		ImageView backgroundImg = (ImageView) findViewById(com.obvizo.v2.R.id.login_background);

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored value of 0 is replaced by white, so a fully transparent background cannot be
        // set here.
        backgroundColor = (backgroundColor == 0 ? Color.WHITE : backgroundColor);
        backgroundImg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        // The effect image is drawn over this gradient-or-color background.
        backgroundImg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));
		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack two.
		if(savedInstanceState == null){
			openLoginOrSignupFragment(mIsSignup);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GBApplication.incrementCounter();
		// Tracking starts only if it is not already running, so moving between activities does not
		// restart it.
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
			StatsManager.getInstance().startTracking();
		}
        StatsManager.getInstance().startTrackingExternStats(this);   
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("LoginDetail");
        FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
        // A count of zero means no other counted activity is started, so the app has gone to the
        // background.
        if(GBApplication.getCounterStateForBackground() == 0){
              StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onRequestSuccess() {
		finish();
	}

	@Override
	public void onRequestFailed(String errorMessage) {
	}
	
	private void openLoginOrSignupFragment(boolean isSignup){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		LoginOrSignupV2Fragment loginOrSignupFragment = new LoginOrSignupV2Fragment(isSignup);
		fragmentTransaction.add(com.obvizo.v2.R.id.login_or_register_fragment_container, loginOrSignupFragment);
		fragmentTransaction.commit();
	}
}
