/*
 * Shows the commerce refund policy using the shared policy base fragment. The refund layout is
 * chosen in onCreate, ahead of its inflation in the base onCreateView; afterwards the fragment
 * observes the repository's commerce infos and, whenever a non-null value arrives, passes the
 * refund title and text to the base and calls refreshData.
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

public class RefundPolicyFragment extends CommercePolicyBaseFragment {

    private final static String TAG = RefundPolicyFragment.class.getSimpleName();

    public RefundPolicyFragment() {
    }

    public RefundPolicyFragment(String sectionId) {
        super(sectionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.refund_policy_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Observed with the activity as lifecycle owner, so delivery follows the activity, not
        // this fragment's view; each update reformats and reloads the page, while null values are
        // ignored and the earlier content stays.
        CommerceRepository.getInstance().getCommerceInfos().observe(getActivity(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                if(commerceBaseInfos != null){
                    setTitle(commerceBaseInfos.refund_policy_title);
                    setTextContent(commerceBaseInfos.refund_policy);
                    refreshData();
                }
            }
        });

        return view;
    }
}
