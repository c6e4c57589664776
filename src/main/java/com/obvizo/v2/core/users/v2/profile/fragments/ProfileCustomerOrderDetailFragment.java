/*
 * Shows one customer order as a list of its items inside a profile section. The two-argument
 * constructor stores the order in the fragment's arguments, and onCreateView reads it back from
 * there to fill the adapter. The list is padded to clear the navbar and, under a navbar activity,
 * tied to the navbar's scroll handling.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerOrdersDetailsListAdapter;
import com.obvizo.v2.data.DesignSettings;

public class ProfileCustomerOrderDetailFragment extends ProfileCustomerDetailBaseFragment {

    private static final String TAG = "ProfileCustomerOrderDetailFragment";

    GBOrder mOrder;
    
    /**
     * Android uses this constructor when recreating the fragment, so the order then comes only
     * from the saved arguments.
     */
    public ProfileCustomerOrderDetailFragment() { }

    public ProfileCustomerOrderDetailFragment(String sectionId, GBOrder order) {
        super(sectionId);
        this.mOrder = order;
        // Uses the same "order" key that onCreateView reads, so a recreated fragment still finds
        // its order.
        getArguments().putParcelable("order", order);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_profile_order_details, container, false);
        // Overwrites the field with the argument copy; a missing order makes getItems below throw.
        mOrder = getArguments().getParcelable("order");
        
        GBRecyclerView recycler = (GBRecyclerView) rootView.findViewById(com.obvizo.v2.R.id.orders_recycler);
        ProfileCustomerOrdersDetailsListAdapter ordersAdapter = new ProfileCustomerOrdersDetailsListAdapter(container.getContext(), mSectionId);
        ordersAdapter.setOrder(mOrder);
        ordersAdapter.addListData(mOrder.getItems(), true);

        UiUtils.reinitRecyclerView(recycler);
        recycler.setAdapter(ordersAdapter);
        // Adds the navbar height to the existing top padding, e.g. 8 px plus a 56 px navbar gives
        // 64 px, so the first item starts below the navbar.
        recycler.setPadding(recycler.getPaddingLeft(), recycler.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), recycler.getPaddingRight(), recycler.getPaddingBottom());
        // Only a GBNavbarActivity exposes the navbar view that the scroll helper needs.
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
        	new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView())
        	.setAnimThreshold(0).setRecycler(recycler).build();
        }
        
        //Add opacity to colors
        rootView.setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE), DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE)));

        return rootView;
    }

}
