/*
 * Wraps the base context of every activity extending this class through
 * LocaleManager.prepareContext when it is attached.
 */
package com.brivaLia.dinoo

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.brivaLia.dinoo.utils.LocaleManager

abstract class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.prepareContext(base))
    }
}
