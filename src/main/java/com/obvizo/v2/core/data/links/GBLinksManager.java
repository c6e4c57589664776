package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.data.Settings;

/**
 * The app's links.
 */
public class GBLinksManager
{
	private static GBLinksManager mInstance;

	public static synchronized GBLinksManager instance()
	{
		if (mInstance == null)
		{
			mInstance = new GBLinksManager();
		}
		return mInstance;
	}

	/**
	 * The base of the app's own web pages, for pages built in the app and for shared links when the shop has no
	 * mobile site.
	 */
	public static String getAppBaseURL()
	{
		return "https://app.example/" + Settings.getWebzineid();
	}

	/**
	 * Opens a link of the app's own scheme ({@link CommonConstants#DEEP_LINKING_CUSTOM_SCHEME}) at its section.
	 *
	 * @return whether the link was the app's own, so that the caller leaves it alone
	 */
	public boolean processInternalLink(String url, GBLinkContextBundle contextBundle)
	{
		if (url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME))
		{
			return false;
		}
		Context context = contextBundle.getContext();
		context.startActivity(NavigationAndDetailsFactory.getNavigationIntent(context, Uri.parse(url).getQueryParameter("section")));
		return true;
	}
}
