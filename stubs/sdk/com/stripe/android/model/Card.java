/*
 * Stand-in for the Stripe Android SDK's Card (com.stripe.android, not served here): a card's number, expiry,
 * CVC and holder, or a saved card's brand and last digits. Its brand comes from the number's first digits
 * as the SDK finds it, for the brands the app shows.
 */
package com.stripe.android.model;

public class Card {

    public static final String AMERICAN_EXPRESS = "American Express";
    public static final String DISCOVER = "Discover";
    public static final String MASTERCARD = "MasterCard";
    public static final String VISA = "Visa";
    public static final String UNKNOWN = "Unknown";

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;
    private String brand;
    private String last4;

    private Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getBrand() {
        if (brand == null || brand.isEmpty()) {
            brand = brandOf(number);
        }
        return brand;
    }

    public String getLast4() {
        if (last4 == null && number != null && number.length() >= 4) {
            last4 = number.substring(number.length() - 4);
        }
        return last4;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    /**
     * Only American Express, Discover, Visa and MasterCard prefixes are recognized here. A JCB
     * number (starting 35) or a Diners Club number gives Unknown in this stub, unlike the Stripe
     * SDK, which names those brands as well.
     */
    private static String brandOf(String number) {
        if (number == null || number.isEmpty()) {
            return UNKNOWN;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AMERICAN_EXPRESS;
        }
        if (number.startsWith("60") || number.startsWith("64") || number.startsWith("65")) {
            return DISCOVER;
        }
        if (number.startsWith("4")) {
            return VISA;
        }
        if (number.length() >= 2 && number.charAt(0) == '5' && number.charAt(1) >= '1' && number.charAt(1) <= '5') {
            return MASTERCARD;
        }
        if (number.length() >= 4 && number.startsWith("2")) {
            int prefix = Integer.parseInt(number.substring(0, 4));
            if (prefix >= 2221 && prefix <= 2720) {
                return MASTERCARD;
            }
        }
        return UNKNOWN;
    }

    public static class Builder {

        private final Card card;

        public Builder(String number, Integer expMonth, Integer expYear, String cvc) {
            card = new Card(number, expMonth, expYear, cvc);
        }

        public Builder name(String name) {
            card.name = name;
            return this;
        }

        public Builder brand(String brand) {
            card.brand = brand;
            return this;
        }

        public Builder last4(String last4) {
            card.last4 = last4;
            return this;
        }

        public Card build() {
            return card;
        }
    }
}
