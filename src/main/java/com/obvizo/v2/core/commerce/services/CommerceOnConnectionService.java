/*
 * Starts as a plain Android service and does not allow binding. On each start, if the user manager
 * reports the commerce API, it asks the commerce repository singleton to send offline data to the
 * server.
 */
package com.obvizo.v2.core.commerce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.users.data.GBApiUserManager;

public class CommerceOnConnectionService extends Service{

	@SuppressWarnings("unused")
	private static final String TAG = "CommerceOnConnectionService";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The base class's start mode is kept and returned, so the sync does not change restart
		// behaviour.
		int startResult = super.onStartCommand(intent, flags, startId);
		if(GBApiUserManager.isCommerceAPI())
			CommerceRepository.getInstance().updateServerWithOfflineData();
		
		return startResult;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null turns away every bind request.
		return null;
	}

}
