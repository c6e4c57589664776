/*
 * Builds once, on first access, a sorted list of every ISO country name in the default locale and
 * a map from each name back to its code. The default locale at that first call fixes the names for
 * the life of the process. After construction, both collections are only read.
 */
package com.obvizo.v2.core.forms.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The world's countries (ISO 3166) by their names in the device's language.
 */
public class LocalizedCountries {

    private static LocalizedCountries sInstance;

    private final List<String> mNamesSorted = new ArrayList<>();
    private final Map<String, String> mCodesByName = new HashMap<>();

    private LocalizedCountries() {
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.getDefault());
            // If two codes had the same display name, the later code would replace the earlier one
            // in the map while the list kept both names.
            mCodesByName.put(name, code);
            mNamesSorted.add(name);
        }
        // This sorts in plain String order, not by a locale collator, so names starting with an
        // accented letter such as "É" come after all the unaccented ones.
        Collections.sort(mNamesSorted);
    }

    public static synchronized LocalizedCountries getInstance() {
        if (sInstance == null) {
            sInstance = new LocalizedCountries();
        }
        return sInstance;
    }

    public List<String> getCountryNamesSorted() {
        // This returns the shared list itself, so callers must not change it.
        return mNamesSorted;
    }

    /**
     * The ISO code of the country so named, "" for none.
     */
    public String getCodeByCountryName(String name) {
        String code = mCodesByName.get(name);
        // An unknown name, or null, finds no entry in the map and gives "".
        return code != null ? code : "";
    }
}
