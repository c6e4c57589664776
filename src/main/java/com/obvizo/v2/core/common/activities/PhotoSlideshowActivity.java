/*
 * Shows a list of picture URLs as a full-screen horizontal pager opened at a selected picture,
 * with page dots and a close cross. Callers build a PhotoSlideshowInfos, optionally chain its
 * colour and size setters, and pass it to startActivity, which puts it in the intent; onCreate
 * reads it back through getPhotoSlideshowInfos, which subclasses can override to build it from
 * other extras. Each URL becomes a PhotoIndicator cell whose image is loaded when the cell is
 * bound.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures shown one a page over the whole screen, from the selected one, with their page dots and a cross that
 * closes the screen.
 */
public class PhotoSlideshowActivity extends GBBaseActivity {

    /**
     * Key of the serialized infos in the intent; startActivity and getPhotoSlideshowInfos must use
     * the same one.
     */
    private static final String EXTRA_INFOS = "photoSlideshowInfos";

    /**
     * Only the infos are sent; the started screen reads everything from them.
     */
    public static void startActivity(Context context, PhotoSlideshowInfos infos) {
        context.startActivity(new Intent(context, PhotoSlideshowActivity.class).putExtra(EXTRA_INFOS, infos));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_slideshow_activity);

        // The infos must be present: every step below reads colours or URLs from them.
        PhotoSlideshowInfos infos = getPhotoSlideshowInfos();
        GBRecyclerView pager = findViewById(R.id.photo_slideshow_pager);
        RecyclerPagerIndicatorDots dots = findViewById(R.id.photo_slideshow_dots);
        ImageView close = findViewById(R.id.photo_slideshow_close);

        // The outer container and the pager take separate colours, both black by default.
        findViewById(R.id.photo_slideshow_container).setBackgroundColor(infos.backgroundColor);
        pager.setBackgroundColor(infos.pagerBackgroundColor);

        PhotosAdapter adapter = new PhotosAdapter(this, infos.sectionId);
        // Cells are added before the adapter is set on the pager, so its first layout already
        // holds every picture.
        adapter.addListData(infos.urls, true);
        pager.setGBAdapter(adapter);
        pager.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        // A dot size of 0, the default, keeps the dots view's own size; only a positive value
        // overrides it.
        if (infos.dotSize > 0) {
            dots.setDotsSize(infos.dotSize);
        }
        dots.setRecyclerView(pager, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT, infos.pagerOnColor, infos.pagerOffColor);

        // indexOf gives -1 when the selected URL is not in the list, and max turns that into the
        // first page; with a duplicate URL the first copy wins, e.g. [a, b, a] with a selected
        // opens page 0.
        int selected = Math.max(0, infos.urls.indexOf(infos.selectedUrl));
        pager.scrollToPosition(selected);
        // The dots are set to the same page as the pager so both start in agreement.
        dots.selectOnDotPageSelected(selected);

        close.setColorFilter(infos.closeCrossColor);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The pictures to show, from the intent.
     */
    protected PhotoSlideshowInfos getPhotoSlideshowInfos() {
        // Returns null when the intent has no such extra.
        return (PhotoSlideshowInfos) getIntent().getSerializableExtra(EXTRA_INFOS);
    }

    /**
     * The pictures of a slideshow and its colours; white pictures on black by default.
     */
    public static class PhotoSlideshowInfos implements Serializable {

        /**
         * Fields are final or set through chained setters that return this, e.g. new
         * PhotoSlideshowInfos(id, urls, url).setDotSize(8).setPagerOnColor(c).
         */
        private final String sectionId;
        /**
         * An ArrayList so the whole object stays Serializable for the intent; the constructor
         * copies the caller's list, so later changes to it do not reach the slideshow.
         */
        private final ArrayList<String> urls;
        private final String selectedUrl;
        private int backgroundColor = Color.BLACK;
        private int dotSize;
        private int pagerBackgroundColor = Color.BLACK;
        private int pagerOnColor = Color.WHITE;
        private int pagerOffColor = Color.GRAY;
        private int closeCrossColor = Color.WHITE;
        private int imageYStarterPos;
        private int imageOriginalHeight;

        public PhotoSlideshowInfos(String sectionId, List<String> urls, String selectedUrl) {
            this.sectionId = sectionId;
            this.urls = new ArrayList<>(urls);
            this.selectedUrl = selectedUrl;
        }

        public PhotoSlideshowInfos setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public PhotoSlideshowInfos setDotSize(int dotSize) {
            this.dotSize = dotSize;
            return this;
        }

        public PhotoSlideshowInfos setPagerBackgroundColor(int pagerBackgroundColor) {
            this.pagerBackgroundColor = pagerBackgroundColor;
            return this;
        }

        public PhotoSlideshowInfos setPagerOnColor(int pagerOnColor) {
            this.pagerOnColor = pagerOnColor;
            return this;
        }

        public PhotoSlideshowInfos setPagerOffColor(int pagerOffColor) {
            this.pagerOffColor = pagerOffColor;
            return this;
        }

        public PhotoSlideshowInfos setCloseCrossColor(int closeCrossColor) {
            this.closeCrossColor = closeCrossColor;
            return this;
        }

        /**
         * Where the tapped picture was on screen, for an opening animation; the screen opens without one.
         */
        public PhotoSlideshowInfos setImageYStarterPos(int imageYStarterPos) {
            this.imageYStarterPos = imageYStarterPos;
            return this;
        }

        /**
         * The tapped picture's height, for an opening animation; the screen opens without one.
         */
        public PhotoSlideshowInfos setImageOriginalHeight(int imageOriginalHeight) {
            this.imageOriginalHeight = imageOriginalHeight;
            return this;
        }
    }

    private static class PhotosAdapter extends GBBaseRecyclerAdapter<String> {

        PhotosAdapter(Context context, String sectionId) {
            // 0 = horizontal orientation
            super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(0).build(), sectionId);
        }

        @Override
        public void addListData(List<String> urls, boolean refresh) {
            // Each URL, duplicates included, becomes one page in list order, which keeps page
            // positions equal to indices in infos.urls as used for the selected page.
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
            for (String url : urls) {
                indicators.add(new PhotoIndicator(url));
            }
            addGBListIndicators(indicators, refresh);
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

    /**
     * One page: an ImageView filling the pager, with the picture scaled to fit inside it without
     * cropping.
     */
    private static class PhotoIndicator extends GBRecyclerViewIndicator<ImageView, String, CommonListCellBaseUIParameters> {

        PhotoIndicator(String url) {
            super(url);
        }

        @Override
        public ImageView getViewCell(Context context, ViewGroup parent) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return image;
        }

        /**
         * Nothing to style up front; the image is set in refreshCell.
         */
        @Override
        public void initCell(GBRecyclerViewHolder<ImageView> holder, CommonListCellBaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<ImageView> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
            // Loads the image for this cell's URL into its view on every refresh, so a reused view
            // is given its new picture.
            DataManager.instance().loadItemImage(getObjectData(), holder.getView(), null);
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
            // Fresh parameters are generated from the section id on each call; the photo cells
            // never read them.
            return new CommonListCellBaseUIParameters().generateParameters(sectionId);
        }
    }
}
