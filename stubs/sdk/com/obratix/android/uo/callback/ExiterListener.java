/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): exit callback; onNo3rdExiterProvide means the channel has no exit screen of its own.
 */
package com.obratix.android.uo.callback;

public interface ExiterListener {
    void onNo3rdExiterProvide();

    void onExit();
}
