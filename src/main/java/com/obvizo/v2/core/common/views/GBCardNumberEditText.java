/*
 * A card number field built on GBListeningEditText. After every edit it strips the text to digits
 * and asks Stripe's Card model for the brand. When the brand changes, it resets the length filter
 * and tells the brand listener. It then tells the complete listener if the digit count fits the
 * brand and the number passes validation. The error flag is only stored here for callers to read
 * and set.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.StripeUtils;
import com.stripe.android.model.Card;

/**
 * A card number field: tells the card's brand as the number shows it, and when the number is complete.
 */
public class GBCardNumberEditText extends GBListeningEditText {

    public interface CardBrandChangeListener {
        void onCardBrandChanged(String brand);
    }

    public interface CardNumberCompleteListener {
        void onCardNumberComplete();
    }

    private CardBrandChangeListener mCardBrandChangeListener;
    private CardNumberCompleteListener mCardNumberCompleteListener;
    /**
     * Starts as unknown, so the first edit that yields another brand fires the listener and sets
     * the filter.
     */
    private String mCardBrand = Card.UNKNOWN;
    private boolean mIsStateError;

    public GBCardNumberEditText(Context context) {
        super(context);
    }

    public GBCardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextEdited(String text) {
        super.onTextEdited(text);
        // Only digits reach the brand lookup; spaces typed or inserted are removed by
        // getCardNumber.
        String brand = new Card.Builder(getCardNumber(), null, null, null).build().getBrand();
        if (!brand.equals(mCardBrand)) {
            mCardBrand = brand;
            updateLengthFilter();
            if (mCardBrandChangeListener != null) {
                mCardBrandChangeListener.onCardBrandChanged(brand);
            }
        }
        // American Express numbers need 15 digits and every other brand 16.
        int length = Card.AMERICAN_EXPRESS.equals(mCardBrand) ? 15 : 16;
        // This runs on every edit that leaves a complete, valid number, so the listener can be
        // told more than once.
        if (mCardNumberCompleteListener != null && getCardNumber().length() == length && StripeUtils.isValidCardNumber(getCardNumber())) {
            mCardNumberCompleteListener.onCardNumberComplete();
        }
    }

    /**
     * The typed digits, without spaces.
     */
    public String getCardNumber() {
        // Every non-digit is removed, so "4242 4242" gives "42424242".
        return getText().toString().replaceAll("\\D", "");
    }

    /**
     * The field holds the brand's digits and the spaces between their groups.
     */
    public void updateLengthFilter() {
        // 17 leaves room for 15 digits plus 2 spaces, and 19 for 16 digits plus 3 spaces.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(Card.AMERICAN_EXPRESS.equals(mCardBrand) ? 17 : 19)});
    }

    public boolean isFieldFilled() {
        // Counts raw characters, so a field holding only spaces counts as filled.
        return getText().length() > 0;
    }

    public boolean isStateError() {
        return mIsStateError;
    }

    public void setStateError(boolean isStateError) {
        mIsStateError = isStateError;
    }

    public void setCardBrandChangeListener(CardBrandChangeListener listener) {
        mCardBrandChangeListener = listener;
    }

    public void setCardNumberCompleteListener(CardNumberCompleteListener listener) {
        mCardNumberCompleteListener = listener;
    }
}
