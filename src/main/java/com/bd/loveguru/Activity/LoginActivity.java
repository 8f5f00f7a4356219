/*
 * Signs a user in with a phone number and password through ApiClient. On a 2xx answer it stores
 * the returned id, token, name and phone under "userData" and opens HomeActivity. The click
 * handler first checks for empty fields, then shows the progress dialog, then checks the
 * connection, so when offline the dialog is dismissed again at once. The sign-up and forgot links
 * open their screens and close this one. Store_Info and Collect form another path that writes the
 * same four keys to the "Login" preferences and copies them into SaveSharePref's static setters
 * before going home.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.LoginRequest;
import com.bd.loveguru.model.LoginResponse;
import com.bd.loveguru.model.SaveSharePref;
import com.bd.loveguru.utils.CircularProgressBar;
import com.bd.loveguru.utils.DetectConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    Button button;
    TextView btnSignup,btnForgot;
    EditText number;
    EditText passowrd;
    private String num;
    private String pass;
    private String remember;
    private AlertDialog alertDialog;
    /**
     * Static, so these are shared by every instance of the class and outlive the activity;
     * onCreate reassigns them each time it runs.
     */
    static SharedPreferences pref;
    static SharedPreferences.Editor editor;
    private CheckBox rememberCheck;
    private CircularProgressBar progressBar;

    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        button=findViewById(R.id.btn_signin);
        number=findViewById(R.id.edt_number);
        passowrd=findViewById(R.id.edt_password);
        btnSignup=findViewById(R.id.txt_signup);
        btnForgot=findViewById(R.id.txt_forgot);
        rememberCheck=findViewById(R.id.chb_remember);

        // The "Login" file is separate from "userData", which loginUser writes; only Store_Info
        // and Collect use these static fields.
        pref = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
        editor = pref.edit();

        common=new Common();
        progressBar = new CircularProgressBar(LoginActivity.this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                num=number.getText().toString();
                pass=passowrd.getText().toString();
                // Fields are checked in order and the first empty one is flagged with an empty
                // error message; nothing is sent in that case.
                if(num.length() ==0) {
                    number.setError("");
                }
                else if(pass.length() ==0) {
                    passowrd.setError("");
                }else {

                    // The dialog is shown before the network check, so the offline branch must
                    // dismiss it right away.
                    alertDialog = progressBar.setCircularProgressBar();

                    boolean netConnection = DetectConnection.checkInternetConnection(LoginActivity.this);
                    if (netConnection == false) {

                        alertDialog.dismiss();
                        common.showToastMessageL(LoginActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 2);

                    } else {

                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setPhone(num);
                        loginRequest.setPassword(pass);
                        loginUser(loginRequest);

                    }
                }
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                finish();

            }
        });
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
                finish();

            }
        });

    }


    /**
     * Sends the login asynchronously. The dialog is dismissed on every outcome before any message
     * or screen change; an answer that comes after the screen is gone is dropped, the dialog having
     * been dismissed in onDestroy. A 401 response means the number or password was wrong.
     */
    public void loginUser(LoginRequest loginRequest) {

        ApiClient.getPostServices().loginUser(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (isDestroyed()) return;

                if (response.isSuccessful()) {
                    alertDialog.dismiss();
                    LoginResponse loginResponse = response.body();

                    // These locals shadow the static pref and editor, so the session goes to
                    // "userData", not to "Login".
                    SharedPreferences pref = getSharedPreferences("userData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("user_id_key", loginResponse.get_id());
                    editor.putString("user_token_key", loginResponse.getToken());
                    editor.putString("user_name_key", loginResponse.getName());
                    editor.putString("user_phone_key", loginResponse.getPhone());
                    // apply makes the values visible in memory at once, so HomeActivity can read
                    // them even before the disk write ends.
                    editor.apply();
                    common.showToastMessageL(LoginActivity.this, "Login Successful", 1);
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();

                } else {
                    alertDialog.dismiss();
                    // The dialog is already dismissed above. Each listed status has its own toast,
                    // 401 is the wrong-credentials case, and any unlisted code, such as 409, gets
                    // the default message.
                    switch (response.code()) {
                        case 404:
                            common.showToastMessageL(LoginActivity.this, "Not data found", 0);
                            break;
                        case 500:
                            common.showToastMessageL(LoginActivity.this, "Internal Server Error", 0);
                            break;
                        case 501:
                            common.showToastMessageL(LoginActivity.this, "Not Implemented", 0);
                            break;
                        case 400:
                            common.showToastMessageL(LoginActivity.this, "Bad request", 0);
                            break;
                        case 403:
                            common.showToastMessageL(LoginActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);
                            break;
                        case 408:
                            common.showToastMessageL(LoginActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন!", 0);
                            break;
                        case 401:
                            common.showToastMessageL(LoginActivity.this, "নাম্বার অথবা পাসওয়ার্ড ভুল!", 0);
                            break;
                        default:
                            common.showToastMessageL(LoginActivity.this, "দয়া চেষ্টা করে আবার  করুন।", 0);
                            break;

                    }
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (isDestroyed()) return;
                alertDialog.dismiss();
                common.showToastMessageL(LoginActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 2);


            }
        });

    }

    @Override
    protected void onDestroy() {
        // alertDialog is null when no sign-in was attempted, because the dialog is created only in
        // the click handler.
        if (alertDialog != null) alertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Writes the session to the "Login" file with commit, which returns only after the write
     * finishes, and then calls Collect, which reads the values back from that same file.
     */
    private void Store_Info(String user_Id, String user_token_key, String user_name_key, String user_phone_key) {

        editor.putString("user_id_key", user_Id);
        editor.putString("user_token_key", user_token_key);
        editor.putString("user_name_key", user_name_key);
        editor.putString("user_phone_key", user_phone_key);
        editor.commit();

        Collect();
    }

    private void Collect() {

        new SaveSharePref();
        // The setters are called on the class, so they set shared static state; any key not
        // present in "Login" reads back as null.
        SaveSharePref.setUser_id_key(pref.getString("user_id_key", null));
        SaveSharePref.setUser_token_key(pref.getString("user_token_key", null));
        SaveSharePref.setUser_name_key(pref.getString("user_name_key", null));
        SaveSharePref.setUser_phone_key(pref.getString("user_phone_key", null));


        Common.showToastMessageL(LoginActivity.this, "Login Successful", 1);
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();


    }

}
