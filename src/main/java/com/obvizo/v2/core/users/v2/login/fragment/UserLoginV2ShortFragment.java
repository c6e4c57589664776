/*
 * Builds a short login screen on top of the parent login fragment. The parent creates the root
 * view and navbar, and this layout is inflated into the parent's content area. Each part is then
 * styled from Settings values. The login and signup buttons both open LoginOrSignupV2Activity and
 * differ only in the boolean passed. Skip records the skip in GBApiUserManager and reports success
 * through the parent's listener. Optional parts (baseline, logo or title, skip, signup) are made
 * visible only when their setting is valid or enabled.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.Settings;

public class UserLoginV2ShortFragment extends UserLoginFragment{


	public UserLoginV2ShortFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
		super(sectionId ,listener, showFragmentNavbar);
	}


	/**
	 * Android recreates fragments through a public no-argument constructor, so it must stay even
	 * though it sets nothing.
	 */
	public UserLoginV2ShortFragment() {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run first: it produces the root view and the mRootView, mNavbar and content view
        // used by every step below.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is true, so the short layout is added straight into the parent's content
        // view rather than returned separately.
        inflater.inflate(R.layout.login_v2_view_short, getContentView(),true);

        GBButtonIcon loginBtn = (GBButtonIcon) v.findViewById(R.id.login_login_button);
        loginBtn.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        loginBtn.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getShopLogin()).toUpperCase());
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects the login mode; the signup button below passes true to the same
                // activity.
                LoginOrSignupV2Activity.startActivity(UserLoginV2ShortFragment.this.getActivity(), false);
            }
        });
        loginBtn.setSelected(true);

        ImageView bg = (ImageView) mRootView.findViewById(R.id.main_background);
        int loginBg = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored value of 0 counts as unset and falls back to white, so fully transparent black
        // can never be chosen here.
        final int backgroundColor = loginBg == 0 ? Color.WHITE : loginBg;

        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        // The effect image is the drawable and the gradient or color is the background, so the
        // image is drawn over the color.
        bg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        String baseline = Settings.getGbsettingsLoginBaseline();
        if (Utils.isStringValid(baseline)) {
            GBTextView txt = (GBTextView) v.findViewById(R.id.login_baseline);
            txt.setVisibility(View.VISIBLE);
            txt.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            txt.setText(baseline);
        }

        String logoPath = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();

        // A valid logo path wins; the text title is used only when no logo path is set.
        if (Utils.isStringValid(logoPath)) {
            ImageView logo = (ImageView) v.findViewById(R.id.login_logo);
            logo.setVisibility(View.VISIBLE);
            logo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoPath));
        } else if (Utils.isStringValid(title)) {
            GBTextView titleTextview = (GBTextView) v.findViewById(R.id.login_title);
            titleTextview.setVisibility(View.VISIBLE);
            titleTextview.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

            GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // A disabled gradient is skipped, leaving the font's own color from the line above.
            if (gradient.isEnabled())
                titleTextview.setGBSettingsGradient(gradient);

            titleTextview.setText(title);
        }

        // Whether skip is offered depends on the type of the section this fragment was created
        // for.
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skipBtn = (GBButton) v.findViewById(R.id.login_skip_button);
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            skipBtn.setText(Languages.getSkip());
            skipBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The skipped flag is set before the listener is told, so code reacting to
                    // loginSuccessful already sees it.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if(mGBUserApiLoginListener != null)
                        mGBUserApiLoginListener.loginSuccessful();
                }
            });

            // With the navbar showing, the skip button is pushed below it: a 56px navbar and 16px
            // padding give a 72px top margin.
            if(mShowFragmentNavbar){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipBtn.getLayoutParams();
                params.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
                skipBtn.setLayoutParams(params);
            }
        }

        // The parent's navbar is hidden whenever this fragment was created without it.
        if(!mShowFragmentNavbar){
            mNavbar.setVisibility(View.GONE);
        }

        if(Settings.getGbsettingsLoginSignupenabled()) {
            GBButtonIcon signupBtn = (GBButtonIcon) v.findViewById(R.id.login_signup_button);
            signupBtn.setVisibility(View.VISIBLE);
            signupBtn.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
            signupBtn.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getShopLoginSignup()).toUpperCase());
            signupBtn.setSelected(true);
            signupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginOrSignupV2Activity.startActivity(UserLoginV2ShortFragment.this.getActivity(), true);
                }
            });
        }

        int termsColor = Settings.getGbsettingsLoginTextfontColor();
        TextView txtLegals = (TextView) v.findViewById(R.id.login_terms_of_service);
        txtLegals.setVisibility(View.VISIBLE);
        txtLegals.setTextColor(termsColor);
        txtLegals.setLinkTextColor(termsColor);
        // LinkMovementMethod is what lets taps on the link spans in the terms text fire; without
        // it they render but do nothing.
        txtLegals.setMovementMethod(LinkMovementMethod.getInstance());
        txtLegals.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);

        return v;
    }



}
