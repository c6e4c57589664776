/*
 * Stand-in for the Stripe Android SDK's SourceCallback (com.stripe.android, not served here): hears whether
 * a source could be made.
 */
package com.stripe.android;

import com.stripe.android.model.Source;

public interface SourceCallback {

    void onError(Exception error);

    void onSuccess(Source source);
}
