/*
 * Hosts the Unity player in a window with no title bar and sends key presses to it. onCreate
 * builds the player, registers this activity as the player's current one and makes the player the
 * focused content view. The key overrides forward each key event and return whatever the player
 * reports. Subclasses reach the player through mUnityPlayer.
 */
package com.yh.hunter3;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity host activity: creates the player view, makes this the player's current activity and
 * shows it. MainActivity decides when the player pauses and resumes. Keys go to the player, as in
 * Unity's own activity, so Back reaches the game and never finishes the activity by itself.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set; asking after that
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        UnityPlayer.currentActivity = this;
        setContentView(mUnityPlayer);
        // Focus puts key and input events on the player view first.
        mUnityPlayer.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
