// Stand-in for the Facebook Android SDK's LoginButton (Facebook sign-in cannot be reached here): a click
// finds no Facebook account and reports onCancel; after a test's setTestAccount(id, name, email) a click
// signs that account in and reports onSuccess.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private static AccessToken testAccount;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTestAccount(String id, String name, String email) {
        testAccount = id == null ? null : new AccessToken(id, name, email);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            if (testAccount == null) callback.onCancel();
            else callback.onSuccess(new LoginResult(testAccount));
        }
        return true;
    }
}
