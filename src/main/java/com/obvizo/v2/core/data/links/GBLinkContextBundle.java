package com.obvizo.v2.core.data.links;

import android.content.Context;

/**
 * Where a link was followed from, for {@link GBLinksManager#processInternalLink}.
 */
public class GBLinkContextBundle
{
	private final Context mContext;

	private GBLinkContextBundle(Context context)
	{
		mContext = context;
	}

	/**
	 * A link tapped in a web view of a section's screen, or handed to it by Android. The page's url and section don't
	 * change where an app link leads: the link names its own section.
	 */
	public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId)
	{
		return new GBLinkContextBundle(context);
	}

	public Context getContext()
	{
		return mContext;
	}
}
