/*
 * Lets the user change their password through three masked fields and a save button styled from
 * the profile Infos design settings. Pressing save runs executeSavePassword, which checks the
 * input locally in a fixed order and shows only the first failed rule as a toast. Only when every
 * check passes is doUpdatePassword sent, and its success shows a confirmation and closes the host
 * activity.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.data.DesignSettings;

public class ProfileCustomerChangePasswordFragment extends ProfileCustomerDetailBaseFragment {


    private GBProfileBasicField mViewCurrentPassword;
    private GBProfileBasicField mViewNewPassword;
    private GBProfileBasicField mViewRepeatPassword;
    private GBButtonIcon mViewBtnSave;

    public ProfileCustomerChangePasswordFragment() {
    }

    public ProfileCustomerChangePasswordFragment(final String sectionId) {
        super(sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_profile_change_password_layout, container, false);

        mViewCurrentPassword = (GBProfileBasicField) view.findViewById(com.obvizo.v2.R.id.profile_current_password_field);
        mViewNewPassword = (GBProfileBasicField) view.findViewById(com.obvizo.v2.R.id.profile_new_password_field);
        mViewRepeatPassword = (GBProfileBasicField) view.findViewById(com.obvizo.v2.R.id.profile_repeat_new_password_field);
        mViewBtnSave = (GBButtonIcon) view.findViewById(com.obvizo.v2.R.id.profile_save_button);

        view.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        final GBSettingsFont profileFontData = DesignSettings.getGbsettingsSectionsDesignInfosInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        final GBSettingsFont profileLabelData = DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        // One UIParams object is shared by all three fields: transparent background, border and
        // label in the Infos font color, and typed text in the Infos text font.
        final GBAbsField.UIParams params = new GBAbsField.UIParams();
        params.mFieldBackgroundColor = Color.TRANSPARENT;
        params.mFieldBorderColor = profileFontData.getColor();
        params.mFieldTextFont = profileLabelData;
        params.mLabelColor = profileFontData.getColor();

        mViewCurrentPassword.initField(params, true);
        mViewCurrentPassword.setLabel(Languages.getOldPassword());
        // TYPE_TEXT_VARIATION_PASSWORD only masks input when combined with TYPE_CLASS_TEXT.
        mViewCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mViewNewPassword.initField(params, true);
        mViewNewPassword.setLabel(Languages.getShopNewPassword());
        mViewNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mViewRepeatPassword.initField(params, true);
        mViewRepeatPassword.setLabel(Languages.getShopConfirmPassword());
        mViewRepeatPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mViewBtnSave.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignInfosSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        mViewBtnSave.setText(Languages.getShopProfileInfoSave());
        mViewBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeSavePassword();
			}
		});

        return view;
    }

    private void executeSavePassword() {
        String currentPassword = mViewCurrentPassword.getEditText().getText().toString();
        final String newPassword = mViewNewPassword.getEditText().getText().toString();
        final String confirmPassword = mViewRepeatPassword.getEditText().getText().toString();

        // The checks run in order and stop at the first failure; a new password "abc def" with an
        // empty confirmation gets the enter-and-confirm message, not the spaces message.
        if (!Utils.isStringValid(currentPassword)) {
            Toast.makeText(getContext(), Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();

        } else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmPassword)) {
            Toast.makeText(getContext(), Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
        } else if (newPassword.contains(" ") || newPassword.contains(":")) {
            Toast.makeText(getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();

        } else if (newPassword.length() < 8) {
            Toast.makeText(getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();

        } else if (!newPassword.contentEquals(confirmPassword)) {
            Toast.makeText(getContext(), Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();

        } else if (newPassword.contentEquals(currentPassword)) {
            Toast.makeText(getContext(), Languages.getShopPasswordMustBeDifferent(), Toast.LENGTH_SHORT).show();

        } else {
        	GBApiUserManager.instance().doUpdatePassword(getContext(), currentPassword, newPassword, new GBApiUserManager.GBApiUserListener() {

                @Override
                public void onRequestSuccess() {
                    // The application context is used because the fragment may already be detached
                    // when the response arrives, and the activity is only finished while one is
                    // attached.
                    Toast.makeText(GBApplication.getAppContext(), Languages.getShopChangePasswordSuccess(), Toast.LENGTH_SHORT).show();
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onRequestFailed(String errorMsg) {
                    Toast.makeText(GBApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
