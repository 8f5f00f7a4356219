/*
 * Takes a phone number and passes it to the next sign-up step, or switches to LoginActivity. Both
 * buttons finish this screen so it is not kept on the back stack.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.R;

/**
 * First step of sign-up: takes the phone number and hands it to InpuNameActivity as "regNumber".
 */
public class SignUpActivity extends AppCompatActivity {

    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        number = findViewById(R.id.edt_number);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = number.getText().toString();
                // Only an empty field is rejected, with an error marker that has empty text. The
                // number is passed on as typed, without trimming or format checks, and no request
                // is made at this step.
                if (num.length() == 0) {
                    number.setError("");
                } else {
                    Intent intent = new Intent(SignUpActivity.this, InpuNameActivity.class);
                    intent.putExtra("regNumber", num);
                    startActivity(intent);
                    finish();
                }
            }
        });
        findViewById(R.id.txt_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
