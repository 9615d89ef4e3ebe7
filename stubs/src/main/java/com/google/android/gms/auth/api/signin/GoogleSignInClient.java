// Stand-in for Play services' GoogleSignInClient: the stand-in keeps no Google session, so signOut has
// nothing to clear.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public void signOut() {
    }
}
