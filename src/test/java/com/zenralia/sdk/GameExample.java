/*
 * Runs the SDK end to end in a single test, with the local pay platform serving the SDK's requests
 * and UnityPlayer.UnitySendMessage printing each message the game gets. It steps through
 * verification, the login screens, a login reported by the login app, a payment and a balance
 * check, logout, and finally gamepad input. Apart from the awaits, which throw when an answer
 * never comes, it asserts nothing.
 */
package com.zenralia.sdk;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.cyveto.zenralia.unity.ZenraliaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payplatform.PayPlatform;

/**
 * The start: plays the Unity game's part and the login app's part against the SDK, with the pay
 * platform's stand-in, so that each answer prints through the Unity stand-in.
 * Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Started before the game and stopped in finally, so port 80 is freed even when a step
        // throws.
        PayPlatform platform = PayPlatform.start();
        try {
            ZenraliaActivity activity = Games.start();
            // Verification answers then go to "GameManager", just as PayTest's "Game
            // MjVerification" answer goes to the object it set.
            ZenraliaActivity.mjSetCallbackGameObject("GameManager");

            System.out.println("game: merchant verification (the platform refuses this merchant)");
            ZenraliaActivity.mjMerchantVerification("merchant-1", "app-1", "secret-1");
            // await also idles the main looper, so the refusal is delivered before the login
            // screens are called.
            Games.await("MjVerification");

            System.out.println("game: the login screens");
            ZenraliaActivity.mjCallRegister();
            ZenraliaActivity.mjCallSingleLogin();
            ZenraliaActivity.mjCallDoubleLogin();

            System.out.println("login app: reports uid player-1 through the bound AIDLService");
            // The uid is reported over the bound service as LoginTest checks, which logs the game
            // in before the payment.
            Games.loginApp("player-1");

            System.out.println("game: pay 5 modou, then the balance");
            ZenraliaActivity.mjPayModou("5", "server-1");
            ZenraliaActivity.mjGetModou();
            // Only the balance answer is awaited; the pay answer stays in UnityPlayer.messages and
            // is printed when it is sent.
            Games.await("MjModouCallback");

            System.out.println("game: mjCheckLogin() = " + ZenraliaActivity.mjCheckLogin());
            // mjLoginOut ends the session, so the second mjCheckLogin prints false.
            System.out.println("game: mjLoginOut() = " + ZenraliaActivity.mjLoginOut()
                    + ", mjCheckLogin() = " + ZenraliaActivity.mjCheckLogin());

            System.out.println("player: presses A, holds it, lets go, pushes the stick right");
            // Id 5 has both sources, so the manager takes its keys and its motion events.
            InputDevice pad = Games.device(5, "Gamepad", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
            // A time past the long-press timeout.
            long held = ViewConfiguration.getLongPressTimeout() + 100;
            activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_DOWN, 0, 0));
            activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_DOWN, held, 1));
            activity.dispatchKeyEvent(Games.key(pad, KeyEvent.ACTION_UP, held, 0));
            // With the range -128..127 that Games.device gives, x = 127 reports 127/128 =
            // 0.9921875, and y = 0 reports 0.0.
            activity.dispatchGenericMotionEvent(Games.stick(pad, 127, 0));
        } finally {
            platform.stop();
        }
    }
}
