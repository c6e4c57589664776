package com.obvizo.v2.core.common.utils;

import android.text.TextUtils;

import java.util.Set;

public class ParamsUtils {

    /**
     * Several values of one query parameter, joined by commas.
     */
    public static String getArrayParamsAsMultipleValues(Set<String> values) {
        return TextUtils.join(",", values);
    }
}
