/*
 * An edit text that takes its typeface, size and colour from a settings font, using the same
 * helper as GBTextView. UIParams bundles a form's field colours and font so they can be passed
 * around together.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A field styled by a font of the settings.
 */
public class GBEditText extends AppCompatEditText {

    public GBEditText(Context context) {
        super(context);
    }

    public GBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        GBTextView.applyFont(this, font);
    }

    /**
     * The style of a form's fields.
     */
    public static class UIParams {
        public int mFieldBackgroundColor;
        public int mFieldBorderColor;
        public GBSettingsFont mFieldTextFont;

        /**
         * Fields start at 0 and null; callers fill them in directly.
         */
        public UIParams() {
        }
    }
}
