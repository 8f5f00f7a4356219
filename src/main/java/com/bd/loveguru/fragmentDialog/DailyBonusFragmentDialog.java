/*
 * Runs a once-per-day bonus screen: it shows the signed-in user's name, photo and point total from
 * the Firebase users record, and a button press adds 25 to the stored point and records a new
 * deadline 24 hours ahead. The deadline is kept in the "time" SharedPreferences as a millisecond
 * string, and onViewCreated compares it with the current time to choose between the details text
 * and the countdown. The user id comes from the "userData" preferences read in onCreateView, which
 * runs before onViewCreated uses that id for both database paths.
 */
package com.bd.loveguru.fragmentDialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.iwgang.countdownview.CountdownView;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class DailyBonusFragmentDialog extends DialogFragment {
    public static String TAG = "DailyBonusFragmentDialog";
    private FloatingActionButton userChangeImg;
    private CircleImageView userImage;
    private TextView userName;
    private TextView adscount;
    private TextView userPoint;
    /**
     * Filled by the persistent user listener; totalPoint is the stored point as text and is what
     * userPoint displays.
     */
    private String active_name, token, currentUserID, thumb_image,  totalPoint;
    private DatabaseReference rootReference2;
      /**
       * Set in onAttach, which runs before onCreateView, so the preference reads, intents and
       * toasts below can use it.
       */
      private Context mContext;
    private TextView txt_adsdetails;
    Button ads;
    private TextView tvWaitMsg;
    private RelativeLayout time_layout;
    int showads;
    /**
     * Shared by both listeners: the persistent one stores the current point, the claim one stores
     * the point plus 25 that it writes back.
     */
    int point;
    /**
     * Milliseconds left until the deadline; negative once the deadline has passed.
     */
    long wait;
    CountdownView mCountdownView;
    private Toolbar toolbar;
    Common common;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is set before the dialog is built; onStart then stretches its
        // window to fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_point, container, false);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);

        // Both keys must exist, otherwise token and currentUserID stay null.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);
        }
        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        common = new Common();
        // The views must be bound here before the visibility calls below touch them.
        Init(view);


        SharedPreferences timePrefs = getActivity().getSharedPreferences("time", Context.MODE_PRIVATE);

        // The default "0" means no bonus was ever claimed, so any current time is past it and the
        // bonus is open.
        String time = timePrefs.getString("time", "0");
        final long myTime = Long.parseLong(time);
        Date date = new Date();
        // now is read once here, and the click handler below compares against this same value, not
        // the time of the click.
        final long now = System.currentTimeMillis();

        // Bonus open: show the details text and hide the wait message and countdown; otherwise do
        // the reverse.
        if (now > myTime) {
            txt_adsdetails.setVisibility(View.VISIBLE);
            tvWaitMsg.setVisibility(View.GONE);
            time_layout.setVisibility(View.GONE);

        } else {
            txt_adsdetails.setVisibility(View.GONE);
            tvWaitMsg.setVisibility(View.VISIBLE);
            time_layout.setVisibility(View.VISIBLE);
        }


        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: after a claim at time T, myTime is T + 86400000; if the screen is
                // opened 3 hours later, this test fails and wait becomes 75600000 ms (21 hours).
                if (now > myTime) {
                    txt_adsdetails.setVisibility(View.GONE);
                    tvWaitMsg.setVisibility(View.VISIBLE);
                    time_layout.setVisibility(View.VISIBLE);
                    // The new deadline is saved before the database read starts, so the cooldown
                    // is recorded even if that read is cancelled.
                    waitm();
                    //get ref into users table
                    final DatabaseReference database = FirebaseDatabase.getInstance().getReference("users").child(currentUserID);
                    database.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            // The bonus is added to the point stored now, not to the one last shown.
                            point = Integer.parseInt("" + snapshot.child("point").getValue()) + 25;
                            // Example: a stored "100" becomes 125 and is written back as the
                            // string "125"; the "" + prefix above lets parseInt accept the value
                            // whether Firebase returns a String or a Long.
                            database.child("point").setValue(String.valueOf(point));
                            // The dialog may have been closed while the point was read.
                            if (getActivity() == null || !isAdded()) return;
                            // totalPoint comes from the persistent listener, so this shows
                            // whatever value that listener last received.
                            userPoint.setText("Available point: " + totalPoint);
                            // Opens HomeActivity with info=point and finishes the host activity,
                            // which closes this dialog with it; the toast that follows uses
                            // mContext, captured at attach.
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            intent.putExtra("info", "point");
                            startActivity(intent);
                            getActivity().finish();
                            common.showToastMessageL(mContext, "\u0985\u09ad\u09bf\u09a8\u09a8\u09cd\u09a6\u09a8! \u0986\u09aa\u09a8\u09bf \u0986\u099c\u0995\u09c7\u09b0 \u09ac\u09cb\u09a8\u09be\u09b8 \u09aa\u09df\u09c7\u09a8\u09cd\u099f \u09b8\u0982\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7\u099b\u09c7\u09a8\u0964", Toast.LENGTH_LONG);


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                } else {
                    // Still waiting: show a short toast and restart the countdown from the time
                    // that was left when the view was created.
                    wait = myTime - now;

                    common.showToastMessageL(mContext, "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09bf \u09ac\u09cb\u09a8\u09be\u09b8 \u09aa\u09df\u09c7\u09a8\u09cd\u099f \u09b8\u0982\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09a4 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_SHORT);
                    mCountdownView.start(wait);

                }
            }
        });

        // The countdown starts on every open; when the bonus is open, wait is negative and the
        // countdown layout is hidden anyway.
        wait = myTime - now;
        mCountdownView.start(wait);


        rootReference2 = FirebaseDatabase.getInstance().getReference();
        // addValueEventListener fires once with the current data and again on every change to this
        // user record, so the name, photo and point stay current.
        rootReference2.child("users").child(currentUserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                active_name = snapshot.child("user_name").getValue().toString();
                thumb_image = snapshot.child("user_image").getValue().toString();
                totalPoint = snapshot.child("point").getValue().toString();
                String inAdsCounot = snapshot.child("in_ads_count").getValue().toString();

                // point gets the same stored value as totalPoint, but parsed to an int;
                // in_ads_count fills showads.
                point = Integer.parseInt(""+ snapshot.child("point").getValue());
                showads = Integer.parseInt(inAdsCounot);

                userName.setText(active_name);
                userPoint.setText("Available point: " + totalPoint );

                // The literal "default" shows the bundled profile image; any other value is loaded
                // as an image address and resized to 150 by 150 pixels.
                if (thumb_image.equals("default")) {
                    userImage.setImageResource(R.drawable.default_profile_image);

                } else {
                    Picasso.get().load(thumb_image).placeholder(R.drawable.default_profile_image).resize(150, 150).into(userImage);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Binds the views from fragment_point; it must run before any view field is used.
     */
    private void Init(View view) {
        ads = view.findViewById(R.id.btn_ads_click);
        mCountdownView = view.findViewById(R.id.ll);
        time_layout = view.findViewById(R.id.time_layout);
        adscount = view.findViewById(R.id.txt_ads_count);
        txt_adsdetails = view.findViewById(R.id.txt_adsdetails);
        tvWaitMsg = view.findViewById(R.id.tvTime);

        userImage = view.findViewById(R.id.userImage);
        userChangeImg = view.findViewById(R.id.user_changeImg);
        userName = view.findViewById(R.id.userName);
        userPoint = view.findViewById(R.id.user_available_point);


    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then the resize is
        // skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);

        }
    }


    /**
     * Saves now plus 86400000 ms (24 hours) as the next claim deadline; commit writes
     * synchronously, so the value is stored before the read-and-update starts.
     */
    public void waitm() {
        Date date = new Date();
        long waitTime = System.currentTimeMillis() + 86400000;
        SharedPreferences timePrefs = getActivity().getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = timePrefs.edit();
        editor.putString("time", waitTime + "");
        editor.commit();

    }
}
