package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A button styled by the settings.
 */
public class GBButton extends AppCompatButton {

    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param level 1 filled, 2 outlined, 3 text only
     */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        ButtonStyles.styleWithLevel(this, level, settings);
    }

    /**
     * A filled button: the gradient when it is enabled, else the background colour.
     */
    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        ButtonStyles.style(this, backgroundColor, backgroundGradient, textColor);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        GBTextView.applyFont(this, font);
    }
}
