/*
 * A catalog widget cell holding one icon button, inflated from widget_catalog_button into the
 * inherited content container by every constructor. initUI runs the shared base setup, labels the
 * button with the localized see-all-products text, gives it a rounded border and level-2 styling
 * from the widget's more-button settings, then makes the content background transparent.
 * CatalogButtonUIparams supplies those settings for each widget id.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WCatalogButton extends WidgetCommonCell {

    private GBButtonIcon button;

    public WCatalogButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    public WCatalogButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    public WCatalogButton(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    @Override
    protected void findViews() {
        // Looked up by id in this view's hierarchy; if the inflated layout has no such view,
        // button stays null and initUI fails at setText.
        button = (GBButtonIcon) findViewById(com.obvizo.v2.R.id.catalog_button);
    }

    /**
     * Needs button already found and iparams built through generateWidgetParameters, because
     * moreButtonSettings is read straight from it.
     */
    public void initUI(CatalogButtonUIparams iparams) {
        super.initUI(iparams);

        button.setText(Languages.getCommerceWidgetSeeAllProducts());
        button.setBackgroundResource(R.drawable.edit_text_rounded_border);

        button.styleButtonWithLevel(2, iparams.moreButtonSettings);

        mContent.setBackgroundColor(Color.TRANSPARENT);
    }

    public GBButtonIcon getButton() {
        return button;
    }

    public static class CatalogButtonUIparams extends WidgetCommonBaseUIParameters {
        public GBSettingsButton moreButtonSettings;
        public float mWidgetBackgroundOpacity;

        @Override
        public CatalogButtonUIparams generateWidgetParameters(String configId, String widgetId) {
            super.generateWidgetParameters(configId, widgetId);
            moreButtonSettings = WidgetsSettings.getGbsettingsWidgetsMorebutton(widgetId);
            mWidgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);

            return this;
        }
    }
}
