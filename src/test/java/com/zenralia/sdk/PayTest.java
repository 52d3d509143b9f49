package com.zenralia.sdk;

import static org.junit.Assert.assertEquals;

import com.cyveto.zenralia.unity.ZenraliaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payplatform.PayPlatform;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private PayPlatform platform;

    @Before
    public void start() throws Exception {
        Games.start();
        platform = PayPlatform.start();
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void refusedVerificationGoesToTheCallbackObject() throws Exception {
        ZenraliaActivity.mjSetCallbackGameObject("Game");
        ZenraliaActivity.mjMerchantVerification("m1", "a1", "s1");
        // The refusal answer, code 11001, goes to "Game", the object set just before.
        assertEquals("Game MjVerification 11001", Games.await("MjVerification"));

        platform.stop();
        // With the platform down the request fails, and the SDK answers 00000.
        ZenraliaActivity.mjMerchantVerification("m1", "a1", "s1");
        assertEquals("Game MjVerification 00000", Games.await("MjVerification"));
        // Restarted so that @After has a running server to stop.
        platform = PayPlatform.start();
    }

    @Test
    public void payNeedsLoginThenVerification() throws Exception {
        ZenraliaActivity.mjPayModou("5", "s1");
        // When not logged in, the answer is 10001, which comes before any verification check.
        assertEquals("ZenraliaCallback MjPayCallback 10001", Games.await("MjPayCallback"));
        ZenraliaActivity.mjAutoLogin("u1");
        ZenraliaActivity.mjPayModou("5", "s1");
        // When logged in but unverified, the answer is 11003.
        assertEquals("ZenraliaCallback MjPayCallback 11003", Games.await("MjPayCallback"));
    }

    @Test
    public void payTakesOnlyCreditedModou() throws Exception {
        ZenraliaActivity.onVerifyCallback("11000");
        ZenraliaActivity.mjAutoLogin("u1");
        ZenraliaActivity.mjPayModou("5", "s1");
        // The game is verified and logged in, but the platform holds 0 modou for u1 and refuses,
        // which comes back as 12002.
        assertEquals("ZenraliaCallback MjPayCallback 12002", Games.await("MjPayCallback"));
        paysFiveOfEight("u1", "s1");
    }

    @Test
    public void payAndBalanceCarryReservedCharacters() throws Exception {
        ZenraliaActivity.onVerifyCallback("11000");
        // The uid holds spaces, & and non-ASCII text. Had it not been percent-encoded in the
        // query, the platform's split at & would read a different uid with 0 modou, and the pay
        // would answer 12002 instead of 12000.
        ZenraliaActivity.mjAutoLogin("李雷 & 韩梅梅");
        paysFiveOfEight("李雷 & 韩梅梅", "一区 & 二区");
    }

    /** Credits the logged-in {@code uid} 8 modou, pays 5 on {@code serverName}, and sees 3 left. */
    private void paysFiveOfEight(String uid, String serverName) throws InterruptedException {
        // With 8 credited and 5 paid, the answer is 12000. The balance answer then carries 13000
        // and modou 3.0 (8 - 5 as a double), with gift 0.0.
        platform.credit(uid, 8);
        ZenraliaActivity.mjPayModou("5", serverName);
        assertEquals("ZenraliaCallback MjPayCallback 12000", Games.await("MjPayCallback"));
        ZenraliaActivity.mjGetModou();
        assertEquals("ZenraliaCallback MjModouCallback {\"code\":\"13000\",\"msg\":\"成功\",\"modou\":\"3.0\",\"gift\":\"0.0\"}",
                Games.await("MjModouCallback"));
    }

    @Test
    public void balanceNeedsLogin() throws Exception {
        ZenraliaActivity.mjGetModou();
        // When not logged in, the answer is 10001 with zero balances.
        assertEquals("ZenraliaCallback MjModouCallback {\"code\":\"10001\",\"msg\":\"用户未登录\",\"modou\":\"0.0\",\"gift\":\"0.0\"}",
                Games.await("MjModouCallback"));
    }
}
