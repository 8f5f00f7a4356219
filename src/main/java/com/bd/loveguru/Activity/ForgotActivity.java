/*
 * Takes a phone number and sends it in a RegisterRequest to the check-number endpoint. The reset
 * goes on only when the reply says the account exists. The button handler checks the field,
 * checkNumber makes the asynchronous call, and the callback either opens the next screen with the
 * account id or shows a toast. Back opens LoginActivity instead of returning to the screen that
 * started this one.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.AuthNumberResponse;
import com.bd.loveguru.model.RegisterRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of a password reset: asks the server whether the number has an account and, when it
 * has, opens NewPaswordSetActivity with that account's "userId".
 */
public class ForgotActivity extends AppCompatActivity {

    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        number = findViewById(R.id.edt_number);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = number.getText().toString();
                // An empty field only gets an error marker with empty text, and no request is
                // sent. Input made only of spaces counts as non-empty and is sent as typed.
                if (num.length() == 0) {
                    number.setError("");
                } else {
                    RegisterRequest registerRequest = new RegisterRequest();
                    // The number is the only field this screen sets on the request.
                    registerRequest.setPhone(num);
                    checkNumber(registerRequest);
                }
            }
        });
    }

    private void checkNumber(RegisterRequest registerRequest) {
        ApiClient.getPostServices().checkExistingNumber(registerRequest).enqueue(new Callback<AuthNumberResponse>() {
            @Override
            public void onResponse(Call<AuthNumberResponse> call, Response<AuthNumberResponse> response) {
                // Two cases end in the same "no account" toast: a successful reply whose body says
                // the number does not exist, and any unsuccessful HTTP reply.
                if (response.isSuccessful() && response.body().isExist()) {
                    Intent intent = new Intent(ForgotActivity.this, NewPaswordSetActivity.class);
                    intent.putExtra("userId", response.body().get_id());
                    startActivity(intent);
                    finish();
                } else {
                    Common.showToastMessageL(ForgotActivity.this, "No account with this number", 0);
                }
            }

            @Override
            public void onFailure(Call<AuthNumberResponse> call, Throwable t) {
                // Network and parsing failures end here. The screen stays open, so the user can
                // press continue again.
                Common.showToastMessageL(ForgotActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
