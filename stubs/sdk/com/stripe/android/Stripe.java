/*
 * Stand-in for the Stripe Android SDK's client (com.stripe.android, not served here). Stripe is a billing
 * service: making a source from a card is declined, as a card the billing refuses, unless a test's own call
 * has set the stand-in to accept (acceptSources). An accepted source's id carries its card,
 * src_<brand>_<last4>_<mm>_<yy> (brand in lower case without spaces), which the shop stand-in reads back.
 * The answer comes on the main looper, as the SDK's does.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;

import java.util.Locale;

public class Stripe {

    private static volatile boolean sAccepting;

    public Stripe(Context context) {
    }

    /**
     * Stand-in only, for tests: whether sources are made (true) or declined (false, the default).
     */
    public static void acceptSources(boolean accepting) {
        sAccepting = accepting;
    }

    public void createSource(SourceParams params, final SourceCallback callback) {
        Card card = params.getCard();
        final String sourceId = String.format(Locale.US, "src_%s_%s_%02d_%02d",
                card.getBrand().toLowerCase(Locale.US).replace(" ", ""), card.getLast4(),
                card.getExpMonth(), card.getExpYear() % 100);
        final boolean accepted = sAccepting;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    callback.onSuccess(new Source(sourceId));
                } else {
                    callback.onError(new Exception("Your card was declined."));
                }
            }
        });
    }
}
