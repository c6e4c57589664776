/*
 * Gives the checkout blocks of one section a shared view model. initUI fetches it from the hosting
 * activity's view model store with the section id as key, so every block of that section gets the
 * same instance, and the instance lives as long as that activity.
 */
package com.obvizo.v2.core.commerce.checkout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel;

/**
 * Base of the checkout's blocks: initUI ties the block to its section and to the checkout's view model.
 */
public class CommerceCheckoutBaseView extends FrameLayout {

    public CommerceCheckoutViewModel mViewModel;
    protected String mSectionID;

    public CommerceCheckoutBaseView(Context context) {
        super(context);
    }

    public CommerceCheckoutBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommerceCheckoutBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(String sectionId) {
        mSectionID = sectionId;
        // The context must be a FragmentActivity or this cast throws. Until initUI runs,
        // mViewModel and getViewModel are null.
        mViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(sectionId, CommerceCheckoutViewModel.class);
    }

    public CommerceCheckoutViewModel getViewModel() {
        return mViewModel;
    }
}
