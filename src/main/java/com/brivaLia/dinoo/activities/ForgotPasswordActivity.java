/*
 * Asks for an email, checks that it is non-empty and well formed, then posts it with the locale
 * language to the password-reset endpoint. The request starts only after the checks pass, and a
 * spinner shows until the answer arrives. A "success" status shows the server's message in a
 * dialog, and any other status shows that message in a toast. An HTTP error, an empty body or a
 * network failure shows a generic server error.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.EmailModel;
import com.brivaLia.dinoo.module.MainObject;
import com.brivaLia.dinoo.utils.LocaleManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    private ImageView Back;
    private View Loading;
    private TextView toolbarTitle;
    private EditText editText;
    private Button Send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        intiViews();
    }

    private void intiViews() {
        Loading = findViewById(R.id.loading_progress_bar);
        Send = findViewById(R.id.send);
        editText = findViewById(R.id.editText);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.ForgotPassword));
        Back = findViewById(R.id.back_button);
        Back.setOnClickListener(v -> finish());


        Send.setOnClickListener(v -> {

            String email = editText.getText().toString().trim();

            // The empty check comes first, so a blank field gets its own message rather than the
            // invalid-format one.
            if (email.isEmpty()) {
                Constants.SHOW_DIALOG(ForgotPasswordActivity.this, getString(R.string.SetEmail));
            } else if (!Constants.IsValidEmail(email)) {
                Constants.SHOW_DIALOG(ForgotPasswordActivity.this, getString(R.string.InvalidEmail));
            } else {
                SendEmail(email);
            }

        });

    }

    public void SendEmail(String email) {
        Loading.setVisibility(View.VISIBLE);
        DinooApi Service = ServiceGenerator.getService();
        EmailModel emailModel = new EmailModel();
        emailModel.setEmail(email);
        emailModel.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        Service.ResitPassword(emailModel).enqueue(new Callback<MainObject>() {
            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                Loading.setVisibility(View.GONE);
                // Returning here keeps getStatus below from being called on a null body.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                    return;
                }
                final MainObject mainObject = response.body();
                // The status is compared exactly, so "Success" or any other value takes the toast
                // branch.
                if (mainObject.getStatus().equals("success")) {
                    Constants.SHOW_DIALOG(ForgotPasswordActivity.this, mainObject.getMessage());
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, mainObject.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Toast.makeText(ForgotPasswordActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
