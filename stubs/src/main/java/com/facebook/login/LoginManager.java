// Stand-in for the Facebook Android SDK's LoginManager: the stand-in keeps no session, so logOut has
// nothing to clear.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
