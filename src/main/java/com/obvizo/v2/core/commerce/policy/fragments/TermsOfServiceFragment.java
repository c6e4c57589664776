/*
 * Shows the commerce terms of service with the shared policy base fragment. onCreate sets the
 * terms layout, which the base onCreateView inflates; the fragment then observes the repository's
 * commerce infos and, for every non-null value, gives the terms title and text to the base and
 * calls refreshData to render them.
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

public class TermsOfServiceFragment  extends CommercePolicyBaseFragment {

    private final static String TAG = TermsOfServiceFragment.class.getSimpleName();

    public TermsOfServiceFragment() {
    }

    public TermsOfServiceFragment(String sectionId) {
        super(sectionId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.terms_of_service_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The activity owns this observation, so updates follow the activity's lifecycle rather
        // than this fragment's view; each one rebuilds and reloads the HTML, and a null value is
        // skipped, leaving what was shown before.
        CommerceRepository.getInstance().getCommerceInfos().observe(getActivity(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                if(commerceBaseInfos != null){
                    setTitle(commerceBaseInfos.terms_of_services_title);
                    setTextContent(commerceBaseInfos.terms_of_services);
                    refreshData();
                }
            }
        });

        return view;
    }
}
