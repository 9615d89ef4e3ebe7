/*
 * Runs the sign-in screen, which offers three ways in: an email and password form, Google sign-in
 * and Facebook sign-in. The form is validated and posted to the backend login endpoint. Google and
 * Facebook each first get the user's identity from the provider, then pass it to SocialLogin,
 * which posts it to the social login endpoint. On success each path stores the user in
 * ApplicationController, opens MainActivity and finishes the host activity. All requests share the
 * host SignActivity's Loading overlay, which is shown before a call and hidden in every callback.
 * onActivityResult depends on callbackManager and mGoogleApiClient, which intiViews creates, so
 * the view must be built before any provider result can be handled.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ForgotPasswordActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.SignActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.LoginUser;
import com.brivaLia.dinoo.module.SignInModel;
import com.brivaLia.dinoo.module.SocialModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.KeyboardUtils;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Must be hosted by SignActivity, because it casts requireActivity() to reach that activity's
 * Loading view and changeContainer.
 */
public class SignInFragment extends Fragment {
    private static final String TAG = "ALEX_TAG";
    /**
     * Request code that marks the Google sign-in result in onActivityResult; Facebook results
     * reach callbackManager whatever their code.
     */
    private static final int RC_SIGN_IN = 7;
    private EditText Email, Password;
    private Button SignIn;
    private TextView SignUpText, ForgotPassword;
    private View Loading;
    private FrameLayout GoogleLayout, FaceBookFrame;
    /**
     * Created in intiViews and disconnected in onDestroyView, so it is non-null only once
     * onCreateView has run.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Receives every activity result and hands Facebook login results to the callback registered
     * on login_button.
     */
    private CallbackManager callbackManager;
    private LoginButton login_button;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // Keeps the soft keyboard closed when the screen first appears.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        intiViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        mGoogleApiClient.disconnect();
        super.onDestroyView();
    }

    private void intiViews(View view) {
        // Initialize Google Api
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Built with the activity but not connected here; signIn calls connect after it starts the
        // account picker.
        mGoogleApiClient = new GoogleApiClient.Builder(requireActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Button and Frames Init
        login_button = view.findViewById(R.id.login_button);
        GoogleLayout = view.findViewById(R.id.google_button_layout);
        FaceBookFrame = view.findViewById(R.id.facebook_button_layout);
        ForgotPassword = view.findViewById(R.id.ForgotPassword);
        SignUpText = view.findViewById(R.id.SignUpText);
        SignIn = view.findViewById(R.id.SignIn);
        // The overlay belongs to the host activity, and SignUpFragment toggles the same view.
        Loading = ((SignActivity)requireActivity()).Loading;
        Email = view.findViewById(R.id.Email);
        Password = view.findViewById(R.id.Password);
        ForgotPassword.setOnClickListener(v -> startActivity(new Intent(requireActivity(), ForgotPasswordActivity.class)));

        // Replaces this fragment in the host container with a new sign-up form, using the tag
        // "SignUpFragment".
        SignUpText.setOnClickListener(v -> ((SignActivity) requireActivity()).changeContainer(new SignUpFragment(), "SignUpFragment"));

        // Checks run in order (empty email, empty password, email format) and only the first
        // failure is shown, so with both fields empty the user sees only the email prompt.
        SignIn.setOnClickListener(v -> {
            String email = Email.getText().toString().trim();
            String pass = Password.getText().toString().trim();
            if (email.isEmpty())
                Constants.SHOW_DIALOG(requireActivity(), getString(R.string.SetEmail));
            else if (pass.isEmpty())
                Constants.SHOW_DIALOG(requireActivity(), getString(R.string.SetPassword));
            else if (!Constants.IsValidEmail(email))
                Constants.SHOW_DIALOG(requireActivity(), getString(R.string.InvalidEmail));
            else
                emailLogin(email, pass);
        });

        GoogleLayout.setOnClickListener(v -> signIn());
        // The visible Facebook frame stands in for the SDK's LoginButton; forwarding the click
        // starts the SDK login, and its result comes back through callbackManager.
        FaceBookFrame.setOnClickListener(v -> login_button.performClick());
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        login_button.setReadPermissions(Arrays.asList("email", "public_profile"));
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("token", "token: received");

                // Fetches the user's profile with the new access token; the lambda runs only after
                // the asynchronous request completes.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (jsonObject, graphResponse) -> {
                            // The fragment may have detached while the request ran; returning here
                            // keeps requireActivity() in SocialLogin from throwing.
                            if (getActivity() == null) return;
                            Log.e("namefbLogin: ", jsonObject.toString());
                            try {
                                // getString throws JSONException when a key is absent, for example
                                // an account that shares no email, and then SocialLogin is not
                                // called and only a stack trace is printed.
                                String name = jsonObject.getString("name");
                                String email = jsonObject.getString("email");
                                String fbUserID = jsonObject.getString("id");
                                // Builds a large profile picture address from the Graph user id;
                                // this string is what SocialLogin receives as the photo.
                                String urlPic = "https://graph.facebook.com/" + fbUserID + "/picture?type=large";

                                JSONObject profile_pic_data = graphResponse.getJSONObject();
                                String url = "";
                                if (profile_pic_data.has("picture")) {
                                    JSONObject profile_pic_data_object = profile_pic_data.getJSONObject("picture");
                                    url = profile_pic_data_object.getJSONObject("data").getString("url");
                                }
                                Log.e("image_Alex", email + " " + fbUserID + " " + urlPic);
                                // The Facebook user id is sent as the social id.
                                SocialLogin(email, fbUserID, urlPic, name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                JSONObject profile_pic_data = graphResponse.getJSONObject();
                                String url = "";
                                if (profile_pic_data.has("picture")) {
                                    JSONObject profile_pic_data_object = profile_pic_data.getJSONObject("picture");
                                    url = profile_pic_data_object.getJSONObject("data").getString("url");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                // Limits the Graph response to the id, name and email fields.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error show the same toast, so only the log tells them apart.
                Toast.makeText(requireActivity(), "fb login", Toast.LENGTH_SHORT).show();
                Log.e("fbLogin: ", "onCancel: cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(requireActivity(), "fb login", Toast.LENGTH_SHORT).show();
                Log.e("fbLogin: ", "onError: " + error.toString());
            }
        });

    }

    /**
     * Hides the keyboard, shows Loading and posts a SignInModel; every callback branch hides
     * Loading again before it acts on the result.
     */
    public void emailLogin(String email, String password) {
        KeyboardUtils.hideSoftKeyboard(requireActivity());
        Loading.setVisibility(View.VISIBLE);
        DinooApi apiService = ServiceGenerator.getService();
        SignInModel signInModel = new SignInModel();
        signInModel.setPassword(password);
        signInModel.setEmail(email);
        // Sends the app's current locale code along with the credentials.
        signInModel.setLang(LocaleManager.getLocaleCode(requireActivity()));
        Call<LoginUser> call = apiService.Login(signInModel);
        call.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(@NonNull Call<LoginUser> call, @NonNull retrofit2.Response<LoginUser> response) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", response.toString());
                // A non-2xx status and an empty body both fall through to the generic server-error
                // toast.
                if (response.isSuccessful() && response.body() != null) {
                    LoginUser user = response.body();
                    Log.d("TAG", user.toString());
                    // An exact, case-sensitive match, so a status of "Success" counts as a failure
                    // and shows the server's message. SocialLogin instead ignores case.
                    if (user.getStatus().equals("success")) {
                        LoginUser.User userData = user.getUser();
                        // Stores the id, email and display name app-wide before navigating to
                        // MainActivity.
                        ApplicationController.getInstance()
                                .SetUser(userData.getId(), userData.getEmail(), userData.getDisplayname());
                        // The session is already stored at this point, so a detached fragment
                        // skips only the navigation.
                        if (getActivity() == null) return;
                        startActivity(new Intent(requireActivity(), MainActivity.class));
                        requireActivity().finish();
                    } else {
                        // Uses the application context from FacebookSdk instead of the activity,
                        // so the toast does not depend on the fragment still being attached.
                        Toast.makeText(FacebookSdk.getApplicationContext(), user.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginUser> call, @NonNull Throwable t) {
                // Runs on network or conversion errors and shows the same generic toast as an
                // unsuccessful HTTP status.
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the Google account picker; the chosen account comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        mGoogleApiClient.connect();
    }

    /**
     * Only a successful result goes on to SocialLogin; any other result is just logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.getStatus());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            // String.valueOf turns a missing photo Uri into the text "null", and that text is what
            // gets stored as the photo.
            String personPhotoUrl = String.valueOf(acct.getPhotoUrl());
            String email = acct.getEmail();
            Log.e(TAG, "Name: " + personName + ", email: " + email);
            // The Google account id is sent as the social id.
            SocialLogin(email, acct.getId(), personPhotoUrl, personName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callbackManager first, and only results from
        // Facebook's own login request are acted on there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Any result with RC_SIGN_IN is read as a Google sign-in, whatever its resultCode.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Shared by the Google and Facebook paths. It splits the display name, posts a SocialModel,
     * and on success stores the user and the provider's photo URL before opening MainActivity.
     */
    public void SocialLogin(String email, String socialId, String photoUrl, String name) {
        Loading.setVisibility(View.VISIBLE);
        DinooApi apiService = ServiceGenerator.getService();
        SocialModel model = new SocialModel();
        if (name == null || name.isEmpty()) {
            model.setFirst_name("");
            model.setLast_name("");
        } else {
            // Splits on single spaces and keeps the first and last tokens, dropping any middle
            // ones. For example, "Ana Maria Lopez" gives first "Ana" and last "Lopez", and "Ana"
            // alone gives "Ana" for both, since names.length - 1 is 0.
            String[] names = name.split(" ");
            model.setFirst_name(names[0]);
            model.setLast_name(names[names.length - 1]);
        }
        model.setEmail(email);
        model.setSocial_id(socialId);
        model.setLang(LocaleManager.getLocaleCode (requireActivity()));

        Log.d("Login", model.toString());
        Call<LoginUser> call = apiService.SocialLogin(model);
        call.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(@NonNull Call<LoginUser> call, @NonNull retrofit2.Response<LoginUser> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    LoginUser loginUser = response.body();
                    // Null-safe and case-insensitive, so "SUCCESS" is accepted here.
                    if (loginUser.getStatus() != null && loginUser.getStatus().equalsIgnoreCase("success")) {
                        LoginUser.User userData = loginUser.getUser();
                        ApplicationController.getInstance()
                                .SetUser(userData.getId(), userData.getEmail(), userData.getDisplayname());

                        // The photo comes from the provider, not the server, and is saved only
                        // after a successful login.
                        ApplicationController.getInstance().setUserPhoto(photoUrl);
                        if (getActivity() == null) return;
                        startActivity(new Intent(requireActivity(), MainActivity.class));
                        requireActivity().finish();
                    } else {
                        // Failure text comes from getError here, while emailLogin shows
                        // getMessage.
                        Toast.makeText(FacebookSdk.getApplicationContext(), loginUser.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginUser> call, @NonNull Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }
}
