/*
 * Hooks the gamepad input manager into the Unity activity. It listens for device changes only
 * while resumed, and offers each key and motion event to the manager before the parent class sees
 * it.
 */
package com.cyveto.zenralia.unity;

import android.hardware.input.InputManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.zenralia.sdk.pay.activity.UnityPlayerActivity;

//UnityPlayerActivity with gamepad input: the input manager gets each event first, Unity the rest
public class ZenraliaActivity extends UnityPlayerActivity
{
	private ZenraliaInputManager mInputManager = new ZenraliaInputManager();

	@Override protected void onResume()
	{
		// After the parent resumes, the manager is registered for device changes. The null handler
		// makes its callbacks run on the calling thread's looper, which is the main thread here.
		super.onResume();
		((InputManager) getSystemService(INPUT_SERVICE)).registerInputDeviceListener(mInputManager, null);
	}

	@Override protected void onPause()
	{
		((InputManager) getSystemService(INPUT_SERVICE)).unregisterInputDeviceListener(mInputManager);
		// Unregistered before the parent pauses, so a device removed while the activity is paused
		// reaches no listener.
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event)
	{
		// Because of the || short-circuit, the parent never sees an event that the manager took.
		return mInputManager.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent (MotionEvent event)
	{
		return mInputManager.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
	}
}
