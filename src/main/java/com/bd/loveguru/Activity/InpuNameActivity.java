/*
 * Collects a name and a password typed twice for the phone number passed in the "regNumber" extra,
 * and registers them with the server through ApiClient. The click handler checks in a fixed order:
 * empty fields first, then the connection, then whether the two passwords match. Only then does it
 * show the progress dialog and send the request. On a 2xx answer, ValidatephoneNumber reads the
 * database root once and creates users/<id> if that node is absent. It then stores the session
 * under "userData" and opens CongratulationsActivity. The alertDialog field is set in the click
 * handler and dismissed by the callbacks that end the flow; SendMessgeUser writes a chat message
 * and mirrored Chatlist entries for two ids.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.RegisterRequest;
import com.bd.loveguru.model.RegisterResponse;
import com.bd.loveguru.utils.CircularProgressBar;
import com.bd.loveguru.utils.DetectConnection;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InpuNameActivity extends AppCompatActivity
{

    Button button;
    TextInputEditText name,password,cpassword;
    Common common;
    private AlertDialog alertDialog;

    /**
     * Negated creation time in milliseconds, taken once when the activity object is built:
     * 1,700,000,000,000 becomes -1,700,000,000,000. SendMessgeUser writes it as the sender's
     * Chatlist timestamp, so a later creation gives a smaller value.
     */
    private long time = System.currentTimeMillis()*-1;
    private DatabaseReference friendsDatabaseReference,rootReference;

    private CircularProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inpu_name);

        name = findViewById(R.id.input_name);
        password = findViewById(R.id.input_password);
        cpassword = findViewById(R.id.input_cpassword);
        common=new Common();

        progressBar = new CircularProgressBar(InpuNameActivity.this);
        friendsDatabaseReference = FirebaseDatabase.getInstance().getReference().child("friends");

        rootReference = FirebaseDatabase.getInstance().getReference();

        button=findViewById(R.id.btn_inpurname_continue);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The phone number comes from the launching Intent; if the extra is missing, phone
                // is null and null is passed to setPhone.
                String phone=getIntent().getStringExtra("regNumber");

                final String nameText    = name.getText().toString();
                final String passwordText    = password.getText().toString();
                final String cpasswordText    = cpassword.getText().toString();


                // Checks run in order and stop at the first failure, so an empty name flags only
                // the name field even when the passwords are also empty. setError with an empty
                // string marks the field with an empty message.
                if(nameText.length() ==0) {
                    name.setError("");
                }
                else if(passwordText.length() ==0) {

                    password.setError("");
                }
                else if(cpasswordText.length() ==0) {
                    cpassword.setError("");
                }
                else {
                    // The connection is checked before the passwords are compared, so while
                    // offline a mismatch is not reported.
                    boolean netConnection = DetectConnection.checkInternetConnection(InpuNameActivity.this);
                    if (netConnection == false) {

                        common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 2);

                    } else {

                        // Exact, case-sensitive comparison. The dialog is created only once both
                        // passwords match, just before the request starts, and the registration
                        // callbacks dismiss it.
                        if(passwordText.equals(cpasswordText)) {

                            alertDialog = progressBar.setCircularProgressBar();

                            RegisterRequest registerRequest = new RegisterRequest();
                            registerRequest.setName(nameText);
                            registerRequest.setPhone(phone);
                            registerRequest.setPassword(passwordText);
                            registerUser(registerRequest);

                        }
                        else
                        {
                            common.showToastMessageL(InpuNameActivity.this, "দুইটি বক্সে একই পাসওয়ার্ড দিন!", 0);
                        }
                    }

                }

            }
        });
    }

    /**
     * Sends the registration asynchronously. A 2xx response creates the database profile and
     * stores the returned id, token, name and phone under "userData", using the same keys
     * LoginActivity writes, so both flows leave the same stored session. Other status codes show
     * a message for that code. A transport failure goes to onFailure.
     */
    public void registerUser(RegisterRequest registerRequest) {

        // enqueue returns at once; Retrofit on Android runs onResponse or onFailure later on the
        // main thread, so the UI calls inside them are made from that thread.
        ApiClient.getPostServices().registerUser(registerRequest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                if (response.isSuccessful()) {
                    RegisterResponse registerResponse = response.body();
                    // Creates the user's profile in the database, which the chat and points
                    // screens read, then stores the session and opens CongratulationsActivity.
                    ValidatephoneNumber(registerResponse.get_id(), registerResponse.getToken(),
                            registerResponse.getName(), registerResponse.getPhone());

                } else {
                    // Each listed status maps to its own toast, and any other non-2xx code, for
                    // example 409, falls through to the default message.
                    switch (response.code()) {
                        case 404:
                            common.showToastMessageL(InpuNameActivity.this, "Not found", 0);
                            break;
                        case 500:
                            common.showToastMessageL(InpuNameActivity.this, "Internal Server Error", 0);
                            break;
                        case 501:
                            common.showToastMessageL(InpuNameActivity.this, "Not Implemented", 0);
                            break;
                        case 400:
                            common.showToastMessageL(InpuNameActivity.this, "Bad request", 0);
                            break;
                        case 403:
                            common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);
                            break;
                        default:
                            common.showToastMessageL(InpuNameActivity.this, "দয়া চেষ্টা করে আবার  করুন।", 0);
                            break;

                    }
                    // Dismissed after the toast for every non-2xx code; the success branch leaves
                    // the dialog open for ValidatephoneNumber to close.
                    alertDialog.dismiss();

                }


            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Reached when no HTTP response arrives at all, such as when the server cannot be
                // reached, rather than through the status switch above.
                alertDialog.dismiss();
                common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);

            }
        });

    }

    /**
     * Reads the entire database root once to see whether users/<user_id> exists. If that node is
     * absent, it writes a starter profile with 15 points, an ad count of 0, the "default" image
     * and the current millis as active_now; every value is written as a string. Only after that
     * write succeeds are the session stored and the next screen opened. For an existing id it
     * shows a toast naming user_mob and closes the dialog.
     */
    private void ValidatephoneNumber(final String user_id, final String token,final String user_name, final String user_mob) {

        final DatabaseReference RootRef;
        RootRef= FirebaseDatabase.getInstance().getReference();

        RootRef.addListenerForSingleValueEvent(new ValueEventListener()  {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // exists() is tested on the snapshot of the root, so the answer reflects the data
                // at the moment of this single read, not later writes.
                if (!(dataSnapshot.child("users").child(user_id).exists())) {


                    Date currentDate = new Date();


                    new SimpleDateFormat("yyyyMMdd").format(currentDate);

                    HashMap<String, Object> userdataMap = new HashMap<>();
                    userdataMap.put("user_name", user_name);
                    userdataMap.put("point", "15");
                    userdataMap.put("user_mobile", user_mob);
                    userdataMap.put("active_now", getCurrentDate());
                    userdataMap.put("user_image", "default");
                    userdataMap.put("in_ads_count", "0");

                    // updateChildren merges these keys into users/<id> and leaves any other
                    // children of that node in place.
                    RootRef.child("users").child(user_id).updateChildren(userdataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                            // The session is written only after the profile write succeeds, so a
                            // failed write leaves no stored session and the user stays on this
                            // screen.
                            if (task.isSuccessful()) {

                                SharedPreferences pref = getSharedPreferences("userData", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("user_id_key", user_id);
                                editor.putString("user_token_key", token);
                                editor.putString("user_name_key", user_name);
                                editor.putString("user_phone_key", user_mob);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the next screen can already read
                                // these values.
                                editor.apply();

                                alertDialog.dismiss();
                                Intent intent = new Intent(InpuNameActivity.this, CongratulationsActivity.class);
                                startActivity(intent);
                                // finish removes this form, so Back from the next screen does not
                                // return to it.
                                finish();

                            } else {
                                alertDialog.dismiss();
                                common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);

                            }

                        }
                    });

                } else {
                    common.showToastMessageL(InpuNameActivity.this, user_mob+" এই নাম্বারে একাউন্ট আছেই। লগইন করুন। ", 0);
                    alertDialog.dismiss();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Posts a text message from sender to receiver under a new key in Chats, marked unseen and
     * timed with the current millis, and on success opens CongratulationsActivity. It also makes
     * sure each side has a Chatlist entry for the other. The receiver's entry is created only if
     * it is absent, while the sender's entry is overwritten on each call and gets the negated
     * creation time as its timestamp.
     */
    private void SendMessgeUser(final String receiver, final String sender) {

        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        HashMap<String, Object> userdataMap = new HashMap<>();

        userdataMap.put("sender", sender);
        userdataMap.put("receiver", receiver);
        userdataMap.put("message", getString(R.string.user_cha_login));
        userdataMap.put("type", "text");
        userdataMap.put("time", getCurrentDate());
        userdataMap.put("isseen", false);


        // push() makes a new unique key for each call, so repeated calls add messages rather than
        // replacing one.
        rootRef.child("Chats").push().setValue(userdataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                if(task.isSuccessful()){

                    alertDialog.dismiss();
                    Intent intent = new Intent(InpuNameActivity.this, CongratulationsActivity.class);
                    startActivity(intent);
                    finish();

                }
                else {
                    alertDialog.dismiss();
                    common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);

                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                alertDialog.dismiss();
                common.showToastMessageL(InpuNameActivity.this, "দয়া করে আপনার ইন্টারনেট কানেকশন চেক করুন।", 0);

            }
        });

        // The receiver's entry is read first and written only when missing, so an existing entry
        // keeps its msg_time.
        final DatabaseReference chatRef = FirebaseDatabase.getInstance().getReference("Chatlist").child(receiver).child(sender);
        chatRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()){
                    chatRef.child("id").setValue(sender);
                    chatRef.child("msg_time").setValue((-1));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The sender's entry is written without a read; the three setValue calls are separate
        // writes, not one atomic update.
        final DatabaseReference chatRef_ = FirebaseDatabase.getInstance().getReference("Chatlist").child(sender).child(receiver);
        chatRef_.child("id").setValue(receiver);
        chatRef_.child("msg_time").setValue((-1));
        chatRef_.child("timestamp").setValue(time);

    }

    private String getCurrentDate() {
        // Current time in milliseconds as a decimal string, e.g. "1700000000000"; used for
        // active_now and for the chat message time.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // Back always opens SignUpActivity and closes this screen, instead of returning to
        // whatever screen launched this one.
        startActivity(new Intent(InpuNameActivity.this, SignUpActivity.class));
        finish();
    }
}
