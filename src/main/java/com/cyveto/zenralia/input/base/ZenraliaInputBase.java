/*
 * Base for one connected input device. Init records the device's unique name and sets up the axis
 * translations. Connect stores the manager that reports go to and then runs the subclass's
 * _Connect, and Disconnect runs _Disconnect. Subclasses handle the key and motion events and set
 * up the axes.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ZenraliaInputBase {

	protected ZenraliaInputManager mManager 				= null;
	protected String mUniqueName 							= "";
	//device key -> game key; no device's mapping is known, so keys pass unchanged
	protected SparseIntArray mKeyMap 						= new SparseIntArray();
	protected InputDeviceConfig mInputDeviceConfig 			= new InputDeviceConfig();
	protected List<AxisTranslation> mAxisTranslationList 	= null;
	protected boolean mbIsDeviceConnect 					= false;

	public void Init(String deviceName, String uniqueName, String connection, Object device)
	{
		mUniqueName = uniqueName;
		//the last translation takes every axis that no other one uses
		mAxisTranslationList = new ArrayList<AxisTranslation>();
		mAxisTranslationList.add(new AxisTranslationOriginal());
	}

	public boolean Connect(ZenraliaInputManager manager)
	{
		// Set before _Connect so that the subclass can already report through the manager while it
		// connects.
		mManager = manager;
		return _Connect();
	}

	public boolean Disconnect()
	{
		return _Disconnect();
	}

	public abstract boolean dispatchKeyEvent (KeyEvent event);

	public abstract boolean dispatchGenericMotionEvent (MotionEvent event);

	protected abstract void _initAxes();

	protected abstract boolean _Connect();

	protected abstract boolean _Disconnect();
}
