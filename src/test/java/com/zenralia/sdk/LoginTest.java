/*
 * Checks the activity's launch on UnityPlayer and the SDK's login path. It covers the login
 * screens before and after verification, the login app's report through AIDLService, and ending a
 * session. Games.start resets the session before each test, so each test begins logged out and
 * unverified.
 */
package com.zenralia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ZenraliaActivity activity;

    @Before
    public void start() throws Exception {
        activity = Games.start();
    }

    @Test
    public void gameStartsFullScreenOnUnity() {
        // The UnityPlayer constructor records its activity, so this shows that the activity built
        // a player.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void loginScreensWaitForVerification() throws Exception {
        ZenraliaActivity.mjCallRegister();
        ZenraliaActivity.mjCallSingleLogin();
        ZenraliaActivity.mjCallDoubleLogin();
        for (int i = 0; i < 3; i++) {
            // While unverified, each of the three calls answers 11003. await removes each message
            // it takes, so the loop collects all three.
            assertEquals("ZenraliaCallback MJLoginCallback 11003", Games.await("MJLoginCallback"));
        }
        // null means that none of the calls started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginScreensStartTheLoginApp() {
        // With 11000 the SDK counts as verified, as PayTest also shows when its pay gets past
        // 11003.
        ZenraliaActivity.onVerifyCallback("11000");
        ZenraliaActivity.mjCallRegister();
        assertStarted("com.cyveto.mj.user.activity.SdkRegisterActivity");
        ZenraliaActivity.mjCallSingleLogin();
        assertStarted("com.cyveto.mj.user.activity.SdkSingleLoginActivity");
        ZenraliaActivity.mjCallDoubleLogin();
        assertStarted("com.cyveto.mjgl.pubblico.layout.SdkDoubleLoginActivity");
    }

    private void assertStarted(String screen) {
        // Started intents are taken in order, so each call is checked against its own screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.cyveto.mj", screen), intent.getComponent());
        // The login app receives the game's package name as an extra.
        assertEquals(activity.getPackageName(), intent.getStringExtra("packageName"));
    }

    @Test
    public void loginAppReportsTheLoginThroughTheService() throws Exception {
        // No verification is set here, yet the login app's report is still accepted.
        assertTrue(Games.loginApp("u42"));
        assertEquals("ZenraliaCallback MJLoginUid u42", Games.await("MJLoginUid"));
        // The service reports the uid and a 10000 login result, and the game is then logged in.
        assertEquals("ZenraliaCallback MJLoginCallback 10000", Games.await("MJLoginCallback"));
        assertTrue(ZenraliaActivity.mjCheckLogin());
    }

    @Test
    public void sessionEndsAndComesBack() {
        // mjAutoLogin starts a session for the uid directly, without the login app.
        ZenraliaActivity.mjAutoLogin("u7");
        assertTrue(ZenraliaActivity.mjCheckLogin());
        assertTrue(ZenraliaActivity.mjLoginOut());
        assertFalse(ZenraliaActivity.mjCheckLogin());
    }
}
