package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The customer's account on the shop's API (https://commerce.api.example/commerceapi/v1/front/customer/{w}/...):
 * sign-up ("signup/", answering {"user_id", "token", "customer"}) and the customer's saved cards ("{user}/cards/").
 * Listeners hear back on the main thread.
 */
public class GBApiCommerceUserManager
{
	private static final String CUSTOMER_API = "https://commerce.api.example/commerceapi/v1/front/customer/";

	private static GBApiCommerceUserManager sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized GBApiCommerceUserManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new GBApiCommerceUserManager();
		}
		return sInstance;
	}

	private static String getCustomerUrl(String path)
	{
		return CUSTOMER_API + Settings.getWebzineid() + "/" + path;
	}

	/**
	 * Creates the customer's account from the payload ({"email", "password", "first_name", "last_name",
	 * "shipping_address", "billing_address", "phone"}) and logs them in.
	 */
	public void doInternCreate(Context context, final JSONObject payload, final GBApiUserManager.GBApiUserListener listener)
	{
		GBThreadPoolExecutor.instance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResultAuth result = AuthJWTRequests.post(getCustomerUrl("signup/"), payload, null, -1);
				if (result.is2XX() && result.getJsonBody() != null)
				{
					JSONObject json = result.getJsonBody();
					GBAppUser.instance().setUser(json.optString("user_id"), json.optString("token"), new GBCustomer(json.optJSONObject("customer")));
					GBApiUserManager.instance().notifyUserState();
					notifySuccess(listener);
				}
				else
				{
					notifyFailure(listener, result);
				}
			}
		});
	}

	/**
	 * Loads the logged-in customer's saved cards into their customer.
	 */
	public void getCardsList(Context context, final GBApiUserManager.GBApiUserListener listener, boolean forceRefresh)
	{
		final String userId = GBAppUser.instance().getUserId();
		GBThreadPoolExecutor.instance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResultAuth result = AuthJWTRequests.get(getCustomerUrl(userId + "/cards/"), null);
				GBCustomer customer = GBAppUser.instance().getCustomer();
				if (result.is2XX() && result.getJsonBody() != null && customer != null)
				{
					customer.setStripeData(new GBCustomerStripeData(result.getJsonBody()));
					notifySuccess(listener);
				}
				else
				{
					notifyFailure(listener, result);
				}
			}
		});
	}

	private void notifySuccess(final GBApiUserManager.GBApiUserListener listener)
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestSuccess();
			}
		});
	}

	/**
	 * Hands on the error's text in the app's language, else its description.
	 */
	private void notifyFailure(final GBApiUserManager.GBApiUserListener listener, HttpResultAuth result)
	{
		JSONObject error = result.getJsonBody();
		String description = error != null ? error.optString("error_description") : "";
		final String message = error != null && Utils.isStringValid(error.optString("error_language_var"))
				? Languages.getLanguageString(error.optString("error_language_var"), description)
				: Utils.isStringValid(description) ? description : Languages.getShopErrorRetry();
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestFailed(message);
			}
		});
	}
}
