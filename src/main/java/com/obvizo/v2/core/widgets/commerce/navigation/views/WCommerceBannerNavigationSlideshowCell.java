/*
 * Defines the view for one slide of the commerce banner navigation slideshow: a background image
 * under an overlay that holds a title, a description and a button. Each constructor inflates the
 * same layout into the base cell's mContent. findViews captures the subviews, and the getters
 * expose them to the indicator for per-item binding. initUI applies per-widget styling from
 * WCommerceBannerNavigationSlideshowUIParameters. initUnderNavbarMode or initStandardMode sets the
 * overlay padding, depending on whether the cell starts beneath the navbar.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Cas d'utilisation: Class principale pour les items du widget Banner slide
 *
 */
public class WCommerceBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {

    /**
     * Widget-level styling read from settings by widget id; the fields keep their defaults until
     * generateWidgetParameters runs.
     */
    public static class WCommerceBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsButton mActionButtonSettings;
        public int mEffectImage;
        /**
         * This default only holds before generateWidgetParameters, which overwrites it from
         * settings.
         */
        public float mOverlayOpacity = 0.5f;
        public SettingsConstants.HorizontalAlign horizontalAlign;
        public GBSettingsGradient mGradient;

        @Override
        public WCommerceBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The superclass call fills the inherited fields that initUI reads, such as
            // mTitleFont, mSubtitleFont and the margins; this method adds the button, effect,
            // gradient and alignment.
            super.generateWidgetParameters(sectionId, widgetId);
            this.mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
            this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            this.mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
            this.mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
            // Reads the "horizontalAlign" key from the widget's settings, falling back to CENTER.
            this.horizontalAlign = Settings.getHorizontalAlign(WidgetsSettings.getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);
            return this;
        }
    }

    //View Parameters
    private GBImageView viewImageBackground;
    private GBTextView viewTextTitle;
    private GBTextView viewTextDescription;
    private GBButtonIcon viewButton;
    private ViewGroup viewContainerOverlay;
    private FrameLayout effectImageContainer;


    public WCommerceBannerNavigationSlideshowCell(Context context) {
        super(context);
        // Attaching to mContent places the layout inside the base cell's content container; all
        // three constructors do the same, so findViews always finds the same ids.
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    public WCommerceBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    public WCommerceBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Most ids come from com.obvizo.v2.R, while the effect container below uses the app's own
        // R.
        viewImageBackground = (GBImageView) findViewById(com.obvizo.v2.R.id.ivWListNavigationCellBackgroundImage);
        viewContainerOverlay = (ViewGroup) findViewById(com.obvizo.v2.R.id.layoutWListNavigationCellOverlay);
        viewTextTitle = (GBTextView) findViewById(com.obvizo.v2.R.id.tvWListNavigationCellTitle);
        viewTextDescription = (GBTextView) findViewById(com.obvizo.v2.R.id.tvWListNavigationCellDescription);
        viewButton = (GBButtonIcon) findViewById(com.obvizo.v2.R.id.tvWListNavigationCellButton);
        effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters UiParameters) {
        super.initUI(UiParameters);

        // The caller must pass the slideshow parameter type, as the indicator's getUIParameters
        // does.
        WCommerceBannerNavigationSlideshowUIParameters uiParameters = (WCommerceBannerNavigationSlideshowUIParameters) UiParameters;
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Content width is the screen width minus the horizontal margins; for example, a 1080 px
        // screen with 16 px on each side gives 1048 px. The cast assumes mContent sits in a
        // FrameLayout.
        lParams.width = UiUtils.getScreenWidth(getContext()) - UiParameters.mMarginLeft - UiParameters.mMarginRight;
        mContent.setLayoutParams(lParams);
        invalidate();

        viewTextTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTextDescription.setGBSettingsFont(uiParameters.mSubtitleFont);

        // Styles the button at level 2 using the widget's action button settings.
        viewButton.styleButtonWithLevel(2, uiParameters.mActionButtonSettings);

        // With a gradient enabled, the effect is built in the dedicated effect container over the
        // background image. Otherwise it is applied to the overlay container, passing false and no
        // gradient.
        if(uiParameters.mGradient.isEnabled()){
            UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, effectImageContainer, viewImageBackground , uiParameters.mOverlayOpacity,uiParameters.mGradient);
        }else{
            UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewContainerOverlay, false, uiParameters.mOverlayOpacity);
        }

        // Only centered alignment changes gravity here; other alignments keep the layout's
        // defaults. The overlay cast assumes the layout declares it as a LinearLayout.
        if(uiParameters.horizontalAlign.getGravity() == Gravity.CENTER_HORIZONTAL){
            viewTextTitle.setGravity(Gravity.CENTER);
            viewTextDescription.setGravity(Gravity.CENTER);
            viewButton.setGravity(Gravity.CENTER);
            ((LinearLayout)viewContainerOverlay).setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void initUnderNavbarMode() {
        // Under the navbar, the top padding adds this section's collapsed navbar height so the
        // content starts below the bar; for example, 16 px padding and a 56 px bar give 72 px at
        // the top.
        int marginSped = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        viewContainerOverlay.setPadding(marginSped,  NavbarUtils.getCollapsedNavbarHeight(mSectionId) + marginSped, marginSped, marginSped);
    }

    @Override
    public void initStandardMode() {
        int marginSped = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // Standard mode uses the same padding on all four sides.
        viewContainerOverlay.setPadding(marginSped, marginSped, marginSped, marginSped);
    }

    ///////////////////////////////////////////////
    // Getters                                 //
    ///////////////////////////////////////////////

    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ViewGroup getViewContainerOverlay() {
        return viewContainerOverlay;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    /**
     * Exposes the base container whose width initUI sets.
     */
    public ViewGroup getViewContent() {
        return mContent;
    }
}
