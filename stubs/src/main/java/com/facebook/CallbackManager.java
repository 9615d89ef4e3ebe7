// Stand-in for the Facebook Android SDK's CallbackManager: no Facebook activity ever answers here, so
// onActivityResult handles nothing (LoginButton reports to its callback directly).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
