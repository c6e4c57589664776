package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds commerce models from JSON through their (JSONObject) constructor.
 */
public final class CommerceModelsFactory {
    private static final String TAG = "CommerceModelsFactory";

    private CommerceModelsFactory() {
    }

    /**
     * Build one model per object of the array; elements that can't be built are left out.
     *
     * @param results    JSON array of objects, may be null (empty list).
     * @param modelClass Model class, with a public (JSONObject) constructor.
     * @return The models, never null.
     */
    public static <T extends AbsCommerceBaseModel> List<T> jsonToListObject(JSONArray results, Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        if (results != null) {
            for (int i = 0; i < results.length(); i++) {
                T model = jsonToObject(results.optJSONObject(i), modelClass);
                if (model != null) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Build one model from a JSON object.
     *
     * @param json       JSON object, may be null.
     * @param modelClass Model class, with a public (JSONObject) constructor.
     * @return The model, or null when the JSON is null or the constructor fails.
     */
    public static <T extends AbsCommerceBaseModel> T jsonToObject(JSONObject json, Class<T> modelClass) {
        if (json == null || modelClass == null) {
            return null;
        }
        try {
            return modelClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            GBLog.e(TAG, "Can't build " + modelClass.getSimpleName() + " from JSON", e);
            return null;
        }
    }
}
