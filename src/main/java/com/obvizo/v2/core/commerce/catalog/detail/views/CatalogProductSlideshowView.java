/*
 * Shows a product's media slides as a horizontally paging list with indicator dots, and sizes the
 * view from the first image's original dimensions. initUI must run before refreshSlideShowContent,
 * because it sets maxHeight, creates the adapter and links the dots to the list.
 * refreshSlideShowContent reads the product and the selected media from the view model and hides
 * the view when there are no slides. Otherwise it works out the height (through a network size
 * request the first time), fills the adapter once, jumps to the previously selected media and
 * posts each later page change back to the view model. Tapping a slide opens a full-screen photo
 * slideshow built from every slide URL.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider Photo
 */
public class CatalogProductSlideshowView extends RelativeLayout {

    private static final String TAG = "CatalogProductSlideshowView";

    private static final SettingsConstants.ThumbFormat THUMBNAIL_FORMAT = SettingsConstants.ThumbFormat.PORTRAIT;
    /**
     * Starts as PORTRAIT and is replaced when a size request returns a rectangle; both the cell
     * image URLs and the full-screen URL list are built with the value held at that moment.
     */
    private SettingsConstants.ThumbFormat thumbFormat = THUMBNAIL_FORMAT;

    /**
     * Inflated into this view by initializeLayout; the layout must contain the cell_recyclerview
     * and layoutPagerIndicatorDotsContainer ids looked up there.
     */
    private static int LAYOUT_ID = R.layout.photo_slideshow_layout;

    public GBRecyclerView mRecyclerView; // the cell display the slideshow

    public RecyclerPagerIndicatorDots mPagerIndicatorDots;

    /**
     * Guards updateSlideshowItems so the adapter receives data only once; only initializeLayout
     * resets it, so later product refreshes cannot replace the slides.
     */
    private boolean isInitialized;
    /**
     * Once true, later calls to calculateSlideshowHeight skip the size request and call their
     * listener straight away.
     */
    private boolean isSlideshowHeightDefined; // define if the slideshow height has been calculated to display
    /**
     * Set in initUI and 0 until then, so initUI must run before any height calculation.
     */
    private int maxHeight; // limit if image original is really to high

    private ProductSlideshowAdapter mPagerAdapter;

    /**
     * Refreshed from the view model on every refreshSlideShowContent call and read inside the
     * height callback to pick the starting page.
     */
    private GBMedia selectedMedia; // the current slideshow selected by user in slideshow

    public CatalogProductSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogProductSlideshowView(Context context) {
        super(context);
        initializeLayout();
    }

    public CatalogProductSlideshowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * Shared by all three constructors; inflating with attachToRoot true adds the layout's
     * children directly to this RelativeLayout, so the findViewById calls below find them.
     */
    private void initializeLayout() {
        isInitialized = false;
        isSlideshowHeightDefined = false;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LAYOUT_ID, this, true);

        mRecyclerView = (GBRecyclerView) findViewById(com.obvizo.v2.R.id.cell_recyclerview);
        mPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(com.obvizo.v2.R.id.layoutPagerIndicatorDotsContainer);
    }

    /**
     * Init the ui
     *
     * @param sectionId the sectionId of the view
     */
    public void initUI(String sectionId) {
        // Example: a 1080 px wide screen gives 2160; with 1800 px of usable height the 75% cap is
        // 1350, so maxHeight ends as 1350.
        maxHeight = UiUtils.getScreenWidth(getContext()) * 2;

        int maxScreenHeight = (int) (UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), true, false, sectionId) * 0.75f);
        if (maxHeight > maxScreenHeight) {
            // limit the slideshow to 75% of the screen height
            maxHeight = maxScreenHeight;
        }

        // generateParameters returns the same object, which lets creation and filling happen in
        // one expression.
        final SlideshowUIParams uiParams = new SlideshowUIParams().generateParameters(sectionId);

        mPagerAdapter = new ProductSlideshowAdapter(getContext(), uiParams.mSectionId);

        // The adapter stays empty until updateSlideshowItems passes it the media list.
        mRecyclerView.setGBAdapter(mPagerAdapter);


        // Initialize the recyclerview indicator dots
        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        mPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.commerce_details_slideshow_dot_size));
        // The dots follow the recycler's pages, with the on and off colours taken from the
        // section's design settings.
        mPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT, uiParams.pagerOnColor, uiParams.pagerOffColor);
        mRecyclerView.setBackgroundColor(uiParams.backgroundColor);
    }

    /**
     * Start the process to refresh slideshow content
     *
     * @param productDetailsViewModel the view model to listen data and send the next selected media in slidehow
     */
    public void refreshSlideShowContent(final ProductDetailsViewModel productDetailsViewModel) {
        // Reads the current values once; no observer is registered here, so the content reflects
        // the view model only at the time of this call.
        selectedMedia = productDetailsViewModel.getSelectedMedia().getValue();
        final GBProduct gbProduct = productDetailsViewModel.getProductDetailsLiveData().getValue();

        // With no product yet, nothing changes, including visibility.
        if (gbProduct != null) {
            final List<GBMedia> listMedia = gbProduct.slides;

            if (listMedia == null || listMedia.isEmpty()) {
                setVisibility(GONE);
            } else {
                // The callback may run synchronously, when the height is already known, or later,
                // after the size request answers.
                calculateSlideshowHeight(listMedia, new OnSlideshowHeightDefined() {
                    @Override
                    public void onSlideshowHeightDefined() {
                        updateSlideshowItems(gbProduct.slides);

                        // Media are matched by id, ignoring case; the first match wins, and with
                        // no match the current page is kept.
                        if (selectedMedia != null) {
                            for (int i = 0; i < listMedia.size(); i++) {
                                if (selectedMedia.id.equalsIgnoreCase(listMedia.get(i).id)) {
                                    selectedSlideshowIndex(i);
                                    break;
                                }
                            }
                        }

                        // Replaced on each refresh; the position indexes into listMedia, and
                        // postValue lets the change be posted from any thread.
                        mPagerIndicatorDots.setOnPageChanged(new PagerBaseIndicatorDots.OnPageChanged() {
                            @Override
                            public void onPageChanged(int position) {
                                productDetailsViewModel.getSelectedMedia().postValue(listMedia.get(position));
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Calculate the height of the slideshow based on the original image height
     *
     * @param listMedia              list of image for the slideshow
     * @param onSlideshowHeightDefined listener sent when the height of the slideshow has been defined
     */
    private void calculateSlideshowHeight(List<GBMedia> listMedia, final OnSlideshowHeightDefined onSlideshowHeightDefined) {
        // Only the first successful calculation does network work; every other case falls through
        // to the else branch, which calls the listener directly.
        if (!isSlideshowHeightDefined && listMedia != null && !listMedia.isEmpty()) {
            // retrieve the media url for the first image
            String mediaUrl = listMedia.get(0).getMediaUrl(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, CommonConstants.ImageSize.ORIGINAL);

            // INVISIBLE keeps the list's layout space but hides images until the height is set;
            // every path of the request callback restores VISIBLE.
            mRecyclerView.setVisibility(INVISIBLE);
            CatalogAPIManager.getProductImageSize(mediaUrl, new CatalogAPIManager.OnProductImageSizeListener() {
                @Override
                public void onImageSizeResquestSuccess(String mediaUrl, Rect r) {
                    if (r != null) {
                        // refresh thumbnail format
                        thumbFormat = getThumbnailFormatFromImageSize(r.height(), r.width());

                        // Example: a 800 by 1200 image at a density of 2 gives cellWidth 1600 and
                        // cellHeight 2400, so ratio 1.5; on a 1080 px screen expectedHeight is
                        // 1620, min(2400, 1620) is 1620, and a maxHeight of 1350 cuts it to 1350.
                        int cellHeight = UiUtils.convertDpToPixel(r.height());
                        int cellWidth = UiUtils.convertDpToPixel(r.width());

                        int screenWidth = UiUtils.getScreenWidth(getContext());
                        float ratio = cellHeight / (float) cellWidth; // ratio is the same between width and height
                        int expectedHeight = (int) (screenWidth * ratio); // calculate slideshow height with window width and ratio

                        // default height is the minimum between original image height and expected calculated height
                        int height = Math.min(cellHeight, expectedHeight);

                        if (height > maxHeight) {
                            // limit the height of the view with maxHeight
                            height = maxHeight;
                        }

                        // Needs the view to already have layout params, such as those from its
                        // parent, before the callback arrives.
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        lp.height = height;
                        // Setting the minimum height as well keeps the parent from measuring the
                        // view smaller than the computed height.
                        CatalogProductSlideshowView.this.setMinimumHeight(lp.height);
                        CatalogProductSlideshowView.this.setLayoutParams(lp);

                        mRecyclerView.setVisibility(VISIBLE);
                        // Set only on this branch, so a null rectangle or a failed request leaves
                        // the flag false and a later refresh retries the request.
                        isSlideshowHeightDefined = true;
                        onSlideshowHeightDefined.onSlideshowHeightDefined();
                    } else {
                        // No size is known, so the view keeps its current height and is shown
                        // anyway.
                        mRecyclerView.setVisibility(VISIBLE);
                        onSlideshowHeightDefined.onSlideshowHeightDefined();
                    }
                }

                @Override
                public void onImageSizeResquestFailed(String mediaUrl) {
                    // Behaves like the null rectangle case: the height is left unchanged and the
                    // content is still displayed.
                    mRecyclerView.setVisibility(VISIBLE);
                    onSlideshowHeightDefined.onSlideshowHeightDefined();
                }
            });
        } else {
            onSlideshowHeightDefined.onSlideshowHeightDefined();
        }
    }

    private SettingsConstants.ThumbFormat getThumbnailFormatFromImageSize(int height, int width) {

        return SettingsConstants.ThumbFormat.ORIGINAL_RATIO;
    }

    /**
     * Display slideshow content
     *
     * @param listMedia list of image to display in slideshow
     */
    public void updateSlideshowItems(List<GBMedia> listMedia) {
        // A call before initUI, when mPagerAdapter is null, is ignored without setting the flag,
        // so a later call can still fill the list.
        if (!isInitialized && mPagerAdapter != null) {
            mPagerAdapter.addListData(listMedia, true);
            isInitialized = true;
        }
    }

    /**
     * Select the photo for the slideshow index
     *
     * @param id new position
     */
    public void selectedSlideshowIndex(int id) {
        // Skips the scroll when the dots already show this page, so re-selecting the current index
        // does nothing.
        if (id != mPagerIndicatorDots.getCurrentDotSelectionPosition()) {
            mRecyclerView.scrollToPosition(id);
            mPagerIndicatorDots.selectOnDotPageSelected(id);
        }
    }

    /**
     * Lays the slides out in one horizontal linear row with a single column, wrapping each media
     * in an item indicator.
     */
    private class ProductSlideshowAdapter extends GBBaseRecyclerAdapter<GBMedia> {

        public ProductSlideshowAdapter(Context context, String sectionId) {
            // 0 = horizontal orientation
            super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(0).build(), sectionId);
        }

        /**
         * Every indicator gets a reference to the same listMedias, which is filled as the loop
         * runs, so by the time a cell is tapped it holds all medias in their original order.
         */
        @Override
        public void addListData(List<GBMedia> listData, boolean refreshData) {
            List<GBRecyclerViewIndicator> listIndicators = new ArrayList<>();
            List<GBMedia> listMedias = new ArrayList<>();


            for (GBMedia media : listData) {
                listIndicators.add(new ProductSlideshowItemIndicator(media, listMedias));
                listMedias.add(media);
            }

            addGBListIndicators(listIndicators, refreshData);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }
    }

    private class ProductSlideshowItemIndicator extends GBRecyclerViewIndicator<RelativeLayout, GBMedia, CommonListCellBaseUIParameters> {
        /**
         * Used only to build the URL list for the full-screen slideshow.
         */
        private List<GBMedia> listMedias;

        public ProductSlideshowItemIndicator(GBMedia objectData, List<GBMedia> listData) {
            super(objectData);
            listMedias = listData;
        }

        @Override
        public RelativeLayout getViewCell(Context context, ViewGroup viewGroup) {
            final LayoutInflater inflater = LayoutInflater.from(context);

            // Inflated without a parent, so the cell's root layout params from XML are not applied
            // here.
            RelativeLayout cell = (RelativeLayout) inflater.inflate(R.layout.catalog_slideshow_item, null, false);

            // define the with cell thumbnail to the width of the screen
            ImageView thumbnail = (ImageView) cell.findViewById(com.obvizo.v2.R.id.cell_thumbnail);
            // Making each thumbnail as wide as the screen gives one slide per screen width, which
            // the pager swipe effect pages through.
            int screenWidth = UiUtils.getScreenWidth(context);
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.width = screenWidth;
            thumbnail.setLayoutParams(params);

            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<RelativeLayout> viewHolder, CommonListCellBaseUIParameters uiParameters) {
            // The cast assumes the layout's cell_thumbnail is a GBProductSlideshowImageView;
            // initCell only applies section styling, while refreshCell loads the image.
            GBProductSlideshowImageView mIVImage = (GBProductSlideshowImageView) viewHolder.getView().findViewById(com.obvizo.v2.R.id.cell_thumbnail);

            viewHolder.getView().setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignSlideshowBackgroundcolor(uiParameters.mSectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));

            mIVImage.setDisplayMode(DesignSettings.getGbsettingsSectionsDesignSlideshowDisplaymode(uiParameters.mSectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));
        }

        @Override
        public void refreshCell(final GBRecyclerViewHolder<RelativeLayout> viewHolder, GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters uiParameters, int cellPosition, int position) {
            ImageView thumbnail = (ImageView) viewHolder.getView().findViewById(com.obvizo.v2.R.id.cell_thumbnail);

            // The URL uses the current thumbFormat, so cells bound before and after the size
            // request may use different formats.
            DataManager.instance().loadItemImage(getObjectData().getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL), thumbnail, null, false, true, false, false, null);

            // Set again on each refresh so the listener captures this cell's current media and
            // view holder.
            viewHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sectionId = uiParameters.mSectionId;
                    int bannerColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
                    int backgroundColor = DesignSettings.getGbsettingsSectionsDesignSlideshowBackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
                    int pagerColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerOncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

                    // get the position py of the current view
                    int[] location = new int[2];
                    // location[1] is the cell's top on screen; together with the measured height
                    // it tells the photo activity where the image starts.
                    viewHolder.getView().getLocationOnScreen(location);

                    // Built with the same format as the selected URL below, so the selected URL
                    // appears in this list.
                    List<String> urls = new ArrayList<>();
                    for (GBMedia media : listMedias) {
                        urls.add(media.getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL));
                    }
                    PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos =
                            new PhotoSlideshowActivity.PhotoSlideshowInfos(sectionId, urls, getObjectData().getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL));

                    photoSlideshowInfos.setBackgroundColor(bannerColor)
                            .setDotSize(CatalogProductSlideshowView.this.getResources().getDimensionPixelSize(R.dimen.commerce_details_slideshow_dot_size))
                            .setPagerBackgroundColor(backgroundColor)
                            .setPagerOnColor(pagerColor)
                            .setPagerOffColor(pagerColor)
                            .setCloseCrossColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId))
                            .setImageYStarterPos(location[1])
                            .setImageOriginalHeight(viewHolder.getView().getMeasuredHeight());

                    PhotoSlideshowActivity.startActivity(CatalogProductSlideshowView.this.getContext(), photoSlideshowInfos);
                }
            });
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
            // Cells use the base parameters, so their section id comes from the adapter's section
            // rather than from SlideshowUIParams.
            return new CommonListCellBaseUIParameters().generateParameters(sectionId);
        }
    }

    /**
     * Holds the section's colours for the slideshow frame and pager dots, filled by
     * generateParameters from the product-details design settings.
     */
    public static class SlideshowUIParams extends CommonListCellBaseUIParameters {
        public int backgroundColor;
        public int pagerBackgroundOnColor;
        public int pagerBackgroundOffColor;
        public int pagerOffColor;
        public int pagerOnColor;

        @Override
        public SlideshowUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            backgroundColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            pagerBackgroundOffColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerBackgroundoffcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            pagerBackgroundOnColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerBackgroundoncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            // The off colour receives the same pager-on setting as the on colour.
            pagerOffColor = pagerOnColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerOncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

            return this;
        }
    }

    /**
     * Every path in calculateSlideshowHeight ends by calling this, whether the size request
     * succeeds, returns no rectangle, fails or is skipped.
     */
    public interface OnSlideshowHeightDefined {
        void onSlideshowHeightDefined();
    }

}
