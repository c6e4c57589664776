package com.obvizo.v2.data;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from assets/settings.json: each getter spells its path in the tree.
 */
public class Settings {

    private static JsonNode sRoot = MissingNode.getInstance();

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open("settings.json")) {
            sRoot = new ObjectMapper().readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.json can't be read", e);
        }
    }

    static JsonNode gbsettings() {
        return sRoot.path("gbsettings");
    }

    static JsonNode section(String sectionId) {
        return gbsettings().path("sections").path(String.valueOf(sectionId));
    }

    static List<String> strings(JsonNode array) {
        List<String> list = new ArrayList<>();
        for (JsonNode item : array) {
            list.add(item.asText());
        }
        return list;
    }

    public static String getWebzineid() {
        return sRoot.path("idWebzine").asText("0");
    }

    public static List<String> getGbsettingsRootSections() {
        return strings(gbsettings().path("root").path("sections"));
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return section(sectionId).path("title").asText("");
    }

    public static String getGbsettingsSectionsType(String sectionId) {
        return section(sectionId).path("type").asText("");
    }
}
