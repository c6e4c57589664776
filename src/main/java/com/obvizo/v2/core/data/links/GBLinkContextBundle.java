package com.obvizo.v2.core.data.links;

import android.content.Context;

/**
 * Where a link was followed from: the screen's context, the link and its section.
 */
public class GBLinkContextBundle
{
	private final Context context;
	private final String url;
	private final String sectionId;

	private GBLinkContextBundle(Context context, String url, String sectionId)
	{
		this.context = context;
		this.url = url;
		this.sectionId = sectionId;
	}

	/** A link followed in a page or a list of a section. */
	public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId)
	{
		return new GBLinkContextBundle(context, url, sectionId);
	}

	public Context getContext()
	{
		return context;
	}
}
