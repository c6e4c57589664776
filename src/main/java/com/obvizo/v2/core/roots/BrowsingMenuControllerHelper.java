package com.obvizo.v2.core.roots;

import android.content.Context;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

/**
 * Actions on the root screen's sections.
 */
public class BrowsingMenuControllerHelper {

    /**
     * Selects the first root section of the settings, when the context is the root screen.
     */
    public static void sendOpenFirstSectionAction(Context context) {
        if (context instanceof AbsRootBrowsingActivity) {
            ((AbsRootBrowsingActivity) context).openSection(Settings.getGbsettingsRootSections().get(0));
        }
    }
}
