/*
 * A compound view showing an add-to-cart button with a loading spinner, enabled only while the
 * chosen variant can take another unit. initUI must be called after construction. It registers
 * three observers, using the host context as lifecycle owner: the view model's adding flag, the
 * shared bag and the variant details. The bag and variant observers recompute hasMoreStock and all
 * three end in setEnabled. A click calls addToCartVariant only when the button is enabled and
 * hasMoreStock holds.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.DesignSettings;

public class CatalogProductDetailsAddtocartButton extends RelativeLayout {
    private static final String TAG = CatalogProductDetailsAddtocartButton.class.getSimpleName();

    //region Views

    private GBButtonIcon btnAddToCart;
    private ProgressBar progressBarLoading;

    //endregion

    //region Data

    private ProductDetailsViewModel mViewModel;

    /**
     * Starts true so the button is usable before the bag or variant observers first run; isLoading
     * and the click handler both read it.
     */
    private boolean hasMoreStock = true;

    //endregion

    //region Constructors

    public CatalogProductDetailsAddtocartButton(Context context) {
        super(context);
        initializeLayout();
    }

    public CatalogProductDetailsAddtocartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogProductDetailsAddtocartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_details_addtocart_button, this, true);

        btnAddToCart = findViewById(com.obvizo.v2.R.id.btn_addtocart);
        progressBarLoading = findViewById(com.obvizo.v2.R.id.loading);
    }

    //endregion

    //region UI

    public void initUI(String sectionId, final ProductDetailsViewModel viewModel) {
        setVisibility(VISIBLE);
        mViewModel = viewModel;

        // The cast requires the view's context to be a LifecycleOwner such as an activity,
        // otherwise initUI throws ClassCastException.
        viewModel.getIsAddingToCart().observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                isLoading(isLoading);
            }
        });

        CommerceRepository
                .getInstance()
                .getBagRepository()
                .getGbBagLive()
                .observe(((LifecycleOwner) getContext()), new Observer<GBBag>() {
                    @Override
                    public void onChanged(@Nullable GBBag gbBag) {
                        if (gbBag != null) {
                            // Needs both the bag's per-variant check and the variant's own stock;
                            // while variant details are not loaded yet, the result is false.
                            hasMoreStock = gbBag.hasVariantMoreStock(mViewModel.getVariantId()) && viewModel.getVariantDetailsLiveData().getValue() != null && viewModel.getVariantDetailsLiveData().getValue().hasStock();
                            setEnabled(hasMoreStock);
                        }
                    }
                });

        viewModel.getVariantDetailsLiveData().observe((LifecycleOwner) getContext(), new Observer<GBVariant>() {
            @Override
            public void onChanged(@Nullable GBVariant gbVariant) {
                GBBag gbBag = CommerceRepository
                        .getInstance()
                        .getBagRepository()
                        .getGbBagLive()
                        .getValue();

                if (gbBag != null && gbVariant != null) {
                    hasMoreStock = gbBag.hasVariantMoreStock(gbVariant.id) && gbVariant.hasStock();
                    setEnabled(hasMoreStock);
                } else {
                    // A missing bag or variant disables the button but leaves hasMoreStock as it
                    // was.
                    setEnabled(false);
                }
            }
        });

        GBSettingsButton buttonSettings = DesignSettings.getGbsettingsSectionsDesignAddtocartbutton(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        btnAddToCart.styleButtonWithLevel(1, buttonSettings);
        btnAddToCart.setText(Languages.getCommerceDetailsAddToCart());
        btnAddToCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold, so a click never adds a variant the stock checks last
                // rejected.
                if (btnAddToCart.isEnabled() && hasMoreStock)
                    mViewModel.addToCartVariant();
            }
        });

        // Starts in the non-loading state, which sets the label, hides the spinner and enables the
        // button per the current hasMoreStock.
        isLoading(false);
    }

    public void setBtnVisibility(int visibility) {
        btnAddToCart.setVisibility(visibility);
    }

    /**
     * Shows the loader instead of button text
     *
     * @param isLoading Flag to enable / disable loader
     */
    private void isLoading(boolean isLoading) {
        // While loading, the button is disabled whatever the stock; once loading ends it follows
        // hasMoreStock again.
        setEnabled(!isLoading && hasMoreStock);

        btnAddToCart.setText(isLoading ? "" : Languages.getCommerceDetailsAddToCart());
        // The spinner shows only if the inner button is visible, so setBtnVisibility(GONE) also
        // hides the loader.
        progressBarLoading.setVisibility((isLoading && btnAddToCart.getVisibility() == VISIBLE) ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnAddToCart.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity rather than hidden.
        btnAddToCart.setAlpha(enabled ? 1f : 0.4f);
    }

    //endregion
}
