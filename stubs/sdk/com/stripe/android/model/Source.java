/*
 * Stand-in for the Stripe Android SDK's Source (com.stripe.android, not served here): a payment
 * source made from a card, known by its id. Only the members the app calls.
 */
package com.stripe.android.model;

public class Source {

    private final String id;

    public Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
