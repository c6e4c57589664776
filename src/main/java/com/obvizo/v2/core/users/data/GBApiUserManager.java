package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.users.v2.login.activities.LoginForgotPasswordV2Activity;

/**
 * The app's user session: whether someone is logged in, as a state the screens observe.
 */
public class GBApiUserManager
{
	public interface GBApiUserListener
	{
		void onRequestSuccess();

		void onRequestFailed(String error);
	}

	public enum UserState
	{
		LOGGEDIN, LOGGEDOUT
	}

	private static GBApiUserManager sInstance;

	private final MutableLiveData<UserState> mUserState;
	private boolean mHasSkipped;

	private GBApiUserManager()
	{
		mUserState = new MutableLiveData<>(GBAppUser.instance().isValid() ? UserState.LOGGEDIN : UserState.LOGGEDOUT);
	}

	public static synchronized GBApiUserManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new GBApiUserManager();
		}
		return sInstance;
	}

	/**
	 * The app's users are the shop's customers: its accounts always go through the commerce API.
	 */
	public static boolean isCommerceAPI()
	{
		return true;
	}

	public boolean isLoggedIn()
	{
		return GBAppUser.instance().isValid();
	}

	public LiveData<UserState> getUserStateLiveData()
	{
		return mUserState;
	}

	/**
	 * The email of the last login, to fill the login form with.
	 */
	public String getLastValidLogin()
	{
		return getPreferences().getString("last_login", "");
	}

	/**
	 * Whether the user chose to go on without logging in.
	 */
	public void setHasSkipped(boolean hasSkipped)
	{
		mHasSkipped = hasSkipped;
	}

	/**
	 * Publishes the session of a user who just logged in or signed up.
	 */
	void onLoggedIn(String email)
	{
		getPreferences().edit().putString("last_login", email).apply();
		mUserState.postValue(UserState.LOGGEDIN);
	}

	public void doLocalLogout()
	{
		GBAppUser.instance().setUser(null, null, null);
		mUserState.postValue(UserState.LOGGEDOUT);
	}

	/**
	 * Opens the forgot-password screen.
	 */
	public void showAndManageForgotPasswordDialog(Context context)
	{
		LoginForgotPasswordV2Activity.startActivity(context);
	}

	public void doForgotPassword(Context context, String email, GBApiUserListener listener)
	{
		GBApiCommerceUserManager.instance().send("POST", "password/forgot/", GBApiCommerceUserManager.json("email", email),
				GBApiCommerceUserManager.Answer.NOTHING, GBApiCommerceUserManager.showingError(context, listener));
	}

	/**
	 * Sets a new password with the user id and token of a reset link.
	 */
	public void doResetPassword(Context context, String newPassword, String userId, String jwt, GBApiUserListener listener)
	{
		GBApiCommerceUserManager.instance().send("POST", "password/reset/", GBApiCommerceUserManager.json("user_id", userId, "jwt", jwt, "password", newPassword),
				GBApiCommerceUserManager.Answer.NOTHING, listener);
	}

	public void doUpdatePassword(Context context, String currentPassword, String newPassword, GBApiUserListener listener)
	{
		GBApiCommerceUserManager.instance().send("POST", GBApiCommerceUserManager.userPath("password/"),
				GBApiCommerceUserManager.json("current_password", currentPassword, "new_password", newPassword), GBApiCommerceUserManager.Answer.NOTHING, listener);
	}

	private static SharedPreferences getPreferences()
	{
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "session", Context.MODE_PRIVATE);
	}
}
