/*
 * Bound service whose Binder forwards a received login name to whichever of the two Unity
 * activities reports it has started.
 */
package com.zenralia.sdk.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.zenralia.sdk.pay.activity.UnityPlayerActivity;

public class AIDLService extends Service {

	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub, which holds no fields of its own.
		return new ImplAIDLService();
	}
	
	public class ImplAIDLService extends IAIDLService.Stub {
		
		public void registerCallback( String name ) throws RemoteException {
			Log.d("test2","registerCallback");
		};

		@Override
		public void loginCallback(String name) throws RemoteException {
			// UnityPlayerActivity is checked first; if neither activity has started, the name is
			// dropped.
			if (UnityPlayerActivity.isStart()) {
				UnityPlayerActivity.onLoginCallback(name);
			} else if (ZenraliaActivity.isStart()) {
				ZenraliaActivity.onLoginCallback(name);
			}
		}
	}

}
