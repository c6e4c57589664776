package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity.ProfileScreenType;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerPushActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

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
	 * Opens the change-password screen for a password reset link, a link that carries the user's id and a token in
	 * its query parameters user_id and JWT; false for another link.
	 */
	public static boolean processResetPasswordLink(Context context, String url)
	{
		Uri uri = Uri.parse(url);
		String userId = uri.getQueryParameter("user_id");
		String jwt = uri.getQueryParameter("JWT");
		if (!Utils.isStringValid(userId) || !Utils.isStringValid(jwt))
		{
			return false;
		}
		context.startActivity(new Intent(context, GBLoginActivity.class).putExtra("user_id", userId).putExtra("JWT", jwt));
		return true;
	}

	/**
	 * Back to the app's start: HomeRootActivity on top of the screens opened over it.
	 */
	public void navigateToRoot(Context context)
	{
		context.startActivity(new Intent(context, HomeRootActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/**
	 * Opens a link of the app's own scheme ({@link CommonConstants#DEEP_LINKING_CUSTOM_SCHEME}) at its section, its
	 * query parameters in the extra "EXTRA_LINK_SCHEME"; a link with "order_id", the id of a bag to recover, at the bag
	 * section when it names none.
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
		if (processResetPasswordLink(context, url))
		{
			return true;
		}
		Uri link = Uri.parse(url);
		String sectionId = link.getQueryParameter("section");
		if (sectionId == null && link.getQueryParameter("order_id") != null)
		{
			sectionId = Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
		}
		context.startActivity(NavigationAndDetailsFactory.getNavigationIntent(context, sectionId).putExtra("EXTRA_LINK_SCHEME", new GBLinkScheme(link)));
		return true;
	}

	/**
	 * Opens the customer's screen of a GBLinkTypeScreenMy* link (orders, infos, addresses, cards, notifications);
	 * false for another link type. Logged out, the login opens instead.
	 */
	public boolean openProfileScreenLink(Context context, String linkType, String sectionId)
	{
		ProfileScreenType type = ProfileScreenType.getTypeLink(linkType);
		if (type == ProfileScreenType.UNKNOWN)
		{
			return false;
		}
		if (type == ProfileScreenType.MYPUSHS)
		{
			ProfileCustomerPushActivity.startActivity(context, sectionId, false);
		}
		else
		{
			ProfileCustomerActivity.startActivity(context, type, sectionId);
		}
		return true;
	}
}
