/*
 * Runs the sign-up form. It validates username, email and password fields, then posts a
 * SignUpModel to the backend. A status of "true" stores the new user in ApplicationController,
 * opens MainActivity and finishes the host. Any other status shows the server's message. Like
 * SignInFragment, it relies on the host SignActivity for the shared Loading overlay and for
 * switching between the two forms.
 */
package com.brivaLia.dinoo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.SignActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.SignUpModel;
import com.brivaLia.dinoo.module.SignUpResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.KeyboardUtils;
import com.brivaLia.dinoo.utils.LocaleManager;

import retrofit2.Call;
import retrofit2.Callback;

public class SignUpFragment extends Fragment {
    private EditText UserName, Email, Password, ConfirmPassword;
    private View Loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_up, container, false);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        intiViews(root);
        return root;
    }

    private void intiViews(View rootView) {
        // The cast requires a SignActivity host; Loading is that activity's overlay, shared with
        // SignInFragment.
        Loading = ((SignActivity)requireActivity()).Loading;
        Button SignUp = rootView.findViewById(R.id.SignUp);
        TextView SignInText = rootView.findViewById(R.id.SignInText);
        UserName   = rootView.findViewById(R.id.username);
        Email   = rootView.findViewById(R.id.Email);
        Password   = rootView.findViewById(R.id.Password);
        ConfirmPassword   = rootView.findViewById(R.id.ConfirmPassword);
        // Fields are trimmed, then checked in order: username, email, either password, email
        // format, then match. Only the first failure is shown. Because of the trim, "pass " and
        // "pass" count as matching, while "abc" and "abd" give PasswordsNotMatch.
        SignUp.setOnClickListener(v -> {
           String email = Email.getText().toString().trim();
           String pass = Password.getText().toString().trim();
           String confirmPass = ConfirmPassword.getText().toString().trim();
           String username = UserName.getText().toString().trim();
           if(username.isEmpty())
               Constants.SHOW_DIALOG(requireActivity(),getString(R.string.SetUserName));
           else if(email.isEmpty())
               Constants.SHOW_DIALOG(requireActivity(),getString(R.string.SetEmail));
           else if(pass.isEmpty() || confirmPass.isEmpty())
               Constants.SHOW_DIALOG(requireActivity(),getString(R.string.SetPassword));
           else if(!Constants.IsValidEmail(email))
               Constants.SHOW_DIALOG(requireActivity(),getString(R.string.InvalidEmail));
           else if(!pass.equals(confirmPass))
               Constants.SHOW_DIALOG(requireActivity(),getString(R.string.PasswordsNotMatch));
           else
               emailSignUp(username,email,pass);
        });
        // Swaps the host container back to a new sign-in form with the tag "SignInFragment".
        SignInText.setOnClickListener(v -> ((SignActivity)requireActivity()).changeContainer(new SignInFragment(),"SignInFragment"));
    }
    /**
     * Hides the keyboard, shows Loading and enqueues the request; each callback hides Loading
     * first.
     */
    public void emailSignUp(String username, String email, String pass) {
        KeyboardUtils.hideSoftKeyboard(requireActivity());
        Loading.setVisibility(View.VISIBLE);
        DinooApi apiService = ServiceGenerator.getService();
        SignUpModel model = new SignUpModel();
        model.setPassword(pass);
        model.setEmail(email);
        model.setUsername(username);
        // The confirmation is filled from pass, since the click handler has already required the
        // two fields to be equal.
        model.setConfirmPassword(pass);
        model.setLang(LocaleManager.getLocaleCode (requireContext()));
        Call<SignUpResponse> call = apiService.SignUp(model);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(@NonNull Call<SignUpResponse> call, @NonNull retrofit2.Response<SignUpResponse> response) {
                Loading.setVisibility(View.GONE);
                // A successful status with an empty body ends here, after Loading is hidden, with
                // no message.
                if (response != null && response.isSuccessful()) {
                    SignUpResponse signUpResponse = response.body();
                    if (signUpResponse != null) {
                        Log.d("TAG", signUpResponse.toString());
                        // Success is the exact string "true", unlike the "success" used by the
                        // login calls; the user fields sit under getUser().getData().
                        if (signUpResponse.getStatus().equals("true")) {
                            SignUpResponse.User.Data userData = signUpResponse.getUser().getData();
                            Log.d("TAG880", userData.toString());
                            ApplicationController.getInstance()
                                    .SetUser(userData.getID(), userData.getUser_email(), userData.getDisplay_name());
                            // The user is stored before this check, so a detached fragment skips
                            // only the navigation.
                            if (getActivity() == null) return;
                            startActivity(new Intent(requireActivity(), MainActivity.class));
                            requireActivity().finish();
                        }
                        else if (getActivity() != null)
                            Toast.makeText(requireActivity(), signUpResponse.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                else if (getActivity() != null)
                    Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure(@NonNull Call<SignUpResponse> call, @NonNull Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                // Toasts in this class use the activity and are guarded by getActivity(), so
                // nothing is shown once the fragment has detached.
                if (getActivity() != null) Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }
}
