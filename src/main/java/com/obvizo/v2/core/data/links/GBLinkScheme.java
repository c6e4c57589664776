package com.obvizo.v2.core.data.links;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A link of the app as it travels in an intent's extras ("EXTRA_LINK_SCHEME"): its query parameters.
 */
public class GBLinkScheme implements Serializable
{
	private HashMap<String, String> qparams;

	public Map<String, String> getQparams()
	{
		return qparams;
	}
}
