/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package com.obvizo.v2.core.searchv4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilsSearch {

    /**
     * Hides the soft keyboard shown for the view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is found through the view's window token, so the view must be attached to a
        // window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
