package com.obvizo.v2.core.common.utils;

import android.graphics.drawable.Drawable;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.stripe.android.SourceCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.SourceParams;

import java.util.Calendar;
import java.util.Locale;

/**
 * Cards and Stripe: brand icons, the checks of a typed card and the making of a payment source from it.
 */
public class StripeUtils {

    public static Drawable getSvgBrandIcon(String brand) {
        int icon;
        if (Card.VISA.equals(brand)) {
            icon = R.drawable.ic_card_visa;
        } else if (Card.MASTERCARD.equals(brand)) {
            icon = R.drawable.ic_card_mastercard;
        } else if (Card.AMERICAN_EXPRESS.equals(brand)) {
            icon = R.drawable.ic_card_amex;
        } else if (Card.DISCOVER.equals(brand)) {
            icon = R.drawable.ic_card_discover;
        } else {
            icon = R.drawable.ic_card_unknown;
        }
        return DataManager.getVectorDrawableFromResource(icon);
    }

    /**
     * Makes a Stripe source of the card; the callback hears on the main thread.
     */
    public static void generateSourceFromCard(Card card, SourceCallback callback) {
        new Stripe(GBApplication.getAppContext()).createSource(SourceParams.createCardParams(card), callback);
    }

    /**
     * 13 to 19 digits passing the Luhn check.
     */
    public static boolean isValidCardNumber(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static boolean isCvcMaximalLength(String brand, String cvc) {
        return cvc != null && cvc.trim().length() == (Card.AMERICAN_EXPRESS.equals(brand) ? 4 : 3);
    }

    /**
     * The card, or null when its number is wrong, its month not one of the year's or its expiry past.
     */
    public static Card createCardObjectIfValid(String number, int month, int year, String cvc, String name) {
        Calendar now = Calendar.getInstance();
        boolean expired = year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1);
        if (!isValidCardNumber(number) || month < 1 || month > 12 || expired) {
            return null;
        }
        return new Card.Builder(number, month, year, cvc).name(name).build();
    }

    /**
     * "MM/YY", as the expiry field shows it.
     */
    public static String createDateStringFromIntegerInput(int month, int year) {
        return String.format(Locale.US, "%02d/%02d", month, year % 100);
    }
}
