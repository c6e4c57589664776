package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommerceCatalogCacheCorrespondency extends AbsCommerceBaseModel {
    private static final String TAG = CommerceCatalogCacheCorrespondency.class.getSimpleName();

    private String sectionId;
    private List<String> listVariantIds;
    private long timestamp;
    private int totalCount;

    public CommerceCatalogCacheCorrespondency(String sectionId, List<String> listVariantIds) {
        this.sectionId = sectionId;
        this.listVariantIds = listVariantIds;
        totalCount = 0;
    }

    public CommerceCatalogCacheCorrespondency(JSONObject objCacheCorr) {
        if (objCacheCorr != null) {
            sectionId = objCacheCorr.optString("sectionId");
            timestamp = objCacheCorr.optLong("timestamp");
            totalCount = objCacheCorr.optInt("totalCount");
            listVariantIds = new ArrayList<String>();
            JSONArray arrayListIds = objCacheCorr.optJSONArray("variantIds");
            if (arrayListIds != null) {
                for (int i = 0; i < arrayListIds.length(); i++) {
                    listVariantIds.add(arrayListIds.optString(i));
                }
            }
        }
    }

    public void setListVariantIds(List<String> listVariantIds) {
        this.listVariantIds = listVariantIds;
        refreshTimestamp();
    }

    public void addVariantId(String id) {
        listVariantIds.add(id);
    }

    public List<String> getListVariantIds() {
        if (listVariantIds == null) {
            listVariantIds = new ArrayList<String>();
        }
        return listVariantIds;
    }

    /**
     * Retrieves a page of variant IDs, with items depending on pageSize If pageSize is negative, 0, or over the number of variant
     * ID in cache, by default, return every element
     * 
     * @param page Page index depending on pageSize
     * @param pageSize Number of variant to return in this page
     * @return A sublist of listVariantIds
     */
    public List<String> getListVariantIds(int page, int pageSize) {
        List<String> ids = getListVariantIds();
        // At any point, pageSize shouldn't be over size of array -> limit such case
        if (pageSize <= 0 || pageSize > ids.size()) {
            pageSize = ids.size();
        }
        int nPages = (int) Math.ceil((double) getListVariantIds().size() / (double) pageSize);
        // Check for possible index overflow
        if (page > nPages) {
            page = nPages;
        }
        int from = Math.min(page * pageSize, ids.size());
        int to = (page + 1) * pageSize;
        // Result is sublist of ids, contains one page of ids
        return ids.subList(from, Math.min(to, ids.size()));
    }

    /**
     * Force the current instance of CommerceCatalogCacheCorrespondency to refresh its timestamp If you update listVariantIds for this instance, you
     * should also call refreshTimestamp to be sure to have as timestamp the default value that is the last update
     */
    public void refreshTimestamp() {
        timestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Clear CommerceCatalogCacheCorrespondency data, and set the timestamp to a date in past, making any next not-null verification fail
     */
    public void clear() {
        timestamp = -1;
        listVariantIds.clear();
        totalCount = 0;
    }

    public boolean shouldRenewCache(long catalogCacheTime) {
        if (timestamp > -1) {
            long current = Calendar.getInstance().getTimeInMillis();
            return (current - timestamp) > catalogCacheTime;
        } else {
            return true;
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String getItemJsonString() {

        String result = "";
        try {

            JSONObject objRoot = new JSONObject();
            objRoot.put("sectionId", sectionId);
            objRoot.put("timestamp", timestamp);
            objRoot.put("totalCount", totalCount);

            JSONArray arrayVariants = new JSONArray();
            if (listVariantIds != null && !listVariantIds.isEmpty()) {
                for (String id : listVariantIds) {
                    arrayVariants.put(id);
                }
            }
            objRoot.put("variantIds", arrayVariants);
            result = objRoot.toString();

        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

}
