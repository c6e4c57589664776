/*
 * A recycler cell that shows the promo banner title, inflated from widget_promo_banner into the
 * base cell's content area. PromoCellUIparams reads the title text and horizontal alignment for a
 * widget id from the settings. initUI sets the text, the font and the gravity on the title view.
 */
package com.obvizo.v2.core.widgets.commerce.promo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPromoCell extends WidgetCommonCell {

    public static class PromoCellUIparams extends WidgetCommonBaseUIParameters {
        public String mTitle;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        @Override
        public PromoCellUIparams generateWidgetParameters(String id, String widgetId) {
            super.generateWidgetParameters(id, widgetId);
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId);
            mTitle = WidgetsSettings.getGbsettingsWidgetsPromobannertitle(widgetId);
            return this;
        }
    }

    private GBTextView title;

    public WPromoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }

    public WPromoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }

    /**
     * Every constructor inflates the same layout into mContent, so the title view exists whichever
     * constructor is used.
     */
    public WPromoCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }

    @Override
    protected void findViews() {
        title = (GBTextView) findViewById(com.obvizo.v2.R.id.title);
    }

    public void initUI(PromoCellUIparams iparams) {
        super.initUI(iparams);
        title.setText(iparams.mTitle);
        // The font comes from mTitleFont, a field filled by the base parameters rather than by
        // PromoCellUIparams.
        title.setGBSettingsFont(iparams.mTitleFont);

        // The alignment enum supplies the gravity value, so the title's alignment follows the
        // settings directly.
        int gravity = iparams.horizontalAlign.getGravity();
        title.setGravity(gravity);

        // Transparent so the background behind the cell shows through the banner.
        mContent.setBackgroundColor(Color.TRANSPARENT);
    }
}
