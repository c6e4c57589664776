/*
 * Holds the logged-in user's id, token and customer as a lazily created singleton mirrored in
 * SharedPreferences. The constructor restores them on first access, and setUser updates the fields
 * and saves all three together; setCustomer goes through it and keeps the id and token. isValid
 * needs both id and token, and GBApiUserManager reads that as being logged in.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * The logged-in user: id, token and customer, kept on the device across restarts.
 */
public class GBAppUser
{
	private static final String TAG = GBAppUser.class.getSimpleName();
	private static final String PREFERENCES = "user";

	private static GBAppUser sInstance;

	private String mUserId;
	private String mToken;
	private GBCustomer mCustomer;

	private GBAppUser()
	{
		SharedPreferences preferences = getPreferences();
		mUserId = preferences.getString("id", null);
		mToken = preferences.getString("token", null);
		String customer = preferences.getString("customer", null);
		try
		{
			// An unreadable saved customer is logged and left null while the id and token stay, so
			// a valid user can still have no customer; callers check getCustomer for null.
			mCustomer = customer != null ? new GBCustomer(new JSONObject(customer)) : null;
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Unreadable customer", e);
		}
	}

	public static synchronized GBAppUser instance()
	{
		if (sInstance == null)
		{
			sInstance = new GBAppUser();
		}
		return sInstance;
	}

	private static SharedPreferences getPreferences()
	{
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean isValid()
	{
		return Utils.isStringValid(mUserId) && Utils.isStringValid(mToken);
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getToken()
	{
		return mToken;
	}

	public GBCustomer getCustomer()
	{
		return mCustomer;
	}

	public GBClassicUser getClassicUser()
	{
		// Built anew on each call from the current customer, so the profile always follows the
		// latest stored customer.
		return new GBClassicUser(mCustomer);
	}

	/**
	 * The customer's first and last name, else their email.
	 */
	public String getDisplayName()
	{
		if (mCustomer == null)
		{
			return "";
		}
		// For example, first name "" and last name "Smith" give "Smith"; two empty names trim to
		// "", and the email is used instead.
		String name = (mCustomer.getFirstName() + " " + mCustomer.getLastName()).trim();
		return Utils.isStringValid(name) ? name : mCustomer.getEmail();
	}

	/**
	 * Keeps a user who logged in or signed up; a null id logs out.
	 */
	public synchronized void setUser(String userId, String token, GBCustomer customer)
	{
		mUserId = userId;
		mToken = token;
		mCustomer = customer;
		// Putting a null string removes the key, so after a logout the constructor reads back
		// nulls. apply writes in the background while the fields are already updated.
		getPreferences().edit()
				.putString("id", userId)
				.putString("token", token)
				.putString("customer", customer != null ? customer.getItemJsonString() : null)
				.apply();
	}

	public void setCustomer(GBCustomer customer)
	{
		setUser(mUserId, mToken, customer);
	}
}
