/*
 * Base for mapping a device's motion axes to reported values. It keeps each axis's original range,
 * and subclasses decide which axes they use and report them.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManager;

public abstract class AxisTranslation {

	//axis -> {min, max}
	protected SparseArray<float[]> mAxisRanges = new SparseArray<float[]>();

	/**
	 * Takes max before min but stores the pair as {min, max}; a second call for the same axis
	 * replaces the range.
	 */
	public void setOriginalRangeForAxis(int axis, float max, float min)
	{
		mAxisRanges.put(axis, new float[] {min, max});
	}

	public abstract boolean isUsedAxis(int axis);

	//true when it took the event
	public abstract boolean dispatchGenericMotionEvent(MotionEvent event, ZenraliaInputManager manager, String uniqueName);
}
