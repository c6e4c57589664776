/*
 * Runs the customer's account calls against the shop's API. Each public method builds a relative
 * path and a JSON body and hands them to send, which runs the request on a GBThreadPoolExecutor
 * thread. On a 2XX answer with a JSON body, keep stores it in the GBAppUser singleton as chosen by
 * Answer, and the listener is then called on the main thread through mMainHandler. userPath reads
 * the user id from GBAppUser, so user-scoped calls belong after a login or signup has stored one.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's account on the shop's API, under https://commerce.api.example/commerceapi/v1/front/customer/{w}/:
 * "signup/" and "login/" answer {"user_id", "token", "customer"}; "password/forgot/", "password/reset/" and
 * "{user}/password/" answer {}; "{user}/" (PATCH), "{user}/addresses/" (POST) and "{user}/addresses/{id}/" (DELETE)
 * answer the customer; "{user}/cards/" (GET, POST, PATCH) and "{user}/cards/{id}/" (DELETE) answer the saved cards
 * {"cards", "customer", "default_source"}. Listeners hear back on the main thread.
 */
public class GBApiCommerceUserManager
{
	/**
	 * send appends the webzine id from Settings and the relative path, e.g. "login/" becomes this
	 * base, the id, "/" and "login/".
	 */
	private static final String CUSTOMER_API = "https://commerce.api.example/commerceapi/v1/front/customer/";

	/**
	 * Picks what keep stores from a 2XX body: NOTHING stores nothing, USER replaces the whole
	 * session, CUSTOMER replaces the customer, and CARDS replaces only the customer's card data.
	 */
	enum Answer
	{
		NOTHING, USER, CUSTOMER, CARDS
	}

	private static GBApiCommerceUserManager sInstance;

	/**
	 * Bound to the main looper so listeners run on the UI thread, although requests run on a pool
	 * thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized GBApiCommerceUserManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new GBApiCommerceUserManager();
		}
		return sInstance;
	}

	public void doInternLogin(Context context, String login, String password, GBApiUserManager.GBApiUserListener listener)
	{
		// The listener is wrapped in showingError, so a failed login also shows a toast.
		send("POST", "login/", json("email", login, "password", password), Answer.USER, showingError(context, listener));
	}

	/**
	 * Creates an account with an email and a password; the first argument, a social account's token, is not used.
	 */
	public void doInternCreate(Context context, String socialToken, String login, String password, GBApiUserManager.GBApiUserListener listener)
	{
		// Unlike the payload overload below, this one wraps the listener in showingError, so
		// callers of the other overload must show errors themselves.
		doInternCreate(context, json("email", login, "password", password), showingError(context, listener));
	}

	/**
	 * Creates the customer's account from the payload ({"email", "password", "first_name", "last_name",
	 * "shipping_address", "billing_address", "phone"}) and logs them in.
	 */
	public void doInternCreate(Context context, JSONObject payload, GBApiUserManager.GBApiUserListener listener)
	{
		send("POST", "signup/", payload, Answer.USER, listener);
	}

	public void doUpdateUserInfos(Context context, GBApiUserManager.GBApiUserListener listener, String firstName, String lastName, String email, String phone, Calendar birthday)
	{
		JSONObject infos = json("first_name", firstName, "last_name", lastName, "email", email, "phone", phone);
		// The birthday key is left out when there is none, rather than sent as "". The US locale
		// keeps the digits ASCII whatever the device language.
		if (birthday != null)
		{
			put(infos, "birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
		}
		// An empty path targets "{user}/" itself; the customer in the answer replaces the stored
		// one through keep.
		send("PATCH", userPath(""), infos, Answer.CUSTOMER, listener);
	}

	public void doAddAddress(Context context, GBApiUserManager.GBApiUserListener listener, String firstName, String lastName, String company, String address1,
	                         String address2, String zip, String city, String countryCode, String stateCode)
	{
		send("POST", userPath("addresses/"), json("first_name", firstName, "last_name", lastName, "company", company, "address1", address1,
				"address2", address2, "zip", zip, "city", city, "country_code", countryCode, "province_code", stateCode), Answer.CUSTOMER, listener);
	}

	public void doUpdateDefaultShippingAddress(Context context, String addressId, GBApiUserManager.GBApiUserListener listener)
	{
		// Only default_address goes in the body, so the PATCH carries no other field.
		send("PATCH", userPath(""), json("default_address", addressId), Answer.CUSTOMER, listener);
	}

	public void doDeleteAddress(Context context, GBApiUserManager.GBApiUserListener listener, String addressId, boolean refreshCustomer)
	{
		send("DELETE", userPath("addresses/" + addressId + "/"), null, Answer.CUSTOMER, listener);
	}

	/**
	 * Loads the logged-in customer's saved cards into their customer.
	 */
	public void getCardsList(Context context, GBApiUserManager.GBApiUserListener listener, boolean forceRefresh)
	{
		// With Answer.CARDS the body only replaces the stripe data of the stored customer.
		send("GET", userPath("cards/"), null, Answer.CARDS, listener);
	}

	public void doAddCard(Context context, GBApiUserManager.GBApiUserListener listener, String sourceId, boolean setAsDefault)
	{
		send("POST", userPath("cards/"), json("source_id", sourceId), Answer.CARDS, listener);
	}

	public void doSetDefaultCard(Context context, GBApiUserManager.GBApiUserListener listener, String sourceId)
	{
		send("PATCH", userPath("cards/"), json("default_source", sourceId), Answer.CARDS, listener);
	}

	public void doDeleteCard(Context context, GBApiUserManager.GBApiUserListener listener, String sourceId)
	{
		send("DELETE", userPath("cards/" + sourceId + "/"), null, Answer.CARDS, listener);
	}

	// ---- requests

	static String userPath(String path)
	{
		return GBAppUser.instance().getUserId() + "/" + path;
	}

	/**
	 * A JSON object of the keys and values given in turn.
	 */
	static JSONObject json(String... keysAndValues)
	{
		JSONObject json = new JSONObject();
		// Keys sit at even indexes and values at the following odd ones, e.g. json("email", e,
		// "password", p) gives {"email": e, "password": p}.
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			put(json, keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	private static void put(JSONObject json, String key, String value)
	{
		try
		{
			// A null value becomes "" because JSONObject.put with null removes the key; this way
			// every key that was named is sent.
			json.put(key, value != null ? value : "");
		}
		catch (JSONException e)
		{
			// Turned into an unchecked exception, so json() and its callers need no try blocks.
			throw new IllegalStateException(e);
		}
	}

	void send(final String method, final String path, final JSONObject body, final Answer answer, final GBApiUserManager.GBApiUserListener listener)
	{
		// The URL is built on the caller's thread, so it uses the webzine id in effect at the time
		// of the call.
		final String url = CUSTOMER_API + Settings.getWebzineid() + "/" + path;
		GBThreadPoolExecutor.instance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResultAuth result;
				// Any method other than GET, PATCH or DELETE, "POST" included, is sent as a POST.
				switch (method)
				{
					case "GET":
						result = AuthJWTRequests.get(url, null);
						break;
					case "PATCH":
						result = AuthJWTRequests.patch(url, body);
						break;
					case "DELETE":
						result = AuthJWTRequests.delete(url, null, null, -1);
						break;
					default:
						result = AuthJWTRequests.post(url, body, null, -1);
				}
				JSONObject json = result.getJsonBody();
				// Success needs both a 2XX status and a JSON body; a 2XX answer with no readable
				// body goes to notifyFailure with null and yields the generic retry text.
				if (result.is2XX() && json != null)
				{
					// keep runs before the callback is posted, so a listener reading GBAppUser in
					// onRequestSuccess sees the new data.
					keep(answer, json);
					notifySuccess(listener);
				}
				else
				{
					notifyFailure(listener, json);
				}
			}
		});
	}

	private static void keep(Answer answer, JSONObject json)
	{
		GBAppUser user = GBAppUser.instance();
		switch (answer)
		{
			case USER:
				// The session is stored before onLoggedIn posts LOGGEDIN, so anything reacting to
				// that state finds a valid GBAppUser.
				user.setUser(json.optString("user_id"), json.optString("token"), new GBCustomer(json.optJSONObject("customer")));
				GBApiUserManager.instance().onLoggedIn(json.optJSONObject("customer").optString("email"));
				break;
			case CUSTOMER:
				// The customer is rebuilt from the answer, so the cards loaded by an earlier CARDS
				// answer are carried over from the stored customer instead of being replaced by
				// whatever the body's "stripe" holds.
				GBCustomer customer = new GBCustomer(json);
				if (user.getCustomer() != null)
				{
					customer.setStripeData(user.getCustomer().getStripeData());
				}
				user.setCustomer(customer);
				break;
			case CARDS:
				// When no customer is stored, the cards in the answer are dropped.
				if (user.getCustomer() != null)
				{
					user.getCustomer().setStripeData(new GBCustomerStripeData(json));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The login screens show nothing when their call fails: the error is shown here first, as a toast.
	 */
	static GBApiUserManager.GBApiUserListener showingError(final Context context, final GBApiUserManager.GBApiUserListener listener)
	{
		return new GBApiUserManager.GBApiUserListener()
		{
			@Override
			public void onRequestSuccess()
			{
				listener.onRequestSuccess();
			}

			@Override
			public void onRequestFailed(String error)
			{
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				listener.onRequestFailed(error);
			}
		};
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
	 * Hands on the error's text in the app's language, else its description, else the generic retry text.
	 */
	private void notifyFailure(final GBApiUserManager.GBApiUserListener listener, JSONObject error)
	{
		// For example, {"error_description": "Bad password", "error_language_var": "k"} gives the
		// language string "k" with "Bad password" as its fallback; a null or description-less body
		// gives the retry text.
		String description = error != null ? error.optString("error_description") : "";
		String message = Utils.isStringValid(description) ? description : Languages.getShopErrorRetry();
		if (error != null && Utils.isStringValid(error.optString("error_language_var")))
		{
			message = Languages.getLanguageString(error.optString("error_language_var"), message);
		}
		// Copied into a final local so the posted Runnable can capture it.
		final String text = message;
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestFailed(text);
			}
		});
	}
}
