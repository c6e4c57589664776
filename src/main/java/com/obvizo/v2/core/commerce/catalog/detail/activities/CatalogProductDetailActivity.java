/*
 * Opens a product's detail page. startActivity packs the product, variant and section into a
 * serializable extra. onCreate adds a back button that closes the page and hands that extra to a
 * CatalogDetailClassicFragment placed in the activity's content view. The section id travels both
 * on its own under "sectionId" and inside the extra.
 */
package com.obvizo.v2.core.commerce.catalog.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product's details under the navigation bar of the section it was opened from.
 */
public class CatalogProductDetailActivity extends GBNavbarActivity {

    private static final String EXTRA_PRODUCT_DETAILS = "productDetailsDataExtra";

    public static void startActivity(Context context, ProductDetailsDataExtra productDetailsDataExtra) {
        Intent intent = new Intent(context, CatalogProductDetailActivity.class);
        intent.putExtra("sectionId", productDetailsDataExtra.getSectionId());
        intent.putExtra(EXTRA_PRODUCT_DETAILS, productDetailsDataExtra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment it already holds, so it is
        // added only on a first creation; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ProductDetailsDataExtra extra = (ProductDetailsDataExtra) getIntent().getSerializableExtra(EXTRA_PRODUCT_DETAILS);
            getSupportFragmentManager().beginTransaction()
                    .add(mContent.getId(), CatalogDetailClassicFragment.newInstance(extra))
                    .commit();
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
        return false;
    }

    /**
     * The product to show, by its variant (may be empty: the product's first one), and the list it was opened from.
     */
    public static class ProductDetailsDataExtra implements Serializable {

        /**
         * These three identify what is shown and are the values the detail fragment reads back;
         * the product and variant ids go on to its view model.
         */
        private final String variantId;
        private final String productId;
        private final String sectionId;
        private ArrayList<GBVariant> variants;
        private ArrayList<GBVariantSimilar> similarVariants;

        public ProductDetailsDataExtra(String variantId, String productId, String sectionId) {
            this.variantId = variantId;
            this.productId = productId;
            this.sectionId = sectionId;
        }

        /**
         * The catalog list the product was opened from.
         */
        public ProductDetailsDataExtra setVariants(List<GBVariant> variants) {
            // Copied into an ArrayList, which is Serializable, because the caller's List type may
            // not be. A null list stays null, and later changes to the caller's list don't reach
            // the extra.
            this.variants = variants == null ? null : new ArrayList<>(variants);
            return this;
        }

        /**
         * The similar products the product was opened from.
         */
        public ProductDetailsDataExtra setSimilarVariants(List<GBVariantSimilar> similarVariants) {
            // Same copy as setVariants: null stays null, and anything else becomes a separate
            // ArrayList.
            this.similarVariants = similarVariants == null ? null : new ArrayList<>(similarVariants);
            return this;
        }

        public String getVariantId() {
            return variantId;
        }

        public String getProductId() {
            return productId;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
