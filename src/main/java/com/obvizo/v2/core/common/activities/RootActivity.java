package com.obvizo.v2.core.common.activities;

/**
 * Base of the screens that hold the app's sections.
 */
public class RootActivity extends GBBaseActivity {

    public interface SortingChangeListener {
        void notifyChangeSorting(int position);
    }
}
