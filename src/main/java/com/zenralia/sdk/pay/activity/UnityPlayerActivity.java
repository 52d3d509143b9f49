/*
 * Hosts the Unity player as the activity's content view, passing lifecycle and input events to it.
 * It also exposes static entry points for merchant verification, login and payment. These share
 * state through static fields. Verification must succeed (onVerifyCallback with 11000) before the
 * login screens open or a payment is sent, and payment also needs a user id from onLoginCallback
 * or mjAutoLogin. Results go back to Unity through UnitySendMessage on callbackGameObject. The
 * static methods use currentActivity, which only onCreate sets.
 */
package com.zenralia.sdk.pay.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zenralia.sdk.pay.common.MjConfig;
import com.zenralia.sdk.pay.utils.MjHttp;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected static UnityPlayer mUnityPlayer;
	private static Activity currentActivity;
	/**
	 * Receives every message sent back to Unity; it starts as MjConfig.gameObject and
	 * mjSetCallbackGameObject replaces it.
	 */
	private static String callbackGameObject = MjConfig.gameObject;
	
	/**
	 * An empty user id means nobody is logged in; mjCheckLogin and mjPayModou test exactly this.
	 */
	private static String userId = "";
	/**
	 * Only onVerifyCallback sets this, on result 11000, and no method of this class clears it.
	 */
	private static boolean verified = false;
	private static String merchantId = "";
	private static String merchantAppId = "";
	private static String merchantSecret = "";
	private static boolean started = false;
	
	@Override
	protected void onCreate (android.os.Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		// The window is fullscreen unless the player settings set hide_status_bar to false; a
		// missing key defaults to hiding the bar.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true) )
			getWindow ().setFlags (
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The static methods use this activity to build MjHttp and to start the login activities.
		currentActivity = UnityPlayer.currentActivity;
		
		// Reverses MjConfig.apiChar and stores the result back in the shared field.
		MjConfig.apiChar = new StringBuilder(MjConfig.apiChar).reverse().toString();
		UnityPlayerActivity.started = true;
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	 @Override public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
		 mUnityPlayer.configurationChanged(newConfig);
	 }

	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 mUnityPlayer.windowFocusChanged(hasFocus);
	 }
	 
	 @Override
	 public boolean dispatchKeyEvent (KeyEvent event) 
	 {
		 // ACTION_MULTIPLE events skip normal dispatch and go straight to the player; other
		 // actions reach onKeyDown and onKeyUp, which also inject them.
		 if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
			 return mUnityPlayer.injectEvent(event);
		 return super.dispatchKeyEvent(event);
	 }
	 @Override 
	 public boolean onKeyUp (int keyCode, KeyEvent event) 
	 {
	     return mUnityPlayer.injectEvent(event);
	 }
	 @Override 
	 public boolean onKeyDown (int keyCode, KeyEvent event)
	 {
	     return mUnityPlayer.injectEvent(event); 
	 }
	 @Override 
	 public boolean onTouchEvent (MotionEvent event)
	 {
	     return mUnityPlayer.injectEvent(event);
	 }
	 
	 @Override 
	 public boolean onGenericMotionEvent (MotionEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }

	 public static void unitySendMessage (String methodName, String value)
		{
			try {
				// Failures from the Unity bridge are printed and swallowed, so callers never see
				// an exception.
				UnityPlayer.UnitySendMessage(callbackGameObject, methodName, value);
			} catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	
		public static void mjSetCallbackGameObject (String name) 
		{
			callbackGameObject = name;
		}
		
		public static void mjMerchantVerification (String merchantId, String merchantAppId,
				String merchantSecret)
		{
			UnityPlayerActivity.merchantId = merchantId;
			UnityPlayerActivity.merchantAppId = merchantAppId;
			UnityPlayerActivity.merchantSecret = merchantSecret;
			MjHttp.getInstance(currentActivity).merchantVerification(merchantId, merchantAppId, merchantSecret);
		}

		public static void mjPayModou (String coupon, String nonce)
		{
			// The checks run in order: no login answers 10001, then missing verification answers
			// 11003, and only then is the request sent with the stored merchant credentials.
			if("".equals(userId))
				unitySendMessage("MjPayCallback", "10001");
			else if(!verified)
				unitySendMessage("MjPayCallback", "11003");
			else
				MjHttp.getInstance(currentActivity).payModou(merchantId, merchantAppId,
						merchantSecret, userId, coupon, nonce);
		}
		
		public static void mjCallRegister ()
		{
			// An unverified caller gets 11003 on MJLoginCallback instead of the register screen.
			if(!verified)
				unitySendMessage("MJLoginCallback", "11003");
			else
			{
				Intent intent = new Intent();
				// Opens an activity in another package by explicit component name and passes this
				// app's package name as an extra.
				intent.setComponent(new ComponentName("com.cyveto.mj", "com.cyveto.mj.user.activity.SdkRegisterActivity"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("packageName", currentActivity.getPackageName());		//获取当前调用程序的包名
				currentActivity.startActivity(intent);
			}
		}
		
		public static void mjCallSingleLogin ()
		{
			if(!verified)
				unitySendMessage("MJLoginCallback", "11003");
			else
			{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.cyveto.mj", "com.cyveto.mj.user.activity.SdkSingleLoginActivity"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("packageName", currentActivity.getPackageName());		//获取当前调用程序的包名
				currentActivity.startActivity(intent);
			}
		}

		public static void mjCallDoubleLogin ()
		{
			if(!verified)
				unitySendMessage("MJLoginCallback", "11003");
			else
			{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.cyveto.mj", "com.cyveto.mjgl.pubblico.layout.SdkDoubleLoginActivity"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("packageName", currentActivity.getPackageName());		//获取当前调用程序的包名
				currentActivity.startActivity(intent);
			}
		}
		
		public static boolean mjCheckLogin ()
		{
			return !"".equals(userId);
		}
		
		public static boolean mjLoginOut ()
		{
			// Clearing the id makes mjCheckLogin return false and mjPayModou answer 10001, while
			// verification stays as it was.
			userId = "";
			return true;
		}
		
		public static void onLoginCallback (String userId)
		{
			// The id is stored before Unity is notified, so handlers reacting to the messages
			// already see mjCheckLogin as true; Unity receives the id first, then 10000.
			UnityPlayerActivity.userId = userId;
			unitySendMessage("MJLoginUid", userId);
			unitySendMessage("MJLoginCallback", "10000");
		}
		
		public static void onVerifyCallback (String result)
		{
			// Any result other than 11000 leaves the verified flag unchanged, and every result is
			// still forwarded to Unity.
			if(result.equals("11000"))
				verified = true;
			unitySendMessage("MjVerification", result);
		}
		
		public static boolean isStart ()
		{
			return UnityPlayerActivity.started;
		}
		
		public static void mjAutoLogin (String userId)
		{
			// Sets the user without sending any Unity callback, unlike onLoginCallback.
			UnityPlayerActivity.userId = userId;
		}
		
		public static void mjGetModou ()
		{
			// Unlike mjPayModou, this sends the request with whatever user id is stored, including
			// an empty one.
			MjHttp.getInstance(currentActivity).getModou(userId);
		}
}
