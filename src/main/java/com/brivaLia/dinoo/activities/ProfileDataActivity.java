/*
 * Lets the signed-in user view and edit their name, phone, email and birth date. intiViews binds
 * the views and wires the listeners, then getMyProfile loads the stored profile into the fields.
 * Save checks the input and sends it through updateProfile. On success the stored user is updated
 * with the returned id, email and full name. The user id for both calls comes from
 * ApplicationController's signed-in user.
 */
package com.brivaLia.dinoo.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ProfileModel;
import com.brivaLia.dinoo.module.UpdateCustomerModel;
import com.brivaLia.dinoo.module.UpdateCustomerResponse;
import com.brivaLia.dinoo.module.UserIdModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.KeyboardUtils;
import com.brivaLia.dinoo.utils.LocaleManager;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDataActivity extends BaseActivity {
    private EditText FirstName, LastName, Phone, Email;
    private TextView Birthday, toolbarTitle;
    private Button Save;
    private View Loading;
    private ImageView Back;

    private int mYear, mMonth, mDay;
    /**
     * Last value chosen in the date picker, in the same text form written into Birthday.
     */
    private String date_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_data);
        intiViews();
    }

    private void intiViews() {
        Back = findViewById(R.id.back_button);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.MyAccount));
        Loading = findViewById(R.id.loading_progress_bar);
        FirstName = findViewById(R.id.full_name);
        LastName = findViewById(R.id.last_name);
        Phone = findViewById(R.id.phone);
        Email = findViewById(R.id.Email);
        Birthday = findViewById(R.id.Birthday);
        Save = findViewById(R.id.Save);
        Birthday.setOnClickListener(view -> {
            datePicker();
        });
        Save.setOnClickListener(view -> {
            String first_name = FirstName.getText().toString().trim();
            String last_name = LastName.getText().toString().trim();
            String phone = Phone.getText().toString().trim();
            String email = Email.getText().toString().trim();
            // The birthday is sent as the field's text, whether it came from the server or from
            // the picker.
            String birthday = Birthday.getText().toString().trim();

            UpdateCustomerModel updateCustomerModel = new UpdateCustomerModel();
            updateCustomerModel.setBirth_date(birthday);
            updateCustomerModel.setEmail(email);
            updateCustomerModel.setFirst_name(first_name);
            updateCustomerModel.setLast_name(last_name);
            // The id is appended to "" to send it as a string.
            updateCustomerModel.setUser_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
            updateCustomerModel.setMobile(phone);


            // Only rejects the form when both names are empty; one name is enough.
            if (first_name.isEmpty() && last_name.isEmpty()) {
                Constants.SHOW_DIALOG(ProfileDataActivity.this, getString(R.string.SetUserName));
                return;
            }
            // An empty email is allowed and skips the format check.
            if (email.isEmpty()) {
                updateProfile(updateCustomerModel);
                return;
            }
            if (!Constants.IsValidEmail(email)) {
                Constants.SHOW_DIALOG(ProfileDataActivity.this, getString(R.string.InvalidEmail));
                return;
            }

            updateProfile(updateCustomerModel);


        });

        Back.setOnClickListener(view -> {
            finish();
        });

        getMyProfile();

    }

    private void datePicker() {

        final Calendar c = Calendar.getInstance();
        // The picker always opens at today's date, not at the birthday already shown.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Display Selected date in textbox

                    date_time = dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year;
                    // The text is day-month-year with the zero-based month shifted by one and no
                    // zero padding, so day 5 of month index 2 gives "5-3-" followed by the year.
                    Birthday.setText(date_time);

                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }


    public void getMyProfile() {
        DinooApi dinooAPI = ServiceGenerator.getService();
        UserIdModel userIdModel = new UserIdModel();
        userIdModel.setUser_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
        Log.e("profileModel", ApplicationController.getInstance().getUserSignIn().getId() + "");

        // Hides the keyboard before the spinner covers the form.
        KeyboardUtils.hideSoftKeyboard(this);
        Loading.setVisibility(View.VISIBLE);
        dinooAPI.MuProfile(userIdModel).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModel> call, @NonNull Response<ProfileModel> response) {
                Loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ProfileModel profileModel = response.body();
                    // Only isSuccessful is checked, so the fields are filled straight from the
                    // body.
                    Log.e("profileModel", profileModel.toString());

                    FirstName.setText(profileModel.getFirst_name());
                    LastName.setText(profileModel.getLast_name());
                    Phone.setText(profileModel.getMobile());
                    Email.setText(profileModel.getEmail());
                    Birthday.setText(profileModel.getBirth_date());

                } else
                    Toast.makeText(ProfileDataActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<ProfileModel> call, @NonNull Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                // Failures show a long toast here, while non-2xx replies above use a short one.
                Toast.makeText(ProfileDataActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }



    public void updateProfile(UpdateCustomerModel updateCustomerModel) {
        Loading.setVisibility(View.VISIBLE);
        DinooApi dinooAPI = ServiceGenerator.getService();
        UserIdModel userIdModel = new UserIdModel();
        userIdModel.setUser_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
        userIdModel.setLang(LocaleManager.getLocaleCode(getBaseContext()));

        dinooAPI.UpdateProfile(updateCustomerModel).enqueue(new Callback<UpdateCustomerResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateCustomerResponse> call, @NonNull Response<UpdateCustomerResponse> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    UpdateCustomerResponse updateCustomerResponse = response.body();
                    // Anything other than "success" shows the server's message in a dialog
                    // instead.
                    if (updateCustomerResponse.getStatus().equals("success")) {
                        try {
                            // The stored name is built as first and last name joined by one space,
                            // e.g. "Sam" and "Lee" give "Sam Lee".
                            String fullName = updateCustomerResponse.getFirst_name() + " " +
                                    updateCustomerResponse.getLast_name();
                            ApplicationController.getInstance().SetUser(updateCustomerResponse.getId(),
                                    updateCustomerResponse.getEmail(),
                                    fullName);

                        } catch (Exception e) {
                            // A failure while saving the user is only logged, and the success
                            // dialog still shows.
                            e.printStackTrace();
                        }

                        Constants.SHOW_DIALOG(ProfileDataActivity.this, getString(R.string.UpdateDone));
                        return;
                    }
                    Constants.SHOW_DIALOG(ProfileDataActivity.this, updateCustomerResponse.getMessage());
                    return;
                }
                // Reached for non-2xx replies or an empty body.
                Toast.makeText(ProfileDataActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<UpdateCustomerResponse> call, @NonNull Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(ProfileDataActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }
}
