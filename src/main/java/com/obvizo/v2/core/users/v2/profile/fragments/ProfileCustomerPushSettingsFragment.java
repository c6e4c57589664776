/*
 * Shows one switch, inflated into the navbar fragment's content, that reads and writes a boolean
 * stored under "enabled" in the private "push_settings" preferences file. The switch starts from
 * the stored value, which is true when nothing is stored yet. Each toggle then writes the new
 * state back.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * The notifications' setting: one switch, whether the customer receives them, kept on the device.
 */
public class ProfileCustomerPushSettingsFragment extends SimpleNavbarFragment {

    static final String PREFERENCES = "push_settings";
    static final String KEY_ENABLED = "enabled";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ProfileCustomerPushSettingsFragment() {
    }

    /**
     * Private, so code outside the class gets instances through newInstance.
     */
    private ProfileCustomerPushSettingsFragment(String sectionId) {
        super(sectionId, -1);
    }

    public static Fragment newInstance(String sectionId) {
        return new ProfileCustomerPushSettingsFragment(sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.shop_profile_push_settings, getContentView(), true);
        mNavbar.setTitle(Languages.getPushNotifications(), true);

        final SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Switch enabledSwitch = rootView.findViewById(com.obvizo.v2.R.id.push_settings_switch);
        // Only the top padding grows, by the bar's height, so the switch sits below the bar while
        // keeping its other paddings.
        enabledSwitch.setPadding(enabledSwitch.getPaddingLeft(), enabledSwitch.getPaddingTop() + mNavbar.getNavBarHeight(),
                enabledSwitch.getPaddingRight(), enabledSwitch.getPaddingBottom());
        enabledSwitch.setText(Languages.getPushNotifications());
        // The listener is attached after this call, so setting the initial state here doesn't
        // write it straight back.
        enabledSwitch.setChecked(preferences.getBoolean(KEY_ENABLED, true));
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply saves in the background and reports no result, once for each change of the
                // switch.
                preferences.edit().putBoolean(KEY_ENABLED, isChecked).apply();
            }
        });
        return rootView;
    }
}
