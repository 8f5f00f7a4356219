/*
 * Lets the user set a new password for the account whose id arrives in the "userId" intent extra,
 * and sends that password with Common.STR_SECRET to the password-change endpoint. A click checks
 * both fields, shows a progress dialog and starts the request. Every callback path dismisses that
 * dialog, and both success and the back key lead to LoginActivity and close this screen.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.PasswordChangeRequest;
import com.bd.loveguru.utils.CircularProgressBar;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPaswordSetActivity extends AppCompatActivity {

    TextInputEditText name;
    Button button;
    TextInputEditText password;
    TextInputEditText cpassword;
    private CircularProgressBar progressBar;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pasword_set);
        password = findViewById(R.id.input_password);
        cpassword = findViewById(R.id.input_cpassword);
        button = findViewById(R.id.btn_newPassword_continue);

        // A helper object; the dialog it builds is shown only once the input passes the checks.
        progressBar = new CircularProgressBar(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on each click and passed as it stands, so a missing extra sends a null id.
                String userId = getIntent().getStringExtra("userId");
                String newPass = password.getText().toString();
                String cpass = cpassword.getText().toString();


                // The checks run in order: an empty new password, then an empty confirmation; a
                // single-space error marks the field without any message text.
                if (newPass.length() == 0) {
                    password.setError(" ");
                } else if (cpass.length() == 0) {
                    cpassword.setError(" ");
                } else if (newPass.equals(cpass) && newPass.length() >= 6) {
                    // alertDialog is assigned before the request starts, because all three
                    // callbacks dismiss it.
                    alertDialog = progressBar.setCircularProgressBar();
                    PasswordChangeRequest passwordChangeRequest = new PasswordChangeRequest();
                    passwordChangeRequest.setUserId(userId);
                    passwordChangeRequest.setNewPassword(newPass);
                    passwordChangeRequest.setSecret(Common.STR_SECRET);

                    passwordChangeRequestServer(passwordChangeRequest);
                } else {
                    Toast.makeText(NewPaswordSetActivity.this, "password don't match", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Sends the request asynchronously; on success it shows the server message and returns to
     * login, on an HTTP error it shows the status code, and on failure it shows the exception
     * text.
     */
    private void passwordChangeRequestServer(PasswordChangeRequest passwordChangeRequest) {

        Call<MessageResponse> postResponseCall = ApiClient.getPostServices().forgotToPasswordChange(passwordChangeRequest);
        postResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    alertDialog.dismiss();
                    MessageResponse messageResponse = response.body();

                    Toast.makeText(NewPaswordSetActivity.this, messageResponse.getMessage() + " Successful", Toast.LENGTH_LONG).show();
                    resendloginIntent();
                } else {
                    alertDialog.dismiss();
                    Toast.makeText(NewPaswordSetActivity.this, "Error " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                alertDialog.dismiss();
                Log.e("failure", t.getLocalizedMessage());
                Toast.makeText(NewPaswordSetActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Back always goes to a new LoginActivity instead of the previous screen.
     */
    @Override
    public void onBackPressed() {
        resendloginIntent();
    }

    /**
     * finish removes this screen so that back from login does not return to it.
     */
    public void resendloginIntent() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
