/*
 * Static wrapper that forwards a context and a message to Constants.SHOW_DIALOG to show a dialog.
 */
package com.brivaLia.dinoo.utils;

import android.content.Context;

import com.brivaLia.dinoo.app.Constants;

public class AlertDialogUtil {

    public static void showAlertDialog(Context context, String message) {
        Constants.SHOW_DIALOG(context, message);
    }
}
