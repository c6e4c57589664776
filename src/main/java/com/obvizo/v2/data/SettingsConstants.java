/*
 * Collects the closed sets of choices a setting can take, each as a nested enum of plain
 * constants. HorizontalAlign is the only one that maps its constants to data: the
 * android.view.Gravity flag that a view's layout can use directly.
 */
package com.obvizo.v2.data;

import android.view.Gravity;

/**
 * The named values of the settings; a missing or unknown value reads as the first constant.
 */
public class SettingsConstants {

    public enum CategoryTemplate {
        NONE
    }

    public enum DisplayMode {
        COVER, CONTAIN
    }

    public enum EffectImage {
        NONE, BLUR, GRADIENT, OPACITY
    }

    public enum FilterType {
        OPTIONS, COLLECTION, TAG, PRICE, SORT
    }

    public enum FiltersTemplate {
        FLOATING, CIRCLEBAND
    }

    /**
     * CENTER maps to Gravity.CENTER_HORIZONTAL, not Gravity.CENTER, so applying getGravity aligns
     * on the horizontal axis only and leaves vertical placement to other gravity flags.
     */
    public enum HorizontalAlign {
        LEFT(Gravity.LEFT), CENTER(Gravity.CENTER_HORIZONTAL), RIGHT(Gravity.RIGHT);

        private final int gravity;

        HorizontalAlign(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }

    public enum ModuleType {
        COMMERCE_BAG, CHAT, LOYALTY, COUPONING
    }

    public enum ProfileFieldType {
        NAME, DESCRIPTION
    }

    public enum SeparatorType {
        NONE, LINE
    }

    public enum TabTemplate {
        MATERIAL, BLOCK, CAPSULE
    }

    public enum TemplateType {
        COMMERCE_COLLECTIONS_CLASSIC, COMMERCE_COLLECTIONS_VISUAL
    }

    public enum ThumbFormat {
        SQUARE, PORTRAIT, WIDE, ORIGINAL_RATIO, CIRCLE
    }
}
