/*
 * Shows one product's details from a ProductDetailsViewModel. onCreate reads the extra from the
 * arguments and starts the view model on its product and variant. onCreateView then finds and sets
 * up the views with the section id and observes the view model's live data. Each observer redraws
 * only the part its data feeds. refreshHeader is the shared path for the header and waits until a
 * product has loaded. The description and similar products are rebuilt only when the product id
 * changes, tracked in mShownProductId, while the slideshow and header redraw on every product
 * emission.
 */
package com.obvizo.v2.core.commerce.catalog.detail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity.ProductDetailsDataExtra;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductDetailsAddtocartButton;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductHeaderDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSimilarContainerView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSlideshowView;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

/**
 * The "classic" product details: slideshow, title, price and options, description, similar products, and the add
 * to cart button under them; the error and success banners under the navigation bar.
 */
public class CatalogDetailClassicFragment extends Fragment {

    /**
     * Key of the extra in the arguments bundle that newInstance fills and onCreate reads.
     */
    private static final String ARG_PRODUCT_DETAILS = "productDetailsDataExtra";

    private String mSectionId;
    /**
     * Id of the product whose description and similar list are shown; null until the first product
     * arrives.
     */
    private String mShownProductId;
    private ProductDetailsViewModel mViewModel;

    private CatalogProductSlideshowView mSlideshowView;
    private CatalogProductHeaderDescriptionView mHeaderView;
    private CatalogProductDescriptionView mDescriptionView;
    private CatalogProductSimilarContainerView mSimilarView;

    public static CatalogDetailClassicFragment newInstance(ProductDetailsDataExtra productDetailsDataExtra) {
        CatalogDetailClassicFragment fragment = new CatalogDetailClassicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PRODUCT_DETAILS, productDetailsDataExtra);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance; a fragment made without them has none, and this
        // line throws.
        ProductDetailsDataExtra extra = (ProductDetailsDataExtra) getArguments().getSerializable(ARG_PRODUCT_DETAILS);
        mSectionId = extra.getSectionId();
        // The view model is scoped to this fragment, so it outlives configuration changes while
        // the fragment is kept.
        mViewModel = ViewModelProviders.of(this).get(ProductDetailsViewModel.class);
        mViewModel.initializeViewModel(extra.getProductId(), extra.getVariantId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.catalog_detail_classic_fragment, container, false);

        mSlideshowView = root.findViewById(R.id.detail_slideshow);
        mHeaderView = root.findViewById(R.id.detail_header);
        mDescriptionView = root.findViewById(R.id.detail_description);
        mSimilarView = root.findViewById(R.id.detail_similar);
        CatalogProductDetailsAddtocartButton addToCartButton = root.findViewById(R.id.detail_addtocart);

        // The content starts under the activity's navigation bar, the banners too
        CommonNavbar navbar = ((GBNavbarActivity) getActivity()).getNavbarView();
        View content = root.findViewById(R.id.detail_content);
        // Only the top padding is replaced; the layout's side and bottom padding stay.
        content.setPadding(content.getPaddingLeft(), navbar.getNavBarHeight(), content.getPaddingRight(), content.getPaddingBottom());
        BannerMessageView banner = root.findViewById(R.id.view_top_banner);
        banner.attachNavbar(navbar);
        // the banner of the default id, the add to cart's, from now on: a message may come before it is on screen
        banner.setBannerId("");

        // The views get the section id here, before observeViewModel registers the observers that
        // redraw them.
        mSlideshowView.initUI(mSectionId);
        mHeaderView.initUI(mSectionId);
        mSimilarView.initUI(mSectionId);
        // The add to cart button is given the same view model as the other views.
        addToCartButton.initUI(mSectionId, mViewModel);

        observeViewModel();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown again, after a similar product's page that took it, the page takes the default id back
        ((BannerMessageView) getView().findViewById(R.id.view_top_banner)).setBannerId("");
    }

    private void observeViewModel() {
        // The observers are tied to the view's lifecycle, so they stop when the view is destroyed,
        // and a new view doesn't add a second set to the view model.
        mViewModel.getProductDetailsLiveData().observe(getViewLifecycleOwner(), new Observer<GBProduct>() {
            @Override
            public void onChanged(GBProduct product) {
                if (product == null) {
                    return;
                }
                // Example: on the first emission mShownProductId is null, equals returns false,
                // and the description and similar list are built. A later emission with the same
                // id skips them and only redraws the slideshow and header.
                if (!product.id.equals(mShownProductId)) {
                    mShownProductId = product.id;
                    mDescriptionView.initUI(getActivity(), mSectionId, product);
                    mSimilarView.refreshContent(product);
                }
                mSlideshowView.refreshSlideShowContent(mViewModel);
                refreshHeader();
            }
        });

        // A variant, availability or commerce info change can arrive before the product.
        // refreshHeader drops it then, and the product observer redraws the header once the
        // product comes.
        mViewModel.getVariantDetailsLiveData().observe(getViewLifecycleOwner(), new Observer<GBVariant>() {
            @Override
            public void onChanged(GBVariant variant) {
                refreshHeader();
            }
        });

        mViewModel.getIsAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                refreshHeader();
            }
        });

        mViewModel.getCommerceBaseInfosLiveData().observe(getViewLifecycleOwner(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                // The similar list gets the infos even before a product is known; only the header
                // waits for it.
                mSimilarView.setCommerceInfos(commerceBaseInfos);
                refreshHeader();
            }
        });

        mViewModel.getDisplayedOptions().observe(getViewLifecycleOwner(), new Observer<List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay>>() {
            @Override
            public void onChanged(List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> options) {
                // A null list leaves the dropdowns untouched and the view model not yet marked as
                // initialized.
                if (options == null) {
                    return;
                }
                // The dropdowns are refreshed first, so the flag set next goes up only once they
                // show the options.
                mHeaderView.refreshVariantOptions(mSectionId, mViewModel);
                // the dropdowns show the product's options: a choice of the user now changes the variant
                mViewModel.setIsUIInitialized(true);
            }
        });

        mViewModel.getSelectedMedia().observe(getViewLifecycleOwner(), new Observer<GBMedia>() {
            @Override
            public void onChanged(GBMedia media) {
                // A media selection made before the product has loaded is skipped; the product
                // observer redraws the slideshow when the product comes.
                if (mViewModel.getProductDetailsLiveData().getValue() != null) {
                    mSlideshowView.refreshSlideShowContent(mViewModel);
                }
            }
        });

        mViewModel.getFailedLoadingProduct().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String productId) {
                // A null id means no failure. Any id shows the same retry error through the shared
                // banner manager, whatever product it names.
                if (productId != null) {
                    BannerMessageManager.getInstance().displayMessage(new BannerMessageManager.BannerMessageData(Languages.getShopErrorRetry(), BannerMessageManager.InfoBannerType.ERROR));
                }
            }
        });
    }

    /**
     * Title, price or "no stock", once the product is known.
     */
    private void refreshHeader() {
        // This guard is shared by every caller: the header refresh runs only with a loaded
        // product.
        if (mViewModel.getProductDetailsLiveData().getValue() != null) {
            mHeaderView.refreshView(mSectionId, mViewModel);
        }
    }
}
