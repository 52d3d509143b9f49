/*
 * Shared helpers for the tests and the example. start resets the SDK's static session and launches
 * ZenraliaActivity, and await collects the answers the game receives. loginApp plays the login app
 * over the bound service. device, key and stick build input with a chosen InputDevice attached
 * through Robolectric's shadows, so the activity sees that device without it being registered with
 * the system.
 */
package com.zenralia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.unity3d.player.UnityPlayer;
import com.zenralia.sdk.pay.activity.UnityPlayerActivity;
import com.zenralia.sdk.pay.common.MjConfig;
import com.zenralia.sdk.pay.service.AIDLService;
import com.zenralia.sdk.pay.utils.MjHttp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** What the tests and the example share: a new game on ZenraliaActivity, and the game's answers. */
public final class Games {

    /** Launches ZenraliaActivity as Unity does, with the SDK's session as at a first start. */
    public static ZenraliaActivity start() throws ReflectiveOperationException {
        set(UnityPlayerActivity.class, "userId", "");
        set(UnityPlayerActivity.class, "verified", false);
        set(UnityPlayerActivity.class, "callbackGameObject", MjConfig.gameObject);
        set(MjHttp.class, "instance", null);
        // Static fields keep their values from one test to the next. The session, the callback
        // object, MjHttp's instance field and the recorded messages are therefore reset before
        // each launch.
        UnityPlayer.messages.clear();
        // setup() runs create, start, postCreate, resume and visible, so onResume has registered
        // the device listener by the time this returns.
        return Robolectric.buildActivity(ZenraliaActivity.class).setup().get();
    }

    /** Takes the game's first message to {@code method}, waiting up to 10 s for the pay platform's answer. */
    public static String await(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // The main looper is idled each round so that answers posted to it reach UnityPlayer.
            shadowOf(Looper.getMainLooper()).idle();
            // Locked because messages may be added from another thread while this loop walks the
            // list.
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    // The method is the second space-separated word. A value may contain spaces,
                    // but the object name may not.
                    if (message.split(" ")[1].equals(method)) {
                        // Removing the match lets repeated awaits for one method take successive
                        // messages, as LoginTest's loop of three does. Returning at once keeps the
                        // for-each from reading the changed list.
                        UnityPlayer.messages.remove(message);
                        return message;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method + " in " + UnityPlayer.messages);
    }

    /** The login app's part: binds AIDLService and reports {@code uid} (transaction 2); true when the binder took it. */
    public static boolean loginApp(String uid) throws RemoteException {
        IBinder binder = Robolectric.buildService(AIDLService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.zenralia.sdk.pay.service.IAIDLService");
        data.writeString(uid);
        boolean taken = binder.transact(2, data, reply, 0);
        // Rethrows any exception the service wrote into the reply.
        reply.readException();
        return taken;
    }

    /** A device with a stick on X and Y, range -128..127, flat 10. */
    public static InputDevice device(int id, String name, int sources) {
        return new InputDevice.Builder().setId(id).setName(name).setSources(sources)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -128, 127, 10, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -128, 127, 10, 0, 0).build();
    }

    private static <T extends InputEvent> T on(InputDevice device, T event) {
        // With the device set on the shadow, getDevice() returns this device instead of looking it
        // up by id.
        shadowOf(event).setDevice(device);
        return event;
    }

    public static KeyEvent key(InputDevice device, int action, long heldFor, int repeat) {
        // Down time is 0 and event time is heldFor, so the key has been held for heldFor ms; the
        // meta state and scancode are 0.
        return on(device, new KeyEvent(0, heldFor, action, KeyEvent.KEYCODE_BUTTON_A, repeat, 0, device.getId(), 0));
    }

    public static MotionEvent stick(InputDevice device, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        // A single-pointer move from the joystick source, carrying the X and Y values and the
        // device's id.
        return on(device, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0));
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static.
        field.set(null, value);
    }
}
