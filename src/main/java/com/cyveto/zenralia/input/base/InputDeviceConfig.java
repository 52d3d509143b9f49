/*
 * Gives the long-press delay, which is the platform's ViewConfiguration long-press timeout in
 * milliseconds.
 */
package com.cyveto.zenralia.input.base;

import android.view.ViewConfiguration;

public class InputDeviceConfig {

	public final InputUsage inputUsage = new InputUsage();

	public static class InputUsage
	{
		public long getLongPressTime()
		{
			return ViewConfiguration.getLongPressTimeout();
		}
	}
}
