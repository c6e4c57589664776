/*
 * Stand-in for the Stripe Android SDK's SourceParams (com.stripe.android, not served here): what a source
 * is made from, here a card.
 */
package com.stripe.android.model;

public class SourceParams {

    private final Card card;

    private SourceParams(Card card) {
        this.card = card;
    }

    public static SourceParams createCardParams(Card card) {
        return new SourceParams(card);
    }

    public Card getCard() {
        return card;
    }
}
