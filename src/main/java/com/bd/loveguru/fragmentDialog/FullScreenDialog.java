/*
 * Shows one image full screen with a user's name in the toolbar, both taken from the fragment
 * arguments: "KEY" holds the image address and "Name" holds a user id. That id drives a Firebase
 * lookup of users/<id> that sets the toolbar title, and the back arrow opens MessageActivity for
 * the same id. The arguments bundle must be set before the dialog is shown.
 */
package com.bd.loveguru.fragmentDialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bd.loveguru.Activity.MessageActivity;
import com.bd.loveguru.R;
import com.bd.loveguru.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class FullScreenDialog extends DialogFragment {

    public static String TAG = "FullScreenDialog";
    private Toolbar toolbar;
    private DatabaseReference reference;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_full_screen_dialog, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Bundle bundle = getArguments();
        // A missing key falls back to "DEFAULT_VALUE", which is then used as the image address or
        // as the user id.
        final String imageLink = bundle.getString("KEY", "DEFAULT_VALUE");
        final String senderUid = bundle.getString("Name", "DEFAULT_VALUE");
        imageView = view.findViewById(R.id.show_img1);
        // Picasso shows the load drawable until the image arrives.
        Picasso.get().load(imageLink).placeholder(R.drawable.load).into(imageView);

        getdbName(senderUid);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                // CLEAR_TOP removes any activities above an existing MessageActivity in the task
                // instead of stacking another one on top of them.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userid",senderUid);
        startActivity(intent);


            }


        });


        return view;
    }

    /**
     * Listens to the user record and retitles the toolbar each time the record changes; the record
     * is mapped onto User by property name.
     */
    private void getdbName(String senderUid) {
        reference = FirebaseDatabase.getInstance().getReference("users").child(senderUid);
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                toolbar.setTitle(user.getUser_name());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Stretches the dialog window to full width and height once the dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);

        }
    }

}
