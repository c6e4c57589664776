/*
 * Shows a titled, horizontally scrolling list of similar products on a product detail screen. Each
 * constructor inflates the layout and finds the list and title views. initUI must then be called
 * with a section id to read the design settings, choose visibility and attach the adapter. After
 * that, refreshContent fills the list from a product. The adapter turns each similar variant into
 * an item indicator and also carries commerce info passed in through setCommerceInfos.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.indicators.CatalogProductSimilarItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductSimilarContainerView extends RelativeLayout {

    public GBRecyclerView mList;
    public GBTextView mTVTitle;

    public CatalogProductSimilarAdapter mAdapter;

    public UIParams uiParams;

    public CatalogProductSimilarContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    public CatalogProductSimilarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogProductSimilarContainerView(Context context) {
        super(context);
        initializeLayout();
    }

    /**
     * Initialize customize view layout
     */
    private void initializeLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Passing this with true attaches the inflated views as children of this RelativeLayout,
        // which is why findViewById below can reach them.
        inflater.inflate(R.layout.catalog_details_similar_container, this, true);

        mList = (GBRecyclerView) findViewById(com.obvizo.v2.R.id.list);
        mTVTitle = (GBTextView) findViewById(com.obvizo.v2.R.id.tv_title);
    }

    public void initUI(String sectionId) {
        // generateParameters returns the same instance it fills, so uiParams ends up holding this
        // section's title font and display flag.
        uiParams = new UIParams().generateParameters(sectionId);

        setVisibility(uiParams.display? VISIBLE : GONE);

        // When display is false no adapter is created and mAdapter stays null, so later callers
        // must not reach the adapter unless display is true.
        if (uiParams.display) {

            mList.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE);

            mAdapter = new CatalogProductSimilarAdapter(getContext(), uiParams.mSectionId);
            mList.setAdapter(mAdapter);

            mTVTitle.setGBSettingsFont(uiParams.titleFont);
            mTVTitle.setText(Languages.getCommerceSimilarProducts());

        }
    }

    public void refreshContent(GBProduct gbProduct) {
        // The view is hidden if initUI has not run, the section is switched off, the product
        // disables similar products, or its list is null or empty. Because uiParams is checked
        // before mAdapter is used, the adapter is only touched after initUI has created it.
        if (uiParams == null || !uiParams.display || !gbProduct.show_similar_products
                || gbProduct.similar_products == null || gbProduct.similar_products.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mAdapter.addListData(gbProduct.similar_products, true);
        }
    }


    public void setCommerceInfos(GBCommerceBaseInfos commerceInfos) {
        // Before initUI, or when the section is hidden, there is no adapter and the commerce info
        // is not stored.
        if (mAdapter != null) {
            mAdapter.setCommerceBaseInfos(commerceInfos);
        }
    }

    /**
     * Holds the design values for the similar-products block on top of the common list-cell
     * parameters that the superclass call fills in.
     */
    public static class UIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont titleFont;
        public boolean display;

        @Override
        public UIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            titleFont = DesignSettings.getGbsettingsSectionsDesignSimilarTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            display = DesignSettings.getGbsettingsSectionsDesignSimilarDisplay(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

            return this;
        }
    }

    public static class CatalogProductSimilarAdapter extends GBBaseRecyclerAdapter<GBVariantSimilar> {

        private GBCommerceBaseInfos mCommerceBaseInfos;

        private List<GBVariantSimilar> listVariants;

        public CatalogProductSimilarAdapter(Context context, String sectionId) {
            // 0 = horizontal orientation
            super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(0).build(), sectionId);
        }

        @Override
        public void addListData(List<GBVariantSimilar> listData, boolean refreshData) {
            // The list is kept as given, so getListVariants returns the same variants the
            // indicators below were built from. The loop needs a non-null list, and refreshContent
            // only passes a non-empty one.
            listVariants = listData;
            List<GBRecyclerViewIndicator> listIndicators = new ArrayList<>();

            // Builds one indicator per variant, in list order. For example, three variants give
            // three items.
            for (GBVariantSimilar variant : listData) {
                listIndicators.add(new CatalogProductSimilarItemIndicator(variant));
            }

            addGBListIndicators(listIndicators, refreshData);
        }

        public List<GBVariantSimilar> getListVariants() {
            return listVariants;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        public GBCommerceBaseInfos getCommerceBaseInfos() {
            return mCommerceBaseInfos;
        }

        public void setCommerceBaseInfos(GBCommerceBaseInfos commerceBaseInfos) {
            mCommerceBaseInfos = commerceBaseInfos;
        }

        /**
         * A single column, together with the linear layout manager and the horizontal orientation
         * set in the constructor, lays the items out as one scrolling row.
         */
        @Override
        public int getGBColumnsCount() {
            return 1;
        }
    }

}
