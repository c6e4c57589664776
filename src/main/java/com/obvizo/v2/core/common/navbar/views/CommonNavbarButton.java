/*
 * Builds the navigation bar's buttons from one inflated layout that holds both an icon view and a
 * title view; each factory hides the view it does not use. The back, close and home factories pass
 * a drawable to createIconButton. createIconButton tints the icon with the section's button icon
 * colour, or with the global title font's colour when that is 0, and gives the button a minimum
 * width. createTextButton shows a text in the given font and pads it on both sides. None of the
 * factories sets a click listener; CommonNavbar's addLeftButton and addRightButton attach one when
 * they add the button.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * A button of the navigation bar: an icon, or a text in R.id.tv_title.
 */
public class CommonNavbarButton extends FrameLayout {

    /**
     * Minimum width of icon buttons, converted to pixels with the button's context.
     */
    private static final int ICON_BUTTON_SIZE_DP = 48;
    private static final int TEXT_BUTTON_PADDING_DP = 12;

    private ImageView mIcon;
    private GBTextView mTitle;

    public CommonNavbarButton(Context context) {
        super(context);
        init();
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_button, this, true);
        mIcon = findViewById(R.id.navbar_button_icon);
        mTitle = findViewById(R.id.tv_title);
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.ic_navbar_back);
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.ic_navbar_close);
    }

    public static CommonNavbarButton createHomeButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.ic_navbar_home);
    }

    public static CommonNavbarButton createTextButton(Context context, String sectionId, String title, GBSettingsFont font) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.mIcon.setVisibility(GONE);
        button.mTitle.setGBSettingsFont(font);
        button.mTitle.setText(title);
        // Padding goes only on the sides; top and bottom stay 0, so the text keeps the full height
        // the bar's container gives it.
        int padding = UiUtils.convertDpToPixel(TEXT_BUTTON_PADDING_DP, context);
        button.mTitle.setPadding(padding, 0, padding, 0);
        return button;
    }

    private static CommonNavbarButton createIconButton(Context context, String sectionId, int iconRes) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.mTitle.setVisibility(GONE);
        button.mIcon.setImageResource(iconRes);
        int color = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
        // A section colour of 0 means none is set, so an unset section colour with a white title
        // font gives white icons; a single-colour filter replaces the icon's colours and keeps its
        // transparency.
        button.mIcon.setColorFilter(color != 0 ? color : Settings.getGbsettingsNavbarTitlefont().getColor());
        // A minimum, not a fixed size, so a wider drawable still fits.
        button.setMinimumWidth(UiUtils.convertDpToPixel(ICON_BUTTON_SIZE_DP, context));
        return button;
    }
}
