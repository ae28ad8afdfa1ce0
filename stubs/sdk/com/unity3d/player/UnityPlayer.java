/*
 * Stand-in for the Unity engine's player view (com.unity3d.player). The real one renders the game
 * and delivers UnitySendMessage calls to its scripts; this one is a plain View that remembers
 * whether it runs, takes every key the activity hands it (no game is there to read them), prints
 * each message as "UnitySendMessage obj.method(msg)" and keeps them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    public static Activity currentActivity;
    /** Every message sent so far, as {obj, method, msg}. */
    public static final List<String[]> messages = new ArrayList<>();

    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(32, 48, 64));
        setFocusable(true);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            messages.add(new String[] {obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
