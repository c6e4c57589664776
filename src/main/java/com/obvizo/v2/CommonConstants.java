package com.obvizo.v2;

public class CommonConstants {

    /** Output pattern of Utils.getFormattedDate for order dates. */
    public static final String DATE_OUTPUT_FORMATTER_GB_DATETXT4 = "dd/MM/yyyy";

    /** Start of the app's own links: followed by "section=<id>" and optionally "&item=<id>". */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "obvizoshop://open?";

    public static final String STAT_SHARED_PREFERENCES = "stats";

    /**
     * The width an image is shown at, as the share of the screen that image servers scale to.
     */
    public enum ImageSize {
        FULLSCREEN_WIDTH, HALFSCREEN_WIDTH, QUARTERSCREEN_WIDTH, ORIGINAL
    }
}
