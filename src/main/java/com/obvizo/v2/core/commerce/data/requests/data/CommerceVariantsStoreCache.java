/*
 * Caches variants in memory keyed by id and converts them to and from one JSON object. That object
 * holds a timestamp string plus one entry per variant, stored under variant_ followed by the id,
 * whose value is that variant's own JSON text. setJsonObject parses such an object into the map,
 * and the add methods change the map and may refresh the timestamp. getItemJsonString writes the
 * map back in the same layout, and the timestamp getters report the age of the cache in
 * milliseconds.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommerceVariantsStoreCache extends AbsCommerceBaseModel {

    private static final String TAG = CommerceVariantsStoreCache.class.getSimpleName();
    private JSONObject jsonObject;
    private Map<String, GBVariant> mapVariants;
    private String timestamp;

    public CommerceVariantsStoreCache() {
        setJsonObject(new JSONObject());
    }

    public CommerceVariantsStoreCache(JSONObject jsonObj) {
        setJsonObject(jsonObj);
    }

    /**
     * A null, invalid or unparseable string leaves the cache empty rather than failing, through
     * the fallback to a new JSONObject below.
     */
    public CommerceVariantsStoreCache(String jsonString) {
        if (Utils.isStringValid(jsonString)) {
            try {
                setJsonObject(new JSONObject(jsonString));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        if (this.jsonObject == null) {
            setJsonObject(new JSONObject());
        }
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        // When the object is non-null the map is rebuilt from scratch, so variants added before
        // this call are dropped.
        if (this.jsonObject != null) {
            this.timestamp = this.jsonObject.optString("timestamp");
            this.mapVariants = new HashMap<String, GBVariant>();

            Iterator<String> itKeys = this.jsonObject.keys();
            if (itKeys != null) {
                while (itKeys.hasNext()) {
                    String key = itKeys.next();
                    if (Utils.isStringValid(key)) {
                        // Only keys with the variant_ prefix hold variants, and their values are
                        // JSON text that must be parsed again. Entries are keyed by the parsed
                        // variant's id rather than by the key suffix. An entry that fails to parse
                        // is logged and skipped, so the other variants still load.
                        if (key.startsWith("variant_")) {
                            try {
                                JSONObject tmp = new JSONObject(this.jsonObject.optString(key));
                                if (tmp != null) {
                                    GBVariant variant = new GBVariant(tmp);
                                    if (variant != null) {
                                        this.mapVariants.put(variant.id, variant);
                                    }
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A variant whose id is already present replaces the stored one. The timestamp moves only when
     * the flag asks for it, unlike addVariant, which always refreshes it.
     */
    public void addVariants(List<GBVariant> listVariantsToAdd, boolean udpateTimestamp) {
        if (listVariantsToAdd != null && !listVariantsToAdd.isEmpty()) {
            for (GBVariant curVar:listVariantsToAdd) {
                mapVariants.put(curVar.id, curVar);
            }
        }
        if (udpateTimestamp) {
            updateTimeStamp();
        }
    }

    public void addVariant(GBVariant gbVariant) {
        if (gbVariant != null) {
            mapVariants.put(gbVariant.id, gbVariant);
            updateTimeStamp();
        }
    }

    public void updateTimeStamp() {
        // Stores epoch milliseconds as text, the form getTimestamp parses back into a long.
        this.timestamp = String.valueOf(Calendar.getInstance().getTime().getTime());
    }

    public GBVariant getVariant(String varId) {
        if (Utils.isStringValid(varId)) {
            return mapVariants.get(varId);
        }
        return null;
    }

    @Override
    public String getItemJsonString() {

        // Only the map and timestamp are written, not jsonObject, so the output mirrors the layout
        // setJsonObject reads. If a put fails, whatever was written so far is still returned.
        JSONObject objRoot = new JSONObject();

        try {
            objRoot.put("timestamp", timestamp);

            GBVariant[] arrayVariants = mapVariants.values().toArray(new GBVariant[] {});
            if (arrayVariants != null && arrayVariants.length > 0) {
                for (int x = 0; x < arrayVariants.length; x++) {
                    GBVariant var = arrayVariants[x];
                    objRoot.put("variant_" + var.id, var.getItemJsonString());
                }
            }

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return objRoot.toString();
    }

    public void resetData() {
        mapVariants.clear();
        jsonObject = new JSONObject();
        // The timestamp is set to now rather than cleared, so an emptied cache counts as fresh.
        timestamp = String.valueOf(Calendar.getInstance().getTime().getTime());
    }

    public long getTimestamp() {
        // A missing or empty timestamp gives -1.
        if (Utils.isStringValid(timestamp)) {
            return Long.valueOf(timestamp);
        }
        return -1l;
    }

    public long getTimestampDifferenceBetweenNow() {
        long timestampFromCord = getTimestamp();
        // Returns the elapsed milliseconds; for example, a stored 1000 and a current 6000 give
        // 5000. Without a positive timestamp it returns -1.
        if (timestampFromCord > 0) {
            long current = Calendar.getInstance().getTimeInMillis();
            return current - timestampFromCord;
        }
        return -1l;
    }

}
