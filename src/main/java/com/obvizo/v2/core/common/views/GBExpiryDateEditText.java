/*
 * An expiry field built on GBListeningEditText. After each edit it reads four digits as a month
 * and a two-digit year. It tells its listener when that is a real month no earlier than the
 * current one. The error flag is only stored for callers.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * A card's expiry field, "MM/YY".
 */
public class GBExpiryDateEditText extends GBListeningEditText {

    public interface ExpiryDateEditListener {
        void onExpiryDateComplete();
    }

    private ExpiryDateEditListener mExpiryDateEditListener;
    private boolean mIsStateError;

    public GBExpiryDateEditText(Context context) {
        super(context);
    }

    public GBExpiryDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBExpiryDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextEdited(String text) {
        super.onTextEdited(text);
        // Fires on every edit that leaves a valid date, not only the first.
        if (mExpiryDateEditListener != null && isDateValid()) {
            mExpiryDateEditListener.onExpiryDateComplete();
        }
    }

    /**
     * {month, year with its century} of the typed "MM/YY", or null when it is not a date.
     */
    public int[] getValidDateFields() {
        String digits = getText().toString().replaceAll("\\D", "");
        // Non-digits are stripped first, so "12/25" and "1225" read the same; three or five digits
        // give null.
        if (digits.length() != 4) {
            return null;
        }
        int month = Integer.parseInt(digits.substring(0, 2));
        // The two digits are always put in the 2000s: "99" becomes 2099.
        int year = 2000 + Integer.parseInt(digits.substring(2));
        // A month of 00 or above 12 is rejected even when four digits are present.
        return month >= 1 && month <= 12 ? new int[]{month, year} : null;
    }

    /**
     * A date that is not past.
     */
    public boolean isDateValid() {
        int[] fields = getValidDateFields();
        if (fields == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. A card that expires in the current month
        // still passes, while last month's fails.
        return fields[1] > now.get(Calendar.YEAR) || (fields[1] == now.get(Calendar.YEAR) && fields[0] >= now.get(Calendar.MONTH) + 1);
    }

    public boolean isFieldFilled() {
        return getText().length() > 0;
    }

    public boolean isStateError() {
        return mIsStateError;
    }

    public void setStateError(boolean isStateError) {
        mIsStateError = isStateError;
    }

    public void setExpiryDateEditListener(ExpiryDateEditListener listener) {
        mExpiryDateEditListener = listener;
    }
}
