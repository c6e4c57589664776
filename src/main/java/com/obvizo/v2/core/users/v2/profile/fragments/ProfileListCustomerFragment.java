/*
 * Lists the customer's screens as tappable rows when logged in, and shows a single login button
 * when not. onCreateView inflates the layout, pads the container below the bar and observes the
 * user manager's state with the view's lifecycle owner. refreshList therefore runs only while the
 * view exists and mListContainer is set, and it rebuilds the whole list on each emitted state.
 * Each row hands its screen's value and the section id to the links manager, which opens the
 * screen.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity.ProfileScreenType;
import com.obvizo.v2.data.DesignSettings;

/**
 * The shop account's section: the customer's screens (orders, infos, addresses, cards, notifications), each a row
 * that opens it; logged out, the login.
 */
public class ProfileListCustomerFragment extends SimpleNavbarFragment {

    /**
     * Rows appear in this order. A screen added here also needs a case in getScreenTitle, or it
     * gets the notifications title through the default branch.
     */
    private static final ProfileScreenType[] SCREENS = {ProfileScreenType.ORDERS, ProfileScreenType.INFOS, ProfileScreenType.ADDRESSES,
            ProfileScreenType.MYCARDS, ProfileScreenType.MYPUSHS};

    private LinearLayout mListContainer;

    public ProfileListCustomerFragment() {
    }

    /**
     * The second argument goes to SimpleNavbarFragment unchanged.
     */
    public ProfileListCustomerFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.shop_profile_list_fragment, getContentView(), true);
        mListContainer = rootView.findViewById(com.obvizo.v2.R.id.profile_list_container);
        // The list starts below the navigation bar by padding its container by the bar's height.
        mListContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        rootView.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));

        // LiveData delivers its latest value, if it has one, once the view's lifecycle is active.
        // The list is filled then and again after every state change, and the observer is dropped
        // with the view.
        GBApiUserManager.instance().getUserStateLiveData().observe(getViewLifecycleOwner(), new Observer<GBApiUserManager.UserState>() {
            @Override
            public void onChanged(GBApiUserManager.UserState userState) {
                refreshList();
            }
        });
        return rootView;
    }

    private void refreshList() {
        // The container is cleared first, so repeated emissions replace the rows instead of adding
        // to them.
        mListContainer.removeAllViews();
        if (GBApiUserManager.instance().isLoggedIn()) {
            GBSettingsFont font = DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
            for (final ProfileScreenType screen : SCREENS) {
                GBTextView row = new GBTextView(getContext());
                row.setGBSettingsFont(font);
                row.setText(getScreenTitle(screen));
                // 16 dp on each side, converted to pixels for the current screen density.
                int padding = UiUtils.convertDpToPixel(16);
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // screen is a fresh final variable in each iteration, so each row opens
                        // its own screen and not the last one in SCREENS.
                        GBLinksManager.instance().openProfileScreenLink(getActivity(), screen.getValue(), mSectionId);
                    }
                });
                // Rows take the full width, so the whole width of a row responds to taps.
                mListContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            GBButtonIcon loginButton = new GBButtonIcon(getContext());
            loginButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignInfosSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
            loginButton.setText(Languages.getLogin());
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the login screen from the hosting activity.
                    GBLoginActivity.startActivity(getActivity(), 1000);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = UiUtils.convertDpToPixel(16);
            // Unlike the rows, the button is inset by 16 dp on all four sides.
            params.setMargins(margin, margin, margin, margin);
            mListContainer.addView(loginButton, params);
        }
    }

    private static String getScreenTitle(ProfileScreenType screen) {
        // Any type without its own case, MYPUSHS included, gets the push notifications title.
        switch (screen) {
            case ORDERS:
                return Languages.getProfileMyOrders();
            case INFOS:
                return Languages.getProfileMyInfo();
            case ADDRESSES:
                return Languages.getProfileMyAddresses();
            case MYCARDS:
                return Languages.getProfileMyCards();
            default:
                return Languages.getPushNotifications();
        }
    }
}
