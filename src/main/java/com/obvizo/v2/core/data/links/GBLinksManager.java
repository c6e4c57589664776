package com.obvizo.v2.core.data.links;

import com.obvizo.v2.data.Settings;

/**
 * The app's links.
 */
public class GBLinksManager
{
	/**
	 * The base of the app's own web pages, for pages built in the app and for shared links when the shop has no
	 * mobile site.
	 */
	public static String getAppBaseURL()
	{
		return "https://app.example/" + Settings.getWebzineid();
	}
}
