/*
 * Keeps a profile section id in the fragment's arguments Bundle under the key "sectionId" and
 * exposes it to subclasses as mSectionId. The one-argument constructor stores it, and onCreate
 * copies it back into the field, which also covers instances Android recreates through the
 * no-argument constructor.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Base fragment for each fragment of the profile custom design
 * It import the sectionId parameter needed for each specific fragment
 */
public class ProfileCustomerDetailBaseFragment extends Fragment {

    private static final String TAG = "ProfileCustomerDetailBaseFragment";

    protected String mSectionId;

    protected void recoverBundle(final Bundle extras) {
        // Null extras leave mSectionId untouched, so it stays null when no arguments were ever
        // set.
        if (extras != null) {
            mSectionId = extras.getString("sectionId");
        }
    }

    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public ProfileCustomerDetailBaseFragment() {
        recoverBundle(getArguments());
    }

    public ProfileCustomerDetailBaseFragment(final String sectionId) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }
}
