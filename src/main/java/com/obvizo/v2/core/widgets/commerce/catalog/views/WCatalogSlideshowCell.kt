/*
 * A catalog slideshow cell view that puts its layout inside the content container it inherits and
 * styles its title, subtitle, action button and thumbnail from a parameter object. The nested
 * parameter class is filled from WidgetsSettings for one widget id by generateWidgetParameters,
 * which returns itself so the result can go straight into initUI. initUI depends on the views that
 * the constructors inflate. Callers bind content through the view getters.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign
import kotlinx.android.synthetic.main.widget_catalog_slideshow_cell.view.*

class WCatalogSlideshowCell : WidgetCommonCell {

    // Every constructor inflates the same layout with attach set to true, using mContent from the
    // superclass as the parent, so the synthetic view references resolve inside this cell.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true)

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true)
    }

    fun initUI(uiParameters: CatalogSlideshowCellUIparams) {
        // The base parameters are applied first. Any background that call sets on mContent or
        // mWidgetContent is later replaced by the transparent colours below.
        super.initUI(uiParameters)

        /** set fonts **/
        view_widget_cell_title.gbSettingsFont = uiParameters.mTitleFont
        view_widget_cell_subtitle.gbSettingsFont = uiParameters.mSubtitleFont

        // fix layout parameter
        val mLayoutparams = mContent!!.layoutParams as FrameLayout.LayoutParams
        // The content width fills the screen minus both side margins. For example, 1080 - 16 - 16
        // = 1048.
        mLayoutparams.width = UiUtils.getScreenWidth(context!!) - uiParameters.mMarginLeft - uiParameters.mMarginRight
        mContent!!.layoutParams = mLayoutparams
        invalidate()

        // Only centred alignment changes gravity. LEFT and any other value keep the gravities
        // defined in the layout.
        if(uiParameters.horizontalAlign.gravity == Gravity.CENTER_HORIZONTAL) {
            view_widget_cell_infos_container.gravity = Gravity.CENTER
            view_widget_cell_title.gravity = Gravity.CENTER
            view_widget_cell_subtitle.gravity = Gravity.CENTER
        }
        // The same padding dimension is used on the left and right, with none on the top or
        // bottom.
        view_widget_cell_infos_container.setPadding(resources.getDimensionPixelOffset(R.dimen.widget_common_padding), 0, resources.getDimensionPixelOffset(R.dimen.widget_common_padding), 0)
        view_widget_cell_button.text = uiParameters.buttonTitle
        // The rounded border is set before styleButtonWithLevel, so the styling runs with that
        // drawable already in place.
        view_widget_cell_button.setBackgroundResource(R.drawable.edit_text_rounded_border)
        view_widget_cell_button.styleButtonWithLevel(2, uiParameters.actionButtonSettings)
        // GONE removes the button from layout measurement as well as hiding it.
        view_widget_cell_button.visibility = if(uiParameters.buttonDisplay) View.VISIBLE else View.GONE

        mContent!!.setBackgroundColor(Color.TRANSPARENT)
        mWidgetContent.setBackgroundColor(Color.TRANSPARENT)

        // image effect: 1 = gradient overlay, 2 = black overlay
        when(uiParameters.mEffectImage) {
            // Both effects draw the thumbnail at half alpha, so the container's background shows
            // through it. Any value other than 1 or 2 leaves the container and the thumbnail alpha
            // untouched.
            1 -> {
                view_effect_container.background = UiUtils.generateGradientBackground(uiParameters.mGrandient)
                view_widget_cell_thumbnail.alpha = 0.5f
            }
            2 -> {
                view_effect_container.setBackgroundColor(Color.BLACK)
                view_widget_cell_thumbnail.alpha = 0.5f
            }
        }
    }

    protected override fun findViews() {

    }

    fun getViewImageThumbnail() : ImageView {
        return view_widget_cell_thumbnail
    }

    fun getViewTextTitle() : GBTextView {
        return view_widget_cell_title
    }

    fun getViewTextSubtitle() : GBTextView {
        return view_widget_cell_subtitle
    }

    fun getViewButton() : GBButtonIcon {
        return view_widget_cell_button
    }

    // Its setters are private, so only generateWidgetParameters changes these values. Until it
    // runs, the defaults apply: left alignment, hidden button, "Buy now" as the title, and effect
    // 1.
    class CatalogSlideshowCellUIparams : WidgetCommonBaseUIParameters() {

        var horizontalAlign: HorizontalAlign = HorizontalAlign.LEFT
            private set

        private var mCellOpacity  = 1f
        private var mWidgetBackgroundOpacity = 1f
        private var mCellBackgroundOpacity = 1f

        var actionButtonSettings: GBSettingsButton = GBSettingsButton()
            private set
        var buttonTitle = "Buy now"
            private set
        var buttonDisplay = false
            private set
        var mGrandient: GBSettingsGradient = GBSettingsGradient()
            private set
        var mEffectImage  = 1
            private set


        /**
         * The superclass parameters are read first. Then each field here is overwritten from
         * WidgetsSettings, using only widgetId.
         */
        override fun generateWidgetParameters(sectionId: String, widgetId: String): CatalogSlideshowCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)

            /** General **/
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            mCellOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)
            mWidgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId)
            mCellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)
            actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            buttonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            buttonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)
            mGrandient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId)
            return this
        }
    }
}
