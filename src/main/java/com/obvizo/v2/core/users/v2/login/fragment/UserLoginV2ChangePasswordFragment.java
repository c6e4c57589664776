/*
 * Lets a user set a new password inside a navbar frame, using a user id and token that newInstance
 * puts into the arguments. onCreate reads those two values and logs out any current session,
 * onCreateView inflates the form into the parent's content view, and the save button runs
 * validatePasswords before calling doResetPassword with them. On success the host activity is
 * finished; on failure an error banner is shown when a message is present, and the error is always
 * logged.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;

public class UserLoginV2ChangePasswordFragment extends SimpleNavbarFragment {

    private static final String TAG = "UserLoginV2ChangePasswordFragment";

    /**
     * Light grey for field borders and hints, passed again to animateFieldError on invalid input.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    private GBEditText mPasswordField;
    private GBEditText mConfirmPasswordField;
    /**
     * userId and jwt are read from the arguments in onCreate and sent unchanged with the new
     * password; both stay null if the fragment was made without arguments.
     */
    private String userId;
    private String jwt;

    /**
     * Factory method to create a new instance of this fragment
     *
     * @param userId The user Id
     * @param jwt    The Json Web Token
     */
    public static UserLoginV2ChangePasswordFragment newInstance(@NonNull String userId, @NonNull String jwt) {

        // Uses the same section id and page id as the no-arg constructor, so a system recreation
        // calls the parent with the same values.
        UserLoginV2ChangePasswordFragment fragment = new UserLoginV2ChangePasswordFragment(Settings.getProfileSectionId(), -1);

        // The values travel in the arguments rather than only in fields so they survive recreation
        // through the no-arg constructor.
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("JWT", jwt);
        fragment.setArguments(args);

        return fragment;
    }

    public UserLoginV2ChangePasswordFragment() {
        super(Settings.getProfileSectionId(), -1);
    }

    public UserLoginV2ChangePasswordFragment(@NonNull String sectionName, int pageId) {
        super(sectionName, pageId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves userId or jwt null; neither is checked before the reset request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("user_id");
            jwt = bundle.getString("JWT");
        }

        // close any current session before resetting the password
        if (GBApiUserManager.instance().isLoggedIn()) {
            GBApiUserManager.instance().doLocalLogout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the navbar frame and returns its root; this layout is attached into
        // the parent's content view, and that root is returned so navbar and form stay together.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.login_v2_change_password, getContentView(), true);

        initChangePassUI(root);

        return root;
    }

    private void initChangePassUI(View root) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;

        showMenuButton(false);
        BannerMessageView topBar = (BannerMessageView) root.findViewById(R.id.view_top_banner);
        // mNavbar comes from the parent class and is only used here after super.onCreateView has
        // run.
        topBar.attachNavbar(mNavbar);

        ImageView background = (ImageView) root.findViewById(com.obvizo.v2.R.id.login_background);
        int color = Settings.getGbsettingsLoginBackgroundcolor();
        // A transparent colour is replaced by white, e.g. 0 becomes 0xFFFFFFFF, before being used
        // for the background.
        color = color == Color.TRANSPARENT ? Color.WHITE : color;

        // The image drawable is drawn on top of the colour or gradient set as the view's
        // background.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));

        String loginTitle = Languages.getShopChangePassword(); //this time for reset password
        GBTextView titleView = (GBTextView) root.findViewById(com.obvizo.v2.R.id.login_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

        GBSettingsGradient sg = Settings.getGbsettingsLoginTitlefontColorgradient();
        if (sg.isEnabled()) {
            titleView.setGBSettingsGradient(sg);
        }

        titleView.setText(loginTitle);

        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();
        // password edit
        mPasswordField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);

        Drawable drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        mPasswordField.setBackground(drawable);
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getNewPassword());

        // Confirm password edit
        mConfirmPasswordField = (GBEditText) root.findViewById(com.obvizo.v2.R.id.login_confirm_password_edit);
        mConfirmPasswordField.setGBSettingsFont(textFont);

        drawable = LoginV2Utils.createButtonBackground(ctx, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
        mConfirmPasswordField.setBackground(drawable);
        mConfirmPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mConfirmPasswordField.setHint(Languages.getShopConfirmPassword());
        mConfirmPasswordField.setVisibility(View.VISIBLE);


        GBButtonIcon saveButton = (GBButtonIcon) root.findViewById(com.obvizo.v2.R.id.view_btn_change_pass);
        saveButton.styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton());
        saveButton.setText(Languages.getSavePassword());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validatePasswords()) {
                    String passwd = mPasswordField.getText().toString();
                    // The listener below runs after the request ends, possibly once the fragment
                    // is detached, so it checks getActivity() for null before finishing.
                    GBApiUserManager.instance().doResetPassword(getContext(), passwd, userId, jwt, new GBApiUserManager.GBApiUserListener() {
                        @Override
                        public void onRequestSuccess() {
                            // finish this activity
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onRequestFailed(String errorMsg) {
                            // An empty message shows no banner but is still logged below.
                            if (Utils.isStringValid(errorMsg)) {
                                BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, errorMsg);
                            }

                            GBLog.e(TAG, "Error reseting password: " + errorMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks in order: an empty password or one under 8 characters gives the length error, a space
     * gives the spaces error, and a missing or different confirmation gives the mismatch error on
     * the confirm field. Example: "secret123" with confirmation "Secret123" fails the
     * case-sensitive contentEquals comparison and flags the confirm field.
     */
    private boolean validatePasswords() {
        String passwd = mPasswordField.getText().toString();
        String confirmPasswd = mConfirmPasswordField.getText().toString();

        if (Utils.isStringValid(passwd)) {
            if (passwd.length() >= 8) {
                // spaces are rejected in a new password
                if (!passwd.contains(" ")) {

                    if (Utils.isStringValid(confirmPasswd)) {
                        if (passwd.contentEquals(confirmPasswd)) {
                            return true;
                        }
                    }

                    LoginV2Utils.animateFieldError(mConfirmPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    Toast.makeText(mConfirmPasswordField.getContext(), Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
                    return false;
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

}
