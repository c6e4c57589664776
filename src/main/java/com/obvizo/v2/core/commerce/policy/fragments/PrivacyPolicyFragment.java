/*
 * Shows the commerce privacy policy through the shared policy base fragment. onCreate selects the
 * privacy layout so the base can inflate it in onCreateView; onCreateView then observes the
 * repository's commerce infos and, for each non-null value, hands the privacy title and text to
 * the base and calls refreshData.
 */
package com.obvizo.v2.core.commerce.policy.fragments;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;

public class PrivacyPolicyFragment extends CommercePolicyBaseFragment {

    private final static String TAG = PrivacyPolicyFragment.class.getSimpleName();

    public PrivacyPolicyFragment() {
    }

    public PrivacyPolicyFragment(String sectionId) {
        super(sectionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.privacy_policy_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The activity is the lifecycle owner, so the observer follows the activity rather than
        // this fragment's view; every update rebuilds and reloads the page, and a null value
        // leaves the previous content shown.
        CommerceRepository.getInstance().getCommerceInfos().observe(getActivity(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                if(commerceBaseInfos != null){
                    setTitle(commerceBaseInfos.privacy_policy_title);
                    setTextContent(commerceBaseInfos.privacy_policy);
                    refreshData();
                }
            }
        });

        return view;
    }
}
