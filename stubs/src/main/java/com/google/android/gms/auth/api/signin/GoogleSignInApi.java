// Stand-in for Play services' GoogleSignInApi (Google sign-in cannot be reached here): the sign-in Intent
// has no account picker to answer it; a result Intent carrying a GoogleSignInAccount under
// GoogleSignInAccount.EXTRA_ACCOUNT (as a test builds it) reads back as success, anything else as failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA_ACCOUNT);
        return new GoogleSignInResult(account, new Status(account == null ? 12501 : 0));
    }
}
