/*
 * Shows the reset-password layout; the activity adds no behaviour beyond its BaseActivity parent.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;

public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }
}
