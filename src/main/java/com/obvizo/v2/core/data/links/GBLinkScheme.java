package com.obvizo.v2.core.data.links;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A link of the app as it travels in an intent's extras ("EXTRA_LINK_SCHEME"): its query parameters.
 */
public class GBLinkScheme implements Serializable
{
	private HashMap<String, String> qparams = new HashMap<>();

	public GBLinkScheme(Uri link)
	{
		for (String name : link.getQueryParameterNames())
		{
			qparams.put(name, link.getQueryParameter(name));
		}
	}

	public Map<String, String> getQparams()
	{
		return qparams;
	}
}
