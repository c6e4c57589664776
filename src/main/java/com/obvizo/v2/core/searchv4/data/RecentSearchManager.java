/*
 * Keeps, for each section id, a most-recent-first list of search keywords, stored as a JSON array
 * string under that id in a private SharedPreferences file whose name carries the sandbox prefix.
 * Each change reads the stored list, edits it in memory and writes the whole list back. The shown
 * code sets no limit on its length.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords last searched in each section, the latest first, kept on the device.
 */
public class RecentSearchManager {

    private static final String PREFERENCES = "recent_searches";

    private static RecentSearchManager instance;

    public static synchronized RecentSearchManager getInstance() {
        if (instance == null) {
            instance = new RecentSearchManager();
        }
        return instance;
    }

    /**
     * Puts the keyword first; an empty one is not kept.
     */
    public void putSearch(String sectionId, String query) {
        // A keyword that fails Utils.isStringValid, such as "", is ignored and nothing is written.
        if (!Utils.isStringValid(query)) {
            return;
        }
        List<String> searches = getListRecentSearchs(sectionId);
        // Dropping any earlier copy keeps each keyword once; for example, ["a","b"] with "b" put
        // becomes ["b","a"]. The match is case-sensitive, so "Shoes" and "shoes" are kept as two
        // entries.
        searches.remove(query);
        searches.add(0, query);
        save(sectionId, searches);
    }

    public List<String> getListRecentSearchs(String sectionId) {
        List<String> searches = new ArrayList<>();
        try {
            // A section with nothing saved reads as "[]", which gives an empty list.
            JSONArray saved = new JSONArray(preferences().getString(sectionId, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                searches.add(saved.getString(i));
            }
        } catch (JSONException e) {
            // nothing readable is kept
        }
        return searches;
    }

    public void removeSearch(String sectionId, String query) {
        List<String> searches = getListRecentSearchs(sectionId);
        // Removing a keyword that is not in the list still writes the unchanged list back.
        searches.remove(query);
        save(sectionId, searches);
    }

    private void save(String sectionId, List<String> searches) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate read sees the new list.
        preferences().edit().putString(sectionId, new JSONArray(searches).toString()).apply();
    }

    private static SharedPreferences preferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES, Context.MODE_PRIVATE);
    }
}
