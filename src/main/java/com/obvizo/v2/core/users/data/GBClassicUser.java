package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community profile of the logged-in user, as the shop keeps it in their customer's "profile":
 * {"picture_url", "description", "social_accounts": {"<social type>": "<account url>"}}.
 */
public class GBClassicUser
{
	private static final String TAG = GBClassicUser.class.getSimpleName();

	private JSONObject mProfile = new JSONObject();

	GBClassicUser(GBCustomer customer)
	{
		try
		{
			if (customer != null && customer.getItemJsonString() != null)
			{
				JSONObject profile = new JSONObject(customer.getItemJsonString()).optJSONObject("profile");
				mProfile = profile != null ? profile : mProfile;
			}
		}
		catch (JSONException e)
		{
			GBLog.e(TAG, "Unreadable customer", e);
		}
	}

	public String getProfilePictureUrl()
	{
		return mProfile.optString("picture_url");
	}

	public String getDescription()
	{
		return mProfile.optString("description");
	}

	/**
	 * The user's account URL on a social service (a settings' social type), or "" when they gave none.
	 */
	public String getAccountUrlWithSocialService(String socialType)
	{
		JSONObject accounts = mProfile.optJSONObject("social_accounts");
		return accounts != null ? accounts.optString(socialType) : "";
	}
}
