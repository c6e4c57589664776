package com.obvizo.v2.core.commerce.checkout.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerDetailBaseFragment;

/**
 * Generic fragment which stores sectionId.
 */
public class CommerceCheckoutModalBaseFragment extends Fragment {

    private static final String TAG = ProfileCustomerDetailBaseFragment.class.getSimpleName();

    /**
     * Section ID parameter
     */
    protected String mSectionId;

    /**
     * Recover the bundle properties and set up the member variables
     * @param bundle : Bundle to read from
     */
    protected void recoverBundle(Bundle bundle) {

        // A null bundle leaves mSectionId unchanged; a missing key sets it to null.
        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
        }
    }

    /**
     * Use of the existing bundle or create a new one
     * @return Bundle
     */
    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Generic constructor
     */
    public CommerceCheckoutModalBaseFragment() {
        // A new fragment has no arguments attached yet, so this leaves mSectionId null.
        recoverBundle(getArguments());
    }

    /**
     * Commerce Fragment constructor
     * @param sectionId section id
     */
    public CommerceCheckoutModalBaseFragment(String sectionId) {
        //Use of the existing bundle or create a new one.
        Bundle bundle = createOrGetBundle();
        // Stored in the arguments so the value survives fragment recreation.
        bundle.putString("sectionId", sectionId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here rather than trusted from the constructor, since a recreated
        // fragment is rebuilt through the no-arg constructor and only then gets its arguments.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }
}
