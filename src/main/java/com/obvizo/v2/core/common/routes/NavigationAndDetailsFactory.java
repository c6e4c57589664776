/*
 * Maps a section id to the screen that shows it. getSectionFragment switches on the section's type
 * string from Settings and builds the matching fragment, passing the id along. getNavigationIntent
 * opens HomeRootActivity with the id under the "sectionId" extra. For PROFILE, the fragment also
 * depends on whether the user is logged in, checked when the call is made. Any type not listed
 * gives null, which callers must handle.
 */
package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.commerce.bag.list.fragments.CommerceBagListFragment;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListCardFragment;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListGridFragment;
import com.obvizo.v2.core.commerce.collections.list.fragments.CommerceCollectionsFragment;
import com.obvizo.v2.core.commerce_search.fragments.CommerceSearchSectionFragment;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassic;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileListCustomerFragment;
import com.obvizo.v2.core.widgets.fragments.WidgetsHomeFragment;
import com.obvizo.v2.data.Settings;

/**
 * Gives each section of the settings its screen, by the section's type.
 */
public class NavigationAndDetailsFactory {

    /**
     * The fragment of a section, or null when the app has none for its type.
     */
    public static Fragment getSectionFragment(String sectionId) {
        // A switch on a String matches exact, case-sensitive values, and a null type throws
        // NullPointerException instead of reaching default.
        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case "WIDGETS_HOME":
                return new WidgetsHomeFragment(sectionId);
            // The login state is read once per call, so the choice holds only for the fragment
            // made now.
            case "PROFILE":
                // logged out, the account tab's login offer
                return GBApiUserManager.instance().isLoggedIn() ? new ProfileListClassic(sectionId) : new ProfileListCustomerFragment(sectionId);
            case "COMMERCE_CATALOG_GRID":
                return CatalogListGridFragment.newInstance(sectionId);
            case "COMMERCE_CATALOG_CARD":
                return CatalogListCardFragment.newInstance(sectionId);
            case "COMMERCE_COLLECTIONS":
                return new CommerceCollectionsFragment(sectionId);
            case "COMMERCE_SEARCH":
                return new CommerceSearchSectionFragment(sectionId, -1, null);
            case "COMMERCE_PROFILE":
                // Unlike PROFILE, this type gives the customer profile fragment whatever the login
                // state.
                return new ProfileListCustomerFragment(sectionId);
            case "COMMERCE_BAG":
                return CommerceBagListFragment.newInstance(sectionId);
            default:
                // Any other type, including a listed name in different case, gives null.
                return null;
        }
    }

    public static Intent getNavigationIntent(Context context, String sectionId) {
        // putExtra returns the same Intent, so it can be returned directly; "sectionId" is the key
        // the opened activity has to read.
        return new Intent(context, HomeRootActivity.class).putExtra("sectionId", sectionId);
    }
}
