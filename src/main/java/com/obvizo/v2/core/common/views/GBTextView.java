package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A text styled by a font of the settings, and optionally coloured by a gradient.
 */
public class GBTextView extends AppCompatTextView {

    private GBSettingsFont mFont;
    private GBSettingsGradient mGradient;

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        mFont = font;
        applyFont(this, font);
    }

    public GBSettingsFont getGBSettingsFont() {
        return mFont;
    }

    /**
     * Colours the text with the gradient, from top to bottom, when it is enabled.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGradient = gradient;
        updateGradient();
    }

    /**
     * Shows the text in the font's selected colour (its colour when it has none), or in its colour.
     */
    public void useSelectedColor(boolean selected) {
        if (mFont != null) {
            setTextColor(selected && mFont.getSelectedColor() != 0 ? mFont.getSelectedColor() : mFont.getColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    private void updateGradient() {
        if (mGradient != null && mGradient.isEnabled() && getHeight() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), mGradient.getColors(), null, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        invalidate();
    }

    /**
     * Gives the text view the font's typeface, size (sp; none keeps the view's) and colour.
     */
    static void applyFont(TextView view, GBSettingsFont font) {
        if (font == null) {
            return;
        }
        view.setTypeface(font.getTypeFace());
        if (font.getSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        }
        view.setTextColor(font.getColor());
    }
}
