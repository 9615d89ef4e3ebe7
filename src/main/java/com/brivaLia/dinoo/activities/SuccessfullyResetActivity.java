/*
 * Shows the reset-confirmation layout and nothing else; it binds no views, sets no listeners and
 * starts no other screen.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;

public class SuccessfullyResetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfully_reset);
    }
}
