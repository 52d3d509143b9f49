/*
 * Adapts an Android InputDevice gamepad or joystick to the base input class. Init keeps the
 * device, and _Connect builds the axis translations from the device's joystick motion ranges
 * before marking it connected. The two dispatch methods then hand key and motion events to
 * mManager under the device's unique name. Motion events pass through the translation list in
 * order, while key codes are first remapped through mKeyMap.
 */
package com.cyveto.zenralia.input.hid;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.base.AxisTranslation;
import com.cyveto.zenralia.input.base.AxisTranslationOriginal;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;

public class ZenraliaHIDGeneral extends ZenraliaInputBase {

	protected InputDevice mDevice 		= null;
	
	@Override
	public void Init(String deviceName, String uniqueName, String connection, Object device)
	{
		super.Init(deviceName, uniqueName, connection, device);
		// A non-null device of any type other than InputDevice fails this cast with
		// ClassCastException.
		mDevice = (InputDevice)device;
	}
	
	@Override
	public boolean dispatchGenericMotionEvent (MotionEvent event)
	{
		// Only joystick-class move events reach the translations; anything else is logged and
		// reported as unhandled (false).
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) 
		{
            if (event.getAction() == MotionEvent.ACTION_MOVE) 
            {
            	if(mAxisTranslationList != null)
            	{
	            	// The first translation that returns true consumes the event, and later ones
	            	// never see it.
	            	for(AxisTranslation i : mAxisTranslationList)
	            	{
	            		if(true == i.dispatchGenericMotionEvent(event, mManager, mUniqueName))
	            		{
            				return true;
	            		}
	            	}
            	}
            }
            else
            {
            	ZenraliaSDK.LogTrace("MotionEvent with action " + event.getAction());
            }
        }
		else
		{
			ZenraliaSDK.LogTrace("MotionEvent with source " + event.getSource());
		}
		
		return false;
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event) 
	{
		int action 		= event.getAction();
		String name 	= ZenraliaInputDeviceHelper.getUniqueName(event.getDevice());
		int keyCode		= event.getKeyCode();

		// When the map gives 0, the raw code is restored, so 0 cannot serve as a mapping target;
		// e.g. an unmapped code 96 stays 96.
		keyCode = mKeyMap.get(keyCode);
		if(keyCode == 0)
		{
			keyCode = event.getKeyCode();
		}
		
		// Actions other than DOWN and UP never reach mManager and are reported as handled.
		boolean rc = true;
		
		switch (action) 
		{
			case KeyEvent.ACTION_DOWN: 
			{
				if (event.getRepeatCount() == 0) 
				{
					//new press
					rc = mManager.onKeyDown(name, keyCode);
				} 
				else 
				{
					//repeated press: long press once held long enough
					long duration = event.getEventTime() - event.getDownTime();
					// With a long-press time of 500 ms, a repeat at 400 ms still gives onKeyDown,
					// and each repeat after 500 ms gives onKeyLongPress.
					if (duration > mInputDeviceConfig.inputUsage.getLongPressTime()) 
					{
						rc = mManager.onKeyLongPress(name, keyCode);
					}
					else
					{
						rc = mManager.onKeyDown(name, keyCode);
					}
				}
				break;
			}
	
			case KeyEvent.ACTION_UP: 
			{
				rc = mManager.onKeyUp(name, keyCode);
				break;
			}
		}
		
	    return rc;
	}

	@Override
	protected void _initAxes()
	{
        if(mDevice != null && mAxisTranslationList != null)
        {
	        AxisTranslationOriginal originalTranslation = null;
			// The last entry acts as the fallback for axes that a translation does not use; an
			// empty list throws here.
			AxisTranslation lastTranslation = mAxisTranslationList.get(mAxisTranslationList.size()-1);
			if(lastTranslation instanceof AxisTranslationOriginal)
			{
				originalTranslation = (AxisTranslationOriginal)lastTranslation;
			}
			
	        for(InputDevice.MotionRange range : mDevice.getMotionRanges()) {
	            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
	                continue;
	            }
	            
	            for(AxisTranslation i : mAxisTranslationList)
	            {
	            	// Every translation learns the range of every joystick axis, and an axis a
	            	// translation does not use is handed to the fallback with its flat (dead-zone)
	            	// value.
	            	i.setOriginalRangeForAxis(range.getAxis(), range.getMax(), range.getMin());
	            	if(false == i.isUsedAxis(range.getAxis()))
	            	{
	            		originalTranslation.addAxisAndAxisValue(range.getAxis(), range.getFlat());
		            }
	            }
	        }
        }
    }
    
	@Override
    protected boolean _Connect()
	{
		// Axes are set up before the flag is raised, so the device reads as connected only once
		// the translations know their ranges.
		_initAxes();
		mbIsDeviceConnect = true;
        return true;
    }
    
	@Override
    protected boolean _Disconnect()
	{
		mbIsDeviceConnect = false;
        return true;
    }
}
