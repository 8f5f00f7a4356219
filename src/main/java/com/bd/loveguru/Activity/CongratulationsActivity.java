/*
 * Shows the congratulations layout. Its continue button opens HomeActivity and finishes this
 * screen, so Back from the home screen does not return here.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.R;

/**
 * Welcome after registration; the session is already stored, so it goes on to HomeActivity.
 */
public class CongratulationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity checks the stored session on its own and falls back to
                // LoginActivity when the session is missing.
                startActivity(new Intent(CongratulationsActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
