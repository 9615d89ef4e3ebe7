/*
 * Hosts the sign-in and sign-up screens as fragments swapped into one container, starting with
 * SignInFragment. Two tab views switch the fragment and swap their circle backgrounds. Each tab's
 * tilt depends on whether the saved locale code is Arabic. The Facebook SDK is initialised before
 * the layout is set. Activity results that arrive here are passed on to every attached fragment.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.fragments.SignInFragment;
import com.brivaLia.dinoo.fragments.SignUpFragment;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.facebook.FacebookSdk;

import java.util.List;

public class SignActivity extends BaseActivity {

    private AppCompatImageView Back;
    public View Loading;
    private AppCompatTextView signUpTab;
    private AppCompatTextView signInTab;
    private AppCompatImageView imgSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the SDK is ready before the layout inflates and before
        // any fragment is attached.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_sign);
        intViews();
    }

    private void intViews() {
        Back = findViewById(R.id.back_button);
        Loading = findViewById(R.id.loading_progress_bar);
        signUpTab = findViewById(R.id.sign_in_button);
        signInTab = findViewById(R.id.sign_up_button);
        imgSign = findViewById(R.id.img_sign);
        // Listener
        signInTab.setOnClickListener(view -> {
            // The tapped tab gets bg_circle_white and the other gets bg_circle_active. A fresh
            // fragment is built on every tap, so switching tabs discards whatever the previous
            // form held.
            changeContainer(new SignInFragment(), "SignInFragment");
            signInTab.setBackgroundResource(R.drawable.bg_circle_white);
            signUpTab.setBackgroundResource(R.drawable.bg_circle_active);
        });
        signUpTab.setOnClickListener(view -> {
            changeContainer(new SignUpFragment(), "SignUpFragment");
            signUpTab.setBackgroundResource(R.drawable.bg_circle_white);
            signInTab.setBackgroundResource(R.drawable.bg_circle_active);

        });
        Back.setOnClickListener(view -> {
            onBackPressed();
        });
        // This is the default screen on creation. No tab background is set here, so both tabs keep
        // the layout's initial backgrounds until one is tapped.
        changeContainer(new SignInFragment(), "SignInFragment");
        // Arabic mirrors the tilt: sign-up leans +10 degrees and sign-in -10, the opposite of
        // every other locale.
        if (LocaleManager.getLocaleCode(getApplicationContext()).equalsIgnoreCase("ar")) {
            signUpTab.setRotation(10);
            signInTab.setRotation(-10);
        } else {
            signUpTab.setRotation(-10);
            signInTab.setRotation(10);
        }
    }

    public void changeContainer(Fragment fragment, String title) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container. The transaction is not added to
        // the back stack, so back leaves the activity instead of returning to the previous tab.
        // commit runs asynchronously, after the current message completes.
        mFragmentTransaction.replace(R.id.container, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            // Forwards the result to each fragment the manager lists, so a result delivered to
            // this activity still reaches the fragment that is waiting for it.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
