package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.stripe.android.model.Card;

import org.json.JSONObject;

/**
 * A saved payment card of the customer: {"id", "card": {"brand", "last4", "exp_month", "exp_year"}}.
 */
public class GBCustomerSource
{
	private final String id;
	private Card card;

	public GBCustomerSource(JSONObject json)
	{
		id = Utils.retrieveStringValueFromJsonObject(json, "id", "");
		JSONObject jsonCard = json.optJSONObject("card");
		if (jsonCard != null)
		{
			card = new Card.Builder(null, jsonCard.optInt("exp_month"), jsonCard.optInt("exp_year"), null)
					.brand(jsonCard.optString("brand")).last4(jsonCard.optString("last4")).build();
		}
	}

	public String getId()
	{
		return id;
	}

	/** The card's brand, last digits and expiry; null when the source is no card. */
	public Card getCard()
	{
		return card;
	}

	public boolean isSourceValid()
	{
		return Utils.isStringValid(id);
	}
}
