/*
 * Writes a debug line to the Android log under the tag ZenraliaSDK.
 */
package com.cyveto.zenralia;

import android.util.Log;

public class ZenraliaSDK {

	public static void LogTrace(String message)
	{
		Log.d("ZenraliaSDK", message);
	}
}
