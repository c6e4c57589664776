/*
 * An ArrayAdapter that builds item views from the given layout resource and restyles them each
 * time they are handed out. getView always restyles; getDropDownView restyles only when
 * styleDropdownItems is set. style() changes only views that are TextViews, so a layout whose root
 * is another kind of view comes back unchanged.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dropdown's items in the form's font: the shown item always, the open list's items too when asked.
 */
public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

    private final int mTextColor;
    private final int mTextSize;
    private final Typeface mTypeface;
    private final boolean mStyleDropdownItems;
    private final boolean mIsRtl;

    public FormsDrowpdownCustomAdapter(Context context, int resource, ArrayList<String> items, int textColor, int textSize, Typeface typeface,
                                       boolean styleDropdownItems, boolean isRtl) {
        super(context, resource, items);
        mTextColor = textColor;
        mTextSize = textSize;
        mTypeface = typeface;
        mStyleDropdownItems = styleDropdownItems;
        mIsRtl = isRtl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super may hand back a recycled convertView, so the style is applied again on every call
        // to keep reused rows consistent.
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // When not asked to, the open list keeps the layout's own look.
        return mStyleDropdownItems ? style(view) : view;
    }

    private View style(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(mTextColor);
            // A size of zero or less keeps the layout's size; a positive size is read as sp.
            if (mTextSize > 0) {
                text.setTextSize(mTextSize);
            }
            if (mTypeface != null) {
                text.setTypeface(mTypeface);
            }
            // Replaces the layout's gravity: the text sits at the end edge when isRtl is set, at
            // the start edge otherwise, and is centred vertically.
            text.setGravity((mIsRtl ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        }
        return view;
    }
}
