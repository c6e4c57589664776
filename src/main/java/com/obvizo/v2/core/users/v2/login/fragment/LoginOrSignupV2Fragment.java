/*
 * Shows one email-and-password form that works either as a login or as an account-creation screen,
 * chosen by the isSignUp flag stored in the fragment arguments. onCreate reads that flag into
 * mIsSignUp, and onCreateView then builds one of the two UIs on the same layout, so the flag must
 * be in the arguments before the fragment is created. Each submit button validates the fields
 * first and only then hands the credentials to GBApiCommerceUserManager with mInternLoginListener,
 * which is the host activity cast in onAttach and cleared in onDetach. Login and signup share the
 * email rules; signup also rejects spaces in the password and may require a terms checkbox.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;

public class LoginOrSignupV2Fragment extends Fragment {

    private static final String TAG = "LoginOrSignupV2Fragment";

    /**
     * Light grey used as the border colour of every field background and as the hint text colour,
     * and passed again with white to animateFieldError, matching the colours the fields were
     * created with.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    /**
     * Host activity used as the result listener; set in onAttach, null after onDetach, and left
     * null when the activity does not implement the interface.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    private GBEditText mLoginField;
    private GBEditText mPasswordField;
    private CheckBox mTermsCheckBox;
    /**
     * Selects the signup UI (true) or the login UI (false); it is only read in onCreateView, so
     * changing it after the view exists has no effect.
     */
    private boolean mIsSignUp = false;

    public LoginOrSignupV2Fragment() { // for the system to recreate the fragment
        recoverBundle(getArguments());
    }

    /**
     * Stores the mode in the arguments Bundle, reusing any existing one, so the value is kept when
     * the system recreates the fragment through the no-arg constructor.
     */
    public LoginOrSignupV2Fragment(boolean isSignUp) {
        Bundle b = createOrGetBundle();
        b.putBoolean("isSignUp", isSignUp);
        setArguments(b);
    }

    /**
     * Copies the flag out of the arguments; with no Bundle the field keeps its current value,
     * which is false unless already set.
     */
    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mIsSignUp = b.getBoolean("isSignUp");
        }
    }

    public Bundle createOrGetBundle() {
        Bundle b = getArguments();
        if (b == null)
            b = new Bundle();

        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is read before super.onCreate so that mIsSignUp reflects the arguments by the
        // time onCreateView chooses which UI to build.
        recoverBundle(getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_or_signup_v2_fragment, container, false);

        // Both branches fill the same layout's title, two fields and main button; they differ in
        // texts, styling, validation and which manager call the button makes.
        if (mIsSignUp) {
            initSignupUI(root);
        } else {
            initLoginUI(root);
        }

        // setup so the keyboard don't goes up when activity start.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the login form; when the fragment has no activity it returns before any view is set
     * up, leaving mLoginField and mPasswordField null.
     */
    private void initLoginUI(View root) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;

        // Login ui initialisation
        String loginTitle = Languages.getShopLogin();
        GBTextView titleView = (GBTextView) root.findViewById(com.obvizo.v2.R.id.login_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

        GBSettingsGradient sg = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when enabled; otherwise only the settings font set above
        // styles the title.
        if (sg.isEnabled()) {
            titleView.setGBSettingsGradient(sg);
        }

        titleView.setText(loginTitle);

        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();

        // Login edit text
        mLoginField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_login_edit);
        mLoginField.setGBSettingsFont(textFont);

        Drawable drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        mLoginField.setBackground(drawable);
        mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mLoginField.setHint(Languages.getShopLoginEmail());

        if (Settings.getGbsettingsLoginAutofilllogin()) { // autofill the login with the previous login
            mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        // password edit text
        mPasswordField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);

        drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

        mPasswordField.setBackground(drawable);
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getShopLoginPassword());

        // Login button
        GBButtonIcon loginButton = (GBButtonIcon) root.findViewById(com.obvizo.v2.R.id.login_login_or_register_button);
        loginButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        loginButton.setText(Languages.getShopConnect());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are validated before the keyboard is hidden, so on bad input the keyboard
                // stays up while the error toast and field animation show.
                if (validateLoginFields()) {
                    UiUtils.hideSoftKeyboard(LoginOrSignupV2Fragment.this.getActivity());

                    String login = mLoginField.getText().toString();
                    String passwd = mPasswordField.getText().toString();

                    // The result reaches the host activity through mInternLoginListener; this
                    // fragment does not react to success or failure itself.
                    GBApiCommerceUserManager.instance().doInternLogin(view.getContext(), login, passwd, mInternLoginListener);
                }
            }

        });
        // forgot password
        GBButton forgotPassword = (GBButton) root.findViewById(com.obvizo.v2.R.id.login_forgot_pass_button);
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        forgotPassword.setBackground(null);
        forgotPassword.setText(Languages.getShopForgotPassword());
        // Keeps the button's current typeface family and only adds the italic style.
        forgotPassword.setTypeface(forgotPassword.getTypeface(), Typeface.ITALIC);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }

    private boolean validateLoginFields() {
        String login = mLoginField.getText().toString();
        String passwd = mPasswordField.getText().toString();

        if (Utils.isStringValid(login)) {
            if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mLoginField.getContext(), Languages.getShopInvalidEmailError(), Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopErrorEmailRequired(), Toast.LENGTH_SHORT).show();

            return false;
        }

        // Empty and too-short passwords fall through to the same length error below; unlike
        // signup, spaces are accepted here.
        if (Utils.isStringValid(passwd)) {
            if (passwd.length() >= 8) {
                return true;
            }
        }

        LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();

        return false;
    }

    private void initSignupUI(View root) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;

        // account creation ui initialisation
        GBTextView titleView = (GBTextView) root.findViewById(com.obvizo.v2.R.id.login_title);
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        titleView.setText(Languages.getShopLoginSignup());

        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();

        // Login edit text
        mLoginField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_login_edit);
        mLoginField.setGBSettingsFont(textFont);

        Drawable drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        mLoginField.setBackground(drawable);
        mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mLoginField.setHint(Languages.getShopLoginEmail());

        if (Settings.getGbsettingsLoginAutofilllogin()) { // autofill the login with the previous login
            mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        // password edit text
        mPasswordField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);

        drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        mPasswordField.setBackground(drawable);
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getShopLoginPassword());

        // Sign up button
        GBButtonIcon submitButton = (GBButtonIcon) root.findViewById(com.obvizo.v2.R.id.login_login_or_register_button);
        submitButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        submitButton.setText(Languages.getShopLoginRegister());

        // The checkbox is added only when terms are required; otherwise mTermsCheckBox stays null,
        // which the click handler allows for.
        if (LoginV2Utils.mustAcceptTerms()) {
            addAgreeTermsCheckBox(root);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateSignupFields()) {
                    String login = mLoginField.getText().toString();
                    String passwd = mPasswordField.getText().toString();

                    UiUtils.hideSoftKeyboard(LoginOrSignupV2Fragment.this.getActivity());
                    // Terms are checked only after the field rules pass, so an unchecked box shows
                    // a toast and sends no request.
                    if (LoginV2Utils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked()) {
                        Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Passes null as the second argument and the mode-specific listener as the
                        // last, so the outcome goes to the host activity as with login.
                        GBApiCommerceUserManager.instance().doInternCreate(view.getContext(), null, login, passwd, mInternLoginListener);
                    }
                }
            }
        });
    }

    /**
     * Same email checks and 8-character minimum as login, plus a ban on spaces. Example: "pass
     * word1" (10 characters) passes the length check but is refused with the spaces message, while
     * "pass1" (5 characters) gets the length message.
     */
    private boolean validateSignupFields() {
        String login = mLoginField.getText().toString();
        String passwd = mPasswordField.getText().toString();

        if (Utils.isStringValid(login)) {
            if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mLoginField.getContext(), Languages.getShopInvalidEmailError(), Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopErrorEmailRequired(), Toast.LENGTH_SHORT).show();

            return false;
        }

        if (Utils.isStringValid(passwd)) {
            if (passwd.length() >= 8) {
                // spaces are rejected in a new password
                if (!passwd.contains(" ")) {
                    return true;
                } else {
                    LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    Toast.makeText(mPasswordField.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();

                    return false;
                }
            }
        }

        LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();

        return false;
    }

    private void addAgreeTermsCheckBox(View root) {
        root.findViewById(com.obvizo.v2.R.id.signup_terms_container).setVisibility(View.VISIBLE);

        // 25dp converted to pixels sets the checkbox drawable size, so it scales with screen
        // density.
        final int size = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());

        mTermsCheckBox = ((CheckBox) root.findViewById(com.obvizo.v2.R.id.signup_terms_checkbox));

        int textColor = Settings.getGbsettingsLoginTextfontColor();
        int borderColor = Color.parseColor("#333333");
        // A white text colour is swapped for the border's grey as the fill; any other text colour
        // fills the box as is.
        int fillColor = textColor == Color.WHITE ? Color.parseColor("#333333") : textColor;

        Drawable checkboxDrawable = LoginV2Utils.createCheckboxDrawable(GBApplication.getAppContext(), fillColor, borderColor, size);
        mTermsCheckBox.setButtonDrawable(checkboxDrawable);

        TextView view = ((TextView) root.findViewById(com.obvizo.v2.R.id.signup_terms_text));
        view.setTextColor(textColor);
        view.setLinkTextColor(textColor); // in case there is a link to the Terms & conditions
        // LinkMovementMethod makes clickable spans in the spannable terms text respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener only logs an error; the fragment still
        // works, but its requests are then given a null listener.
        try {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reassigning the field does not affect a request already started, which keeps the
        // reference it was given.
        mInternLoginListener = null;
    }

}
