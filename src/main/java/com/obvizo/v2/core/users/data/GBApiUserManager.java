package com.obvizo.v2.core.users.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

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

	private final MutableLiveData<UserState> mUserState = new MutableLiveData<>();

	private GBApiUserManager()
	{
		mUserState.setValue(GBAppUser.instance().isValid() ? UserState.LOGGEDIN : UserState.LOGGEDOUT);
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
	 * Publishes the session's state after a login, a sign-up or a logout.
	 */
	void notifyUserState()
	{
		mUserState.postValue(isLoggedIn() ? UserState.LOGGEDIN : UserState.LOGGEDOUT);
	}
}
