/*
 * Stand-in for the Unity engine's player, which the game ships and this project can't have.
 * It lets the SDK's activity run: the player is an empty view, its lifecycle calls do nothing,
 * injectEvent takes the event, and UnitySendMessage prints each message to the game and keeps it
 * in a list that the tests read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Each message as "object method value". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public Bundle getSettings() {
        return settings;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /**
     * Unlike Unity, which calls the named GameObject's method, this only prints and records.
     */
    public static void UnitySendMessage(String object, String method, String value) {
        String message = object + " " + method + " " + value;
        System.out.println("UnitySendMessage: " + message);
        messages.add(message);
    }
}
