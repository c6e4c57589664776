package com.obvizo.v2.core.data.links;

import android.content.Context;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Opens the screen of a settings' link: its section, its product, or the customer's screen.
 */
public class GBLinkNavigationController
{
	private static final String TAG = GBLinkNavigationController.class.getSimpleName();

	/**
	 * @param isExternalDeepLink whether the link comes from outside the app; the widgets' links are the app's own
	 *                           (false) and open their screen over the current one, as any tap in the app does
	 */
	public static void openLinkNavigation(Context context, GBLink link, boolean isExternalDeepLink)
	{
		if (context == null || link == null)
		{
			return;
		}
		if (GBLink.TYPE_SECTION.equals(link.getType()))
		{
			context.startActivity(NavigationAndDetailsFactory.getNavigationIntent(context, link.getSectionid()));
		}
		else if (GBLink.TYPE_ITEM.equals(link.getType()))
		{
			CatalogProductDetailActivity.startActivity(context,
					new CatalogProductDetailActivity.ProductDetailsDataExtra(null, link.getItemid(), link.getSectionid()));
		}
		else if (!GBLinksManager.instance().openProfileScreenLink(context, link.getType(), link.getSectionid()))
		{
			GBLog.w(TAG, "No screen for the link type " + link.getType());
		}
	}
}
