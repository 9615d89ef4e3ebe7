/*
 * Decides where the app goes after launch. It first posts the signed-in user's id, the build's
 * version code and the platform to the version-check service. A true status continues, and a false
 * one shows a blocking update dialog. When it continues, a cached country list leads straight to
 * MainActivity; otherwise the list is downloaded and cached first, and a first-run flag picks
 * LanguageActivity or MainActivity. Any network failure or unusable reply only shows a toast and
 * leaves the splash open with no retry.
 */
package com.brivaLia.dinoo.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.BuildConfig;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CheckVersion;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.SimpleResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkAppVersion();
    }

    private void checkAppVersion() {
        CheckVersion checkVersion = new CheckVersion();
        // The id is sent as a string, next to the integer version code. The status in the reply
        // decides whether this build may continue.
        checkVersion.setUser_id(String.valueOf(ApplicationController.getInstance().getUserSignIn().getId()));
        checkVersion.setApp_version(BuildConfig.VERSION_CODE);
        checkVersion.setPlatform("android");
        Log.d("TAG", new Gson().toJson(checkVersion));

        ServiceGenerator.getService().checkVersion(checkVersion).enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A null response, a non-2xx code or an empty body all end here with one toast and
                // no navigation, so the user must relaunch to retry.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    Toast.makeText(SplashActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body().isStatus()) {
                    // Version is up to date
                    String countries = ApplicationController.getInstance().getStringSave("Countries");
                    // An empty cached string counts as missing, so a blank value triggers a fresh
                    // download.
                    if (countries != null && !countries.isEmpty()) {
                        // Countries already saved
                        System.out.println("Countries List Found");
                        // This path skips the isFirstRun check in getAllCountries, so
                        // LanguageActivity is reached only on a launch that has to download
                        // countries.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // Need to refresh/load countries
                        System.out.println("Refresh Countries");
                        getAllCountries();
                    }
                } else {
                    // New update available
                    showUpdateAppVersionAlert();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(SplashActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showUpdateAppVersionAlert() {
        // The dialog cannot be cancelled and has one button. The only way past it is to open the
        // store page, which also finishes this activity.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.update_app_title));
        alertDialog.setMessage(getString(R.string.update_app_message));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update), (dialog, which) -> {
            alertDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Dinoo.android")));
            finish();
        });
        alertDialog.show();
    }

    /**
     * Downloads countries, caches them as JSON under "Countries", then routes. A failed or empty
     * response shows a toast, and the splash stays open.
     */
    public void getAllCountries() {
        ServiceGenerator.getService().Countries().enqueue(new Callback<List<HomeResponse.Country>>() {
            @Override
            public void onResponse(Call<List<HomeResponse.Country>> call, Response<List<HomeResponse.Country>> response) {

                if (response == null || response.body() == null || !response.isSuccessful()) {
                    Toast.makeText(SplashActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
                    return;
                }

                List<HomeResponse.Country> countries = response.body();

                String json = new Gson().toJson(countries);
                // The argument order is value, then key. The version-check branch above reads this
                // key back to skip the download on later launches.
                ApplicationController.getInstance().saveStringSave(json, "Countries");

                SharedPreferences prefs = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                // Defaults to true when the flag was never written. Nothing in this class writes
                // it.
                boolean isFirstRun = prefs.getBoolean("isFirstRun", true);

                if (isFirstRun) {
                    startActivity(new Intent(SplashActivity.this, LanguageActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(Call<List<HomeResponse.Country>> call, Throwable t) {
                // getLocalizedMessage can be null, and String.valueOf turns that into the text
                // "null".
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(SplashActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }

}
