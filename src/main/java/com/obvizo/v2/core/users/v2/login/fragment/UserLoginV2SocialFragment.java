/*
 * Builds an email-and-password login screen on top of the base login fragment's view. The social
 * layout is inflated into the base content container, then each widget is styled from login
 * settings and localized strings. Tapping the login button runs validateLoginFields, which checks
 * the two fields in order and stops at the first error; doLogin is reached only when that check
 * passes. The baseline, logo or title, sign-up link with terms, and skip button appear only when
 * their settings allow them. The two field references are captured in onCreateView and read later
 * by the click handler and the validator.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.Settings;

public class UserLoginV2SocialFragment extends UserLoginFragment {
    /**
     * Both fields are assigned in onCreateView and read by the login click handler and
     * validateLoginFields, so they are null until the view has been created.
     */
    private GBEditText mLoginField;
    private GBEditText mPasswordField;

    public UserLoginV2SocialFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        super(sectionId, listener, showFragmentNavbar);
    }

    public UserLoginV2SocialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created first, then the social layout is inflated into getContentView()
        // with attachToRoot set, which is why its widgets are looked up through the returned
        // socialView.
        View socialView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.login_v2_view_social, getContentView(), true);

        //Login button setup
        GBButtonIcon loginButton = (GBButtonIcon) socialView.findViewById(com.obvizo.v2.R.id.login_login_button);
        // Styled at level 1 from the login button settings; the configured label is shown
        // uppercased.
        loginButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getShopConnect()).toUpperCase());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check that the fields values are valid
                if (validateLoginFields()){
                    //Perform login
                    String email = mLoginField.getText().toString();
                    String password = mPasswordField.getText().toString();
                    // The field text is passed exactly as typed, without trimming.
                    doLogin(email, password);
                }
            }
        });

        //Set the fragment's navbar
        if (mShowFragmentNavbar) {
            final View loginLayout = socialView.findViewById(com.obvizo.v2.R.id.login_container);
            final int navBarHeight = mNavbar.getNavBarHeight();
            // The content is pushed down by the navbar height plus the common padding so it starts
            // below the bar; e.g. a 16 px padding and a 56 px navbar give a 72 px top padding.
            final int topPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding) + navBarHeight;
            loginLayout.setPadding(0, topPadding, 0, 0);
        } else {
            // With the navbar hidden, no extra top padding is added.
            mNavbar.setVisibility(View.GONE);
        }

        //Background
        ImageView background = (ImageView) mRootView.findViewById(com.obvizo.v2.R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A value of 0 is treated as unset and replaced by white, which is also the fallback color
        // given to the gradient helper below.
        backgroundColor = backgroundColor == 0 ? Color.WHITE : backgroundColor;
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        // The settings image is drawn on top, with the gradient or plain color behind it as the
        // view background.
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        //Baseline
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view only becomes visible when a non-empty baseline is configured.
        if (Utils.isStringValid(baseline)) {
            GBTextView baselineTextView = (GBTextView) socialView.findViewById(com.obvizo.v2.R.id.login_baseline);
            baselineTextView.setVisibility(View.VISIBLE);
            baselineTextView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            baselineTextView.setText(baseline);
        }

        //Logo / Title
        String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // The logo takes priority: when a logo URL is valid, the title is not shown even if one is
        // set.
        if (Utils.isStringValid(logoUrl)) {
            ImageView logoView = (ImageView) socialView.findViewById(com.obvizo.v2.R.id.login_logo);
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
        } else if (Utils.isStringValid(title)) {
            GBTextView titleView = (GBTextView) socialView.findViewById(com.obvizo.v2.R.id.login_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            GBSettingsGradient titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled; otherwise the title keeps the color from
            // its font settings.
            if (titleGradient.isEnabled()) {
                titleView.setGBSettingsGradient(titleGradient);
            }
            titleView.setText(title);
        }

        //Login EditText
        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();
        mLoginField = (GBEditText) socialView.findViewById(com.obvizo.v2.R.id.login_login_edit);
        mLoginField.setGBSettingsFont(textFont);
        mLoginField.setBackground(LoginV2Utils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mLoginField.setHint(Languages.getShopLoginEmail());
        // When autofill is on, the field is prefilled with the last login that was accepted.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            //Set last used login if any
            mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        //Password EditText
        mPasswordField = (GBEditText) socialView.findViewById(com.obvizo.v2.R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);
        mPasswordField.setBackground(LoginV2Utils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getShopLoginPassword());

        //Forgot password Button
        GBButton forgotPasswordButton = (GBButton) socialView.findViewById(com.obvizo.v2.R.id.login_forgot_pass_button);
        forgotPasswordButton.setTextColor(textFont.getColor());
        // Clearing the background makes the button render as plain text in the font color.
        forgotPasswordButton.setBackground(null);
        forgotPasswordButton.setText(Languages.getShopForgotPassword());
        // Keeps the button's current typeface family and only adds the italic style.
        forgotPasswordButton.setTypeface(forgotPasswordButton.getTypeface(), Typeface.ITALIC);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the Forgot Password Dialog
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });

        //Lines & OR
        socialView.findViewById(com.obvizo.v2.R.id.login_left_line).setBackgroundColor(textFont.getColor());
        socialView.findViewById(com.obvizo.v2.R.id.login_right_line).setBackgroundColor(textFont.getColor());
        TextView orTextView = (TextView) socialView.findViewById(com.obvizo.v2.R.id.login_or_text);
        orTextView.setTextColor(textFont.getColor());
        orTextView.setText(Languages.getOr());

        //Signup button if activated
        if (Settings.getGbsettingsLoginSignupenabled()) {
            GBButton signUpButton = (GBButton) socialView.findViewById(com.obvizo.v2.R.id.login_signup_button);
            signUpButton.setVisibility(View.VISIBLE);
            signUpButton.setTextColor(textFont.getColor());
            signUpButton.setTypeface(textFont.getTypeFace());
            signUpButton.setText(Languages.getShopLoginNotYetRegistered() + " " + Languages.getShopLoginSignup());
            signUpButton.setBackground(null);
            signUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean addFinishExtra = true;
                    LoginOrSignupV2Activity.startActivity(getActivity(), addFinishExtra);
                }
            });

            //Terms of service
            TextView termsTextView = (TextView) socialView.findViewById(com.obvizo.v2.R.id.login_terms_of_service);
            termsTextView.setVisibility(View.VISIBLE);
            termsTextView.setTextColor(textFont.getColor());
            termsTextView.setLinkTextColor(textFont.getColor());
            // LinkMovementMethod is needed for the links inside the spannable terms text to
            // respond to taps.
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            termsTextView.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
        }

        //Skip button if activated
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skipButton = (GBButton) socialView.findViewById(com.obvizo.v2.R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            skipButton.setText(Languages.getSkip());
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping sets the skipped flag and then reports success through the same
                    // listener callback as a real login; with no listener, only the flag is set.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        //Make sure the soft keyboard is hidden when the Login View first pops up
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return socialView;
    }

    /**
     * The login is checked before the password and the method returns at the first failure, so at
     * most one field animates and one toast appears per tap; e.g. an empty login with a short
     * password reports only the missing email.
     */
    private boolean validateLoginFields() {
        //Get the EditText values
        String login = mLoginField.getText().toString();
        String password = mPasswordField.getText().toString();

        //Check the login is valid
        if (!Utils.isStringValid(login)){
            //Login is empty
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopErrorEmailRequired(), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")){
            //Login is not a valid email
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopInvalidEmailError(), Toast.LENGTH_SHORT).show();
            return false;
        }

        //Check the password is valid
        if (!Utils.isStringValid(password) || password.length() < 8){
            //Password too short
            LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
