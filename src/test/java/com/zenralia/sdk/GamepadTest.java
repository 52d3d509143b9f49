/*
 * Checks the gamepad path from ZenraliaActivity through the input manager to UnitySendMessage. It
 * covers button presses, stick scaling, reconnection after a device is removed, and keys from a
 * device that is not a gamepad. Each test starts from Games.start, which clears the recorded
 * messages, and builds its devices and events with the Games helpers.
 */
package com.zenralia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class GamepadTest {

    private ZenraliaActivity activity;

    @Before
    public void start() throws Exception {
        activity = Games.start();
    }

    @Test
    public void buttonGoesDownLongPressedAndUp() throws Exception {
        InputDevice pad = Games.device(7, "Pad", InputDevice.SOURCE_GAMEPAD);
        long longPress = ViewConfiguration.getLongPressTimeout();
        // The sequence is a down at 0 with repeat 0, a down at the long-press timeout with repeat
        // 1, a down just after with repeat 2, and then the up. Each returns true because the pad's
        // input takes it.
        assertTrue(activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_DOWN, 0, 0)));
        assertTrue(activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_DOWN, longPress, 1)));
        assertTrue(activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_DOWN, longPress + 1, 2)));
        assertTrue(activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_UP, longPress + 2, 0)));
        // Button A is key code 96. The repeat-1 down reports OnKeyDown again, and only the
        // repeat-2 down reports OnKeyLongPress.
        assertEquals("[ZenraliaCallback OnKeyDown Pad#7,96, ZenraliaCallback OnKeyDown Pad#7,96, "
                + "ZenraliaCallback OnKeyLongPress Pad#7,96, ZenraliaCallback OnKeyUp Pad#7,96]", UnityPlayer.messages.toString());
    }

    @Test
    public void stickIsScaledAndStillInsideItsFlat() {
        InputDevice pad = Games.device(7, "Pad", InputDevice.SOURCE_JOYSTICK);
        // With range -128..127 and flat 10, x = 64 gives 64/128 = 0.5. y = -9 lies inside the
        // flat, so it gives 0.0. X (axis 0) is reported before Y (axis 1).
        assertTrue(activity.dispatchGenericMotionEvent(Games.stick(pad, 64, -9)));
        assertEquals("[ZenraliaCallback OnAxisMove Pad#7,0,0.5, ZenraliaCallback OnAxisMove Pad#7,1,0.0]",
                UnityPlayer.messages.toString());
    }

    @Test
    public void removedDeviceConnectsAgainOnItsNextEvent() throws Exception {
        InputDevice pad = Games.device(7, "Pad", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        ShadowInputManager inputManager = shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE));
        inputManager.addInputDevice(Games.device(1, "Keyboard", InputDevice.SOURCE_KEYBOARD));
        inputManager.addInputDevice(pad);
        // This first event builds the input for id 7 under the name "Pad#7".
        activity.dispatchGenericMotionEvent(Games.stick(pad, 64, 0));
        // the system's list of {id, generation} now holds the keyboard alone (the framework never removes its first device)
        Method changed = InputManagerGlobal.class.getDeclaredMethod("onInputDevicesChanged", int[].class);
        changed.setAccessible(true);
        changed.invoke(InputManagerGlobal.getInstance(), new int[] {1, 0});
        // The listener was registered with a null handler on the main thread, so idling the main
        // looper delivers onInputDeviceRemoved(7), which drops the input.
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();

        // The id is the same but the name is new. Had the old input stayed, the message would
        // carry "Pad#7"; "Stick#7" shows that a new input was built on this event.
        activity.dispatchGenericMotionEvent(Games.stick(Games.device(7, "Stick", InputDevice.SOURCE_JOYSTICK), 64, 0));
        assertEquals("ZenraliaCallback OnAxisMove Stick#7,0,0.5", UnityPlayer.messages.get(0));
    }

    @Test
    public void keyboardKeysGoOnToUnity() {
        InputDevice keyboard = Games.device(3, "Keyboard", InputDevice.SOURCE_KEYBOARD);
        // A keyboard has neither a gamepad nor a joystick source, so the manager declines. The
        // true comes from the parent dispatchKeyEvent, and no message is sent.
        assertTrue(activity.dispatchKeyEvent(Games.key(keyboard, KeyEvent.ACTION_DOWN, 0, 0)));
        assertEquals("[]", UnityPlayer.messages.toString());
    }
}
