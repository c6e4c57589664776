package com.obvizo.v2.core.data.stats;

import java.util.Collections;
import java.util.Map;

/**
 * The utm_* campaign values that came with the app's opening, sent along with the shop's requests.
 * Nothing in the app records a campaign yet, so there are none.
 */
public class UTMParamsManager {

    private static final UTMParamsManager INSTANCE = new UTMParamsManager();

    public static UTMParamsManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getUTMParams() {
        return Collections.emptyMap();
    }
}
