/*
 * A recycler cell that shows one styled button for the promo widget, inflated from
 * widget_promo_button into the base cell's content area. PromoButtonUIparams reads the button
 * style, title and horizontal alignment for a widget id from the settings. initUI applies them to
 * the button. The indicator then attaches the click handler through getButton.
 */
package com.obvizo.v2.core.widgets.commerce.promo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPromoButton extends WidgetCommonCell {

    /**
     * Values read per widget id: the button's style settings, its label and how it is aligned
     * horizontally.
     */
    public static class PromoButtonUIparams extends WidgetCommonBaseUIParameters {
        public GBSettingsButton actionButton;
        public String actionButtonTitle;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        @Override
        public PromoButtonUIparams generateWidgetParameters(String id, String widgetId) {
            super.generateWidgetParameters(id, widgetId);
            actionButton = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId);
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId);
            return this;
        }
    }

    private GBButtonIcon button;

    public WPromoButton(Context context) {
        super(context);
        // Each constructor inflates the same layout into mContent, so the cell has the button
        // whichever constructor the framework calls.
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }

    public WPromoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }

    public WPromoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }

    @Override
    protected void findViews() {
        button = (GBButtonIcon) findViewById(com.obvizo.v2.R.id.promo_button);
    }

    public void initUI(PromoButtonUIparams iparams) {
        super.initUI(iparams);

        button.setText(iparams.actionButtonTitle);
        button.styleButtonWithLevel(2, iparams.actionButton);

        // The content area is made transparent so that whatever lies behind the cell shows around
        // the button.
        mContent.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // Both alignment rules are cleared first (an anchor of 0 removes a rule), so a rebound
        // cell does not keep its last rule alongside the new one. Example: CENTER adds
        // CENTER_IN_PARENT; any other value, null included, adds ALIGN_PARENT_LEFT.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParams.addRule(iparams.horizontalAlign == SettingsConstants.HorizontalAlign.CENTER
                ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public GBButtonIcon getButton() {
        return button;
    }
}
