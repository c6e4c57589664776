package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * A saved payment card of the customer: {"id", "card": {...}}.
 */
public class GBCustomerSource
{
	private final String id;

	public GBCustomerSource(JSONObject json)
	{
		id = Utils.retrieveStringValueFromJsonObject(json, "id", "");
	}

	public String getId()
	{
		return id;
	}

	public boolean isSourceValid()
	{
		return Utils.isStringValid(id);
	}
}
