/*
 * Holds the shopping bag state for observers as LiveData: the bag, its id, its variant lines and
 * several UI flags. Quantity edits are debounced: addBagVariantToUpdate collects lines in a map
 * and reschedules a flush on the main looper, and the flush sends one PATCH request per collected
 * line through CommerceRepository. setGBBag publishes a bag from the API, copies its id and items
 * into their own LiveData and saves it to CommerceCacheManager. Offline edits change the current
 * variant list in place and then push it back through setGBBag. Nearly every write uses postValue,
 * so getValue right after a write can still return the old value until the main thread applies it.
 */
package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommerceBagRepositoryData {
    /**
     * Live bag ID
     */
    private MutableLiveData<String> bagId = new MutableLiveData<>();

    /**
     * Live bag variants
     */
    private MutableLiveData<List<GBBagVariant>> listBagVariants = new MutableLiveData<>();

    /**
     * Live bag
     */
    private MutableLiveData<GBBag> gbBagLive;

    /**
     * Is updating offline data
     */
    private MutableLiveData<Boolean> isUpdatingOfflineData;

    /**
     * The position of the last removed item
     */
    private MutableLiveData<Integer> notifyItemPositionRemoved;

    /**
     * Is loading displayed
     */
    private MutableLiveData<Boolean> isLoadingDisplayed;

    /**
     * Is bag editing quantity
     */
    private MutableLiveData<Boolean> mIsBagEditingQuantity;

    /**
     * Bag Items to update
     */
    private MutableLiveData<Map<String, GBBagVariant>> bagItemsToUpdate;

    /**
     * Created lazily on the main looper and kept, so that the next edit can cancel the flush
     * scheduled by the previous one.
     */
    private Handler mHandler;

    /**
     * Supplied from outside through setPendingOrder; hasPendingOrder only checks that it currently
     * holds a non-null order.
     */
    private MutableLiveData<GBOrder> mPendingOrder;

    /**
     * Initial values are posted rather than set, so they reach getValue only after the main thread
     * runs the posted updates.
     */
    public CommerceBagRepositoryData() {
        listBagVariants.postValue(new ArrayList<>());
        gbBagLive = new MutableLiveData<>();

        isUpdatingOfflineData = new MutableLiveData<>();
        isUpdatingOfflineData.postValue(false);


        notifyItemPositionRemoved = new MutableLiveData<>();
        notifyItemPositionRemoved.postValue(null);

        isLoadingDisplayed = new MutableLiveData<>();
        isLoadingDisplayed.postValue(false);


        mIsBagEditingQuantity = new MutableLiveData<>();
        mIsBagEditingQuantity.postValue(false);

        bagItemsToUpdate = new MutableLiveData<>();
        bagItemsToUpdate.postValue(new HashMap<>());
    }

    //region Bag synchronization management

    /**
     * Add bag variant to the pending list to update
     * @param gbBagVariant item to update
     */
    public void addBagVariantToUpdate(final GBBagVariant gbBagVariant) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Raises the editing flag through the repository singleton's bag repository, not through
        // this object's field directly.
        CommerceRepository.getInstance().getBagRepository().setIsBagEditingQuantity(true);

        // A null token removes every pending callback on this handler, which restarts the 800 ms
        // timer on each edit: edits at 0, 500 and 1000 ms lead to a single flush at 1800 ms.
        mHandler.removeCallbacksAndMessages(null);

        // Keyed by line id, so a second edit of the same line replaces the first and only the
        // latest quantity is sent.
        bagItemsToUpdate.getValue().put(gbBagVariant.id, gbBagVariant);

        Runnable pendingUpdateRunnable = new Runnable() {
            public void run() {
                updateBagVariantsPending();
            }
        };

        // Delay between update calls
        mHandler.postDelayed(pendingUpdateRunnable, 800);
    }

    /**
     * Update all bag quantity pending changes
     */
    private void updateBagVariantsPending() {
        // Sends each collected line with its full quantity as a PATCH, then empties the map after
        // the loop so it isn't changed while being iterated. The editing flag is not cleared here.
        if (!bagItemsToUpdate.getValue().isEmpty()) {
            for (String id : bagItemsToUpdate.getValue().keySet()) {
                GBBagVariant item = bagItemsToUpdate.getValue().get(id);

                CommerceRepository.getInstance().addToCartRequest(item.getVariant(),
                        item.getQuantity(), BagAPIManager.RequestType.PATCH,
                        BagAPIManager.BagActionType.ADD_QUANTITY);
            }

            bagItemsToUpdate.getValue().clear();
        }
    }

    //endregion

    //region Save bag updates

    /**
     * Set the new GBBag
     * @param GBBag The GBBag received from the API
     */
    public void setGBBag(GBBag GBBag) {
        // A null bag is still posted to observers, but the id, item list and cache are only
        // updated for a non-null bag.
        gbBagLive.postValue(GBBag);

        if (GBBag != null) {
            // We save the GBBag data and all the variants contained in it
            bagId.postValue(GBBag.getId());
            // Replaces the live variant list with the bag's own item list, so lines edited offline
            // are published again from there.
            setListBagVariants(GBBag.getItems());

            CommerceCacheManager.getInstance().saveCommerceBag(GBBag);
        }
    }

    //endregion

    //region Bag manipulations

    public boolean hasOfflineItems() {
        // Returns true as soon as one line is flagged offline; a missing list counts as no offline
        // items.
        if (getListBagVariants().getValue() != null) {
            for (GBBagVariant gbBagVariant : getListBagVariants().getValue()) {
                if (gbBagVariant.isOffline()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches lines by variant id, ignoring case, and doesn't stop at the first match, so every
     * matching line is edited. PUT adds to the existing quantity and PATCH replaces it. For a line
     * holding 2: PUT 3 gives 5, PATCH 3 gives 3, and PUT -5 gives -3, which is clamped to 0.
     */
    public void addToCartOfflineMode(int quantity, GBVariant variant, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType bagActionType) {
        List<GBBagVariant> bagVariants = getListBagVariants().getValue();

        boolean bagUpdated = false;

        for (GBBagVariant gbBagVariant : bagVariants) {
            // If it's the same item, we edit it
            if (gbBagVariant.getVariant().id.equalsIgnoreCase(variant.id)) {
                // We set the offline request type in order to send it when back online
                gbBagVariant.setOffline(true);

                // After the edit the line holds an absolute total, so it is replayed as a PATCH
                // whatever request type came in.
                gbBagVariant.setOfflineRequestType(BagAPIManager.RequestType.PATCH); // the line now holds its whole quantity
                gbBagVariant.setOfflineBagActionType(bagActionType);

                if (requestType == BagAPIManager.RequestType.PUT) {
                    gbBagVariant.addQuantity(quantity);
                } else if (requestType == BagAPIManager.RequestType.PATCH) {
                    gbBagVariant.setQuantity(quantity);
                }

                if (gbBagVariant.getQuantity() < 0) {
                    gbBagVariant.setQuantity(0);
                }

                bagUpdated = true;
            }
        }

        // With no matching line, a new one is added that keeps the caller's request type for
        // replay.
        if (!bagUpdated) {
            GBBagVariant gbBagVariant = new GBBagVariant(quantity, variant);

            // We set the offline request type in order to send it when back online
            gbBagVariant.setOffline(true);

            gbBagVariant.setOfflineRequestType(requestType);
            gbBagVariant.setOfflineBagActionType(bagActionType);

            bagVariants.add(gbBagVariant);
        }

        // Republishing needs a current bag; if there is none, the list was still changed in place
        // but is neither re-posted nor cached.
        updateListVariants(bagVariants);
    }

    private void updateListVariants(List<GBBagVariant> bagVariants) {
        GBBag GBBag = getGbBagLive().getValue();

        if (GBBag != null) {
            GBBag.setItems(bagVariants);

            // We push it to the cache
            setGBBag(GBBag);
        }
    }

    /**
     * Clears the offline flag only on the first line whose variant id matches, ignoring case, and
     * re-posts the same list instance only when a line was found.
     */
    public void removeFromOfflineData(String id) {
        List<GBBagVariant> gbBagVariants = getListBagVariants().getValue();

        boolean variantOnline = false;

        for (GBBagVariant gbBagVariant : gbBagVariants) {
            if (gbBagVariant != null && gbBagVariant.getVariant() != null && gbBagVariant.getVariant().id.equalsIgnoreCase(id)) {
                variantOnline = true;
                gbBagVariant.setOffline(false);
                break;
            }
        }

        if (variantOnline) {
            getListBagVariants().postValue(gbBagVariants);
        }
    }

    /**
     * Removes at most one line, the first whose variant id matches ignoring case, through the
     * iterator so the list isn't changed while being iterated.
     */
    public void removeVariantFromLocalBag(String id) {
        List<GBBagVariant> gbBagVariants = getListBagVariants().getValue();

        boolean variantRemoved = false;

        Iterator<GBBagVariant> iterator = gbBagVariants.listIterator();

        while (iterator.hasNext()) {
            GBBagVariant gbBagVariant = iterator.next();

            if (gbBagVariant != null && gbBagVariant.getVariant().id.equalsIgnoreCase(id)) {
                iterator.remove();
                variantRemoved = true;
                break;
            }
        }

        if (variantRemoved) {
            getListBagVariants().postValue(gbBagVariants);
        }
    }

    public void setNotifyItemPositionRemoved(int position) {
        notifyItemPositionRemoved.postValue(position);
    }

    public MutableLiveData<Integer> getNotifyItemPositionRemoved() {
        return notifyItemPositionRemoved;
    }

    /**
     * Always returns a new list, which is empty when no variant list has been delivered yet.
     */
    public List<GBBagVariant> getListOfflineVariants() {
        List<GBBagVariant> gbBagVariants = new ArrayList<>();

        if (getListBagVariants() != null && getListBagVariants().getValue() != null) {
            for (GBBagVariant gbBagVariant : getListBagVariants().getValue()) {
                if (gbBagVariant.isOffline()) {
                    gbBagVariants.add(gbBagVariant);
                }
            }
        }

        return gbBagVariants;
    }

    //endregion

    //region Getters / Setters

    /**
     * @return GBBag variants
     */
    public List<GBBagVariant> getListBagItems() {
        return getListBagVariants().getValue();
    }

    /**
     * @return count of all items in stock in the GBBag
     */
    public int getListBagCount() {
        // Counts units of lines whose variant has stock: 2 units in stock plus 3 out of stock give
        // 2.
        int qty = 0;

        for (GBBagVariant gbBagVariant : getListBagItems())
            if (gbBagVariant.getVariant().hasStock()) {
                qty += gbBagVariant.getQuantity();
            }

        return qty;
    }



    /**
     * @param id Bag id
     */
    public void setBagId(String id) {
        bagId.postValue(id);
    }

    /**
     * @param listBagVariants Bag variants
     */
    public void setListBagVariants(List<GBBagVariant> listBagVariants) {
        this.listBagVariants.postValue(listBagVariants);
    }

    /**
     * @return Bag id live
     */
    public MutableLiveData<String> getBagId() {
        return bagId;
    }

    /**
     * @return Bag variants live
     */
    public MutableLiveData<List<GBBagVariant>> getListBagVariants() {
        return listBagVariants;
    }

    /**
     * @return Bag live
     */
    public LiveData<GBBag> getGbBagLive() {
        return gbBagLive;
    }

    /**
     * @param isUpdating whether offline data is being updated
     */
    public void setIsUpdatingOfflineData(boolean isUpdating) {
        isUpdatingOfflineData.postValue(isUpdating);
    }

    public MutableLiveData<Boolean> getIsLoadingDisplayed() {
        return isLoadingDisplayed;
    }

    public void setIsLoadingDisplayed(boolean isLoadingDisplayed) {
        // Posts only when the value differs from the current one; a null current value never
        // equals a Boolean, so the first call always posts.
        if (!Boolean.valueOf(isLoadingDisplayed).equals(this.isLoadingDisplayed.getValue())) {
            this.isLoadingDisplayed.postValue(isLoadingDisplayed);
        }
    }

    public LiveData<Boolean> getIsBagEditingQuantity() {
        return mIsBagEditingQuantity;
    }

    /**
     * @return true if there's pending quantity changes
     */
    public boolean isBagEditingQty() {
        // Reads a missing value as false, i.e. no pending quantity changes.
        if (mIsBagEditingQuantity != null && mIsBagEditingQuantity.getValue() != null) {
            return mIsBagEditingQuantity.getValue();
        } else {
            return false;
        }
    }

    public void setIsBagEditingQuantity(boolean mIsBagEditingQuantity) {
        this.mIsBagEditingQuantity.postValue(mIsBagEditingQuantity);
    }

    public boolean hasPendingOrder() {
        return mPendingOrder != null && mPendingOrder.getValue() != null;
    }

    public void setPendingOrder(MutableLiveData<GBOrder> pendingOrder) {
        this.mPendingOrder = pendingOrder;
    }

    //endregion
}
