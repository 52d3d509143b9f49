/*
 * Routes gamepad and joystick events to one input object per device id and turns what those inputs
 * report into messages for Unity. The activity hands each key and motion event to the dispatch
 * methods. getInput builds and connects a ZenraliaHIDGeneral on a device's first event and keeps
 * it in mInputs by id. onInputDeviceRemoved disconnects that input and drops it, so a later event
 * with the same id builds a new one. Each connected input is handed this manager, and the on*
 * methods flatten their arguments into comma-separated text for UnitySendMessage.
 */
package com.cyveto.zenralia.input;

import android.hardware.input.InputManager;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;
import com.cyveto.zenralia.input.hid.ZenraliaHIDGeneral;
import com.cyveto.zenralia.unity.ZenraliaActivity;

public class ZenraliaInputManager implements InputManager.InputDeviceListener {

	//device id -> its connected input
	private SparseArray<ZenraliaHIDGeneral> mInputs = new SparseArray<ZenraliaHIDGeneral>();

	public boolean dispatchKeyEvent (KeyEvent event)
	{
		// A false here lets the activity pass the event on to its parent class. That happens for a
		// device with neither a gamepad nor a joystick source, or when the device's input declines
		// the event.
		ZenraliaHIDGeneral input = getInput(event.getDevice());
		return input != null && input.dispatchKeyEvent(event);
	}

	public boolean dispatchGenericMotionEvent (MotionEvent event)
	{
		ZenraliaHIDGeneral input = getInput(event.getDevice());
		return input != null && input.dispatchGenericMotionEvent(event);
	}

	//a gamepad or joystick gets its input, connected on its first event
	private ZenraliaHIDGeneral getInput(InputDevice device)
	{
		if(device == null || !(device.supportsSource(InputDevice.SOURCE_GAMEPAD)
				|| device.supportsSource(InputDevice.SOURCE_JOYSTICK)))
		{
			return null;
		}
		ZenraliaHIDGeneral input = mInputs.get(device.getId());
		if(input == null)
		{
			input = new ZenraliaHIDGeneral();
			// Init must come before Connect. Connect hands the input this manager so it can
			// report, and the unique name, such as "Pad#7", heads each message.
			input.Init(device.getName(), ZenraliaInputDeviceHelper.getUniqueName(device), "HID", device);
			input.Connect(this);
			mInputs.put(device.getId(), input);
		}
		return input;
	}

	@Override
	public void onInputDeviceAdded(int deviceId)
	{
	}

	@Override
	public void onInputDeviceRemoved(int deviceId)
	{
		// Only ids that have sent an event have an entry, so removing any other device does
		// nothing here.
		ZenraliaHIDGeneral input = mInputs.get(deviceId);
		if(input != null)
		{
			input.Disconnect();
			mInputs.remove(deviceId);
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId)
	{
	}

	public boolean onKeyDown(String name, int keyCode)
	{
		// For button A, key code 96, on device 7 named Pad, this sends "Pad#7,96".
		return send("OnKeyDown", name + "," + keyCode);
	}

	public boolean onKeyUp(String name, int keyCode)
	{
		return send("OnKeyUp", name + "," + keyCode);
	}

	public boolean onKeyLongPress(String name, int keyCode)
	{
		return send("OnKeyLongPress", name + "," + keyCode);
	}

	public boolean onAxisMove(String name, int axis, float value)
	{
		// A value of 0.5 on axis 0 of Pad#7 becomes "Pad#7,0,0.5".
		return send("OnAxisMove", name + "," + axis + "," + value);
	}

	private boolean send(String methodName, String value)
	{
		ZenraliaActivity.unitySendMessage(methodName, value);
		// Always returns true, so each on* method reports the message as taken.
		return true;
	}
}
