/*
 * Turns two fixed heights for the navigation bar, 56 dp normally and 44 dp when collapsed, into
 * pixels through UiUtils.convertDpToPixel; CommonNavbar.initUI picks one by its collapsed flag.
 */
package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * The heights of the navigation bar.
 */
public class NavbarUtils {

    private static final int NAVBAR_HEIGHT_DP = 56;
    private static final int COLLAPSED_NAVBAR_HEIGHT_DP = 44;

    public static int getNavbarHeight(String sectionId) {
        return UiUtils.convertDpToPixel(NAVBAR_HEIGHT_DP);
    }

    public static int getCollapsedNavbarHeight(String sectionId) {
        return UiUtils.convertDpToPixel(COLLAPSED_NAVBAR_HEIGHT_DP);
    }
}
