package com.obvizo.v2.core.roots;

public class BrowsingSettings {

    /** How the root shows the sections: settings' gbsettings/root/type, "tabbar". */
    public enum GBBrowsingModeType {
        BROWSING_MODE_TABBAR
    }
}
