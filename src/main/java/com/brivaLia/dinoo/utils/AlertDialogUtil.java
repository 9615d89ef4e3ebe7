package com.brivaLia.dinoo.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtil {

    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
