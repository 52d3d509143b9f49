/*
 * Builds a device's unique name from its name and id; a null device gives an empty string.
 */
package com.cyveto.zenralia.input.base;

import android.view.InputDevice;

public class ZenraliaInputDeviceHelper {

	//name and id, as "Pad#7"
	public static String getUniqueName(InputDevice device)
	{
		if(device == null)
		{
			return "";
		}
		return device.getName() + "#" + device.getId();
	}
}
