/*
 * Keeps the list of swipeable radio rows registered through listenTo and drives them as one group
 * keyed by string tags. Each row's select and delete taps are forwarded to the single
 * OnRadioClickListener together with that row's tag. The owner then answers by calling
 * setSelectedRadio, deleteRadioView or failedDeleting with the same tag. Rows are found by
 * comparing their view tag with the given tag, so each row must have been registered through
 * listenTo first.
 */
package com.obvizo.v2.core.users.v2.profile;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopRadioGroupHandler {

    public interface OnRadioClickListener {
        void onRadioClick(String tag, View v);
        void onRadioDelete(String tag, View v);
    }

    private List<ShopRadioButtonContainer> mRadioContainers = new ArrayList<>();
    private OnRadioClickListener radioClickListener;
    private boolean isDeleteEnabled;

    public ShopRadioGroupHandler(OnRadioClickListener onRadioClickListener, boolean isDeleteEnabled) {
        radioClickListener = onRadioClickListener;
        this.isDeleteEnabled = isDeleteEnabled;
    }

    /**
     * The tag is stored on the view for later matching and also captured by the callback; the
     * initial delete permission comes from the constructor flag, and registering the same tag
     * twice is not prevented.
     */
    public void listenTo(ShopRadioButtonContainer container, final String tag){
        container.setTag(tag);
        container.setActionCallback(new ShopRadioButtonContainer.ShopRadioButtonCallback() {
            @Override
            public void onDeleteClick(View v) {
                radioClickListener.onRadioDelete(tag, v);
            }
            @Override
            public void onSelectedClick(View v) {
                radioClickListener.onRadioClick(tag, v);
            }
        });
        container.setDeleteAllowed(isDeleteEnabled);
        mRadioContainers.add(container);
    }

    /**
     * Each row whose tag matches is selected and the rest are cleared; with deletion enabled, the
     * selected row may be deleted only when it is the only row, e.g. with three rows the selected
     * one cannot be deleted and the other two can.
     */
    public void setSelectedRadio(String tag){
        for (ShopRadioButtonContainer radioIs : mRadioContainers) {
            boolean isTag = ((String)radioIs.getTag()).contentEquals(tag);
            radioIs.setSelected(isTag);
            if(isDeleteEnabled) {
                if(isTag)
                    radioIs.setDeleteAllowed(mRadioContainers.size() == 1);
                else
                    radioIs.setDeleteAllowed(true);
            }
        }
    }

    /**
     * Removes only the first matching row, from both the list and its parent view, so later rows
     * with the same tag are left untouched.
     */
    public void deleteRadioView(String tag) {
        Iterator<ShopRadioButtonContainer> radioIihis = mRadioContainers.iterator();
        while (radioIihis.hasNext()) {
            ShopRadioButtonContainer radioIs = radioIihis.next();
            if(((String)radioIs.getTag()).contentEquals(tag)) {
                radioIihis.remove();
                ((ViewGroup)radioIs.getParent()).removeView(radioIs);
                return;
            }
        }
    }

    /**
     * The matching row stays in place; only its swiped-open delete button is closed.
     */
    public void failedDeleting(String tag) {
        for (ShopRadioButtonContainer radioIs : mRadioContainers) {
            if(((String)radioIs.getTag()).contentEquals(tag)) {
                radioIs.closeSwipeDeleteButton();
                return;
            }
        }
    }
}
