/*
 * Keeps a dead-zone flat per axis and, on each motion event, reports every axis it holds to the
 * manager, divided by that axis's range.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManager;

//reports each axis it took as it is, scaled to -1..1
public class AxisTranslationOriginal extends AxisTranslation {

	//axis -> flat
	private SparseArray<Float> mAxisFlats = new SparseArray<Float>();

	public void addAxisAndAxisValue(int axis, float flat)
	{
		mAxisFlats.put(axis, flat);
	}

	@Override
	public boolean isUsedAxis(int axis)
	{
		return mAxisFlats.indexOfKey(axis) >= 0;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManager manager, String uniqueName)
	{
		if(mAxisFlats.size() == 0)
		{
			return false;
		}
		// SparseArray walks keys in ascending order, so X (0) is reported before Y (1). Every held
		// axis is reported on each event, even when it has not changed.
		for(int i = 0; i < mAxisFlats.size(); i++)
		{
			int axis 		= mAxisFlats.keyAt(i);
			float value 	= event.getAxisValue(axis);
			// Each axis given a flat needs a range from setOriginalRangeForAxis; without one,
			// range is null and the division below throws.
			float[] range 	= mAxisRanges.get(axis);
			if(Math.abs(value) <= mAxisFlats.valueAt(i))
			{
				value = 0;
			}
			else
			{
				// Divides by the larger bound. With range -128..127, 64 gives 0.5, -128 gives -1
				// and 127 gives 0.9921875; with flat 10, -9 stays 0.
				value /= Math.max(Math.abs(range[0]), Math.abs(range[1]));
			}
			manager.onAxisMove(uniqueName, axis, value);
		}
		return true;
	}
}
