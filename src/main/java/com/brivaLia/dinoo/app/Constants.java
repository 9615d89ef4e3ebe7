/*
 * Holds the app-wide mutable settings and two small UI and validation helpers that other classes
 * call statically.
 */
package com.brivaLia.dinoo.app;

import android.content.Context;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

public class Constants {

    /**
     * Mutable on purpose: ServiceGenerator compares its cached URL with this value and rebuilds
     * the client when it changes. Retrofit rejects a base URL that does not end in a slash.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/api/";
    public static String MAIN_CURRENCY = "KWD";
    public static String Cart_MAIN_CURRENCY = "KWD";

    public static void SHOW_DIALOG(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static boolean IsValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
