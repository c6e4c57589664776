package com.obvizo.v2.core.common.custom.swipe;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the open or closed state of the swipe rows of a list by the id of their data, as rows are reused.
 */
public class ViewBinderHelper {

    private final Set<String> mOpenIds = new HashSet<>();

    public ViewBinderHelper() {
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setOnStateChangedListener(null);
        if (mOpenIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOnStateChangedListener(new SwipeRevealLayout.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean open) {
                if (open) {
                    mOpenIds.add(id);
                } else {
                    mOpenIds.remove(id);
                }
            }
        });
    }
}
