/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): sign-in events.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.User;

public interface UserListener {
    void onLoginSuccess(User user);

    void onLoginFailed(ObraTixError error);

    void onLogout();
}
