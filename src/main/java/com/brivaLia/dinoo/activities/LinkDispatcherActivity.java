/*
 * Receives an incoming link intent, hands it to UriToIntentMapper to dispatch, and finishes
 * straight away without a layout of its own.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brivaLia.dinoo.utils.IntentHelper;
import com.brivaLia.dinoo.utils.UriToIntentMapper;

public class LinkDispatcherActivity extends AppCompatActivity {

    private final UriToIntentMapper mMapper = new UriToIntentMapper(this, new IntentHelper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mMapper.dispatchIntent(getIntent());
        } catch (IllegalArgumentException e) {
            Log.e("Deep links", "Invalid URI", e);
        } finally {
            finish();
        }
    }
}
