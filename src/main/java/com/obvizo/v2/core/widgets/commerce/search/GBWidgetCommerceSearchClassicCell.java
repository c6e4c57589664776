/*
 * A search bar cell for the commerce search widget, inflated from widget_commerce_search_classic:
 * a keyword field, an action button and a colored content zone. CommerceSearchCellUIparams reads
 * the placeholder, the colors and the target section for a widget id from the settings. initUI
 * applies them and keeps the section id. The indicator later reads that id through getSectionId
 * when it opens the search screen.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class GBWidgetCommerceSearchClassicCell extends WidgetCommonCell {

    private EditText keywordEditText;
    private AppCompatImageButton actionButton;
    private FrameLayout contentZone;
    /**
     * Set in initUI and null until the first bind.
     */
    private String sectionId;

    public GBWidgetCommerceSearchClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    public GBWidgetCommerceSearchClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    public GBWidgetCommerceSearchClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    @Override
    protected void findViews() {
        this.keywordEditText = (EditText) findViewById(com.obvizo.v2.R.id.keyword);
        this.contentZone = (FrameLayout) findViewById(com.obvizo.v2.R.id.content_zone);
        this.actionButton = (AppCompatImageButton) findViewById(com.obvizo.v2.R.id.action_button);
    }

    public FrameLayout getContentZone() {
        return contentZone;
    }

    public EditText getKeywordEditText() {
        return keywordEditText;
    }

    public AppCompatImageButton getActionButton() {
        return actionButton;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void initUI(CommerceSearchCellUIparams iparams) {
        super.initUI(iparams);

        // The hint and text colors are fixed here rather than read from the widget settings.
        keywordEditText.setHintTextColor(Color.parseColor("#e6e6e6"));
        keywordEditText.setTextColor(Color.BLACK);
        keywordEditText.setHint(iparams.textHolder);
        // Limits the keyword to 35 characters; the filter rejects further characters.
        keywordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(35) });
        // UiUtils.addOpacity combines the cell color and opacity from the settings into the zone's
        // background.
        contentZone.setBackgroundColor(UiUtils.addOpacity(iparams.cellBackgroundColor, iparams.cellBackgroundOpacity));
        // Tints the action button's icon with the color configured for the widget.
        actionButton.setColorFilter(iparams.actionButtonColor);
        // Drops any focus left over from an earlier binding of this recycled view.
        keywordEditText.clearFocus();
        keywordEditText.setFocusable(false);
        keywordEditText.setFocusableInTouchMode(true);
        // Kept so that openSearchSection can send the configured section to the search screen.
        sectionId = iparams.id;
    }

    public static class CommerceSearchCellUIparams extends WidgetCommonBaseUIParameters {
        public String textHolder;
        public String id;
        public int widgetBackgroundColor;
        public float widgetBackgroundOpacity;
        public int cellBackgroundColor;
        public float cellBackgroundOpacity;
        public int actionButtonColor;

        @Override
        public CommerceSearchCellUIparams generateWidgetParameters(String id, String widgetId) {
            super.generateWidgetParameters(id, widgetId);
            widgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
            widgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);
            cellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
            cellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);
            textHolder = WidgetsSettings.getGbsettingsWidgetsPlaceholder(widgetId);
            actionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);
            // id is taken from the widget's own section setting; the id argument is passed only to
            // the base class.
            this.id = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
            return this;
        }
    }
}
