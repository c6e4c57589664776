package com.obvizo.v2.core.users.data;

import com.stripe.android.model.Card;

import java.util.Locale;

/**
 * A saved card as it is shown: its brand, last digits and expiry.
 */
public class CreditCardFormatter
{
	/** "Visa •••• 4242\nExp. 12/30" */
	public static String getFormattedCardInfo(Card card)
	{
		return getOneLineCardInfo(card) + "\n" + String.format(Locale.US, "Exp. %02d/%02d", card.getExpMonth(), card.getExpYear() % 100);
	}

	/** "Visa •••• 4242" */
	public static String getOneLineCardInfo(Card card)
	{
		return card.getBrand() + " \u2022\u2022\u2022\u2022 " + card.getLast4();
	}
}
