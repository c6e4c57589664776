/*
 * Builds a horizontal selectable cell with a text, an icon and a radio mark, inflated into itself
 * from the shop_radio_cell layout. The constructors only create the child views. Colors, font,
 * padding and backgrounds are applied when initUI gets a filled UIParams. Those looks are state
 * lists keyed on the selected and pressed states, so after initUI the view changes its look
 * through its state alone.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class ShopRadioView extends LinearLayout {
    // Views
    private GBTextView mTextView;
    private ImageView mIconImageView;

    // Colors
    private static final int RADIO_BORDER_COLOR = Color.parseColor("#E0E0E0");

    // ---------------------------------------------------------
    //region Constructors/Builders
    // ---------------------------------------------------------

    public ShopRadioView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Each constructor inflates only after the superclass is set up, so XML and code creation
        // end with the same child views.
        inflateViews();
    }

    public ShopRadioView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateViews();
    }

    public ShopRadioView(Context context)
    {
        super(context);
        inflateViews();
    }

    /**
     * Inflates layout
     */
    private void inflateViews()
    {
        //setup the layout
        setOrientation(HORIZONTAL);

        //inflate content
        LayoutInflater.from(getContext()).inflate(R.layout.shop_radio_cell, this, true);

        // These lookups must follow the inflate call, because the children only exist once the
        // layout is attached to this view through attachToRoot true.
        mTextView = (GBTextView) findViewById(com.obvizo.v2.R.id.selector_text);
        mIconImageView = (ImageView) findViewById(com.obvizo.v2.R.id.selector_icon_imageview);
    }

    //endregion

    // ---------------------------------------------------------
    //region Configuration
    // ---------------------------------------------------------

    public static class UIParams
    {
        public int backgroundColor;
        public int selectedBackgroundColor;
        public int borderColor;
        public int radioColor;
        public int selectedRadioColor;
        public int normalTextColor;
        public int selectedTextColor;
        public GBSettingsFont textFont;
        public int deleteIconColor = Color.RED;
    }

    /**
     * Initialize ui based on UIParams
     */
    public void initUI(UIParams params)
    {
        // - Padding
        final int padding = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.customer_radiobox_padding);
        setPadding(padding, padding, padding, padding);

        // Background
        setBackground(generateBackground(params));

        // Text & fonts
        mTextView.setGBSettingsFont(params.textFont);
        // The text color switches with the selected state only, so pressing alone leaves the text
        // in the normal color.
        mTextView.setTextColor(generateTextColors(params));

        // The radio view is looked up only here, because nothing else in this class touches it.
        findViewById(com.obvizo.v2.R.id.selector_radio_view).setBackground(generateRadio(params));
    }

    public void setText(String text)
    {
        mTextView.setText(text);
    }

    public void setIconResource(int resId)
    {
        mIconImageView.setImageResource(resId);
    }

    public void setIconDrawable(Drawable drawable)
    {
        mIconImageView.setImageDrawable(drawable);
    }

    public ImageView getIconImageView()
    {
        return mIconImageView;
    }
    //endregion

    // ---------------------------------------------------------
    //region Generators
    // ---------------------------------------------------------

    private StateListDrawable generateBackground(UIParams params)
    {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. The selected look is listed
        // first, so it wins even while the cell is pressed.
        background.addState(new int[] {android.R.attr.state_selected},
                UiUtils.createRectangleBackground(params.selectedBackgroundColor, 0, params.borderColor));
        // A pressed but unselected cell shows the selected background color passed through
        // UiUtils.addOpacity with 0.3f, as press feedback.
        background.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_selected},
                UiUtils.createRectangleBackground(UiUtils.addOpacity(params.selectedBackgroundColor, 0.3f), 0, params.borderColor));
        // The empty state set matches any state, so this default must stay last or it would hide
        // the entries above it.
        background.addState(new int[] {}, UiUtils.createRectangleBackground(params.backgroundColor, 0, params.borderColor));
        // The old look fades out over 100 milliseconds when the state changes.
        background.setExitFadeDuration(100);
        return background;
    }

    private ColorStateList generateTextColors(UIParams params)
    {
        // Selected and not-selected together cover every state, so the ColorStateList always finds
        // a color.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_selected},
                new int[] {-android.R.attr.state_selected}
        };
        int[] colors = new int[] {
                params.selectedTextColor,
                params.normalTextColor
        };
        return new ColorStateList(states, colors);
    }

    private StateListDrawable generateRadio(UIParams params)
    {
        return UiUtils.generateRadioButtonStyle(params.radioColor, params.selectedRadioColor, RADIO_BORDER_COLOR);
    }

    //endregion
}
