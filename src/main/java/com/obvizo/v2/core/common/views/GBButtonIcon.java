package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;

/**
 * A button styled by the settings, with an optional icon; while loading it is dimmed and takes no clicks.
 */
public class GBButtonIcon extends AppCompatButton {

    public enum ButtonState {
        NORMAL, LOADING
    }

    private static final int ICON_PADDING_DP = 8;

    private Drawable mIcon;
    private boolean mIconAtStart = true;

    public GBButtonIcon(Context context) {
        super(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param level 1 filled, 2 outlined, 3 text only
     */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        ButtonStyles.styleWithLevel(this, level, settings);
    }

    /**
     * Shows the icon, tinted unless tintColor is -1: before the text when iconAtStart, else above it;
     * withPadding keeps a space between icon and text.
     */
    public void setButtonIcon(int drawableRes, int tintColor, boolean iconAtStart, boolean withPadding) {
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        if (icon == null) {
            return;
        }
        mIcon = tintColor != -1 ? UiUtils.createColoredDrawable(icon, tintColor) : icon.mutate();
        mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
        mIconAtStart = iconAtStart;
        setCompoundDrawablePadding(withPadding ? UiUtils.convertDpToPixel(ICON_PADDING_DP, getContext()) : 0);
        showIcon();
    }

    public void setIconSize(int width, int height) {
        if (mIcon != null) {
            mIcon.setBounds(0, 0, width, height);
            showIcon();
        }
    }

    public void setButtonState(ButtonState state) {
        boolean loading = state == ButtonState.LOADING;
        setAlpha(loading ? 0.5f : 1f);
        setClickable(!loading);
    }

    private void showIcon() {
        if (mIconAtStart) {
            setCompoundDrawablesRelative(mIcon, null, null, null);
        } else {
            setCompoundDrawablesRelative(null, mIcon, null, null);
        }
    }
}
