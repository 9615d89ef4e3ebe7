// Stand-in for the Facebook Android SDK's FacebookSdk (a sign-in service, not reachable here): keeps the
// application context given to sdkInitialize.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
