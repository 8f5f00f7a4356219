/*
 * Shows a single chat row for the user whose id is in Common.receiver_userID, with the name, a
 * presence dot, a preview of the last message, its time and an unread count. onCreateView reads
 * the signed-in user id from the "userData" preferences, looks up the row's views with inti, then
 * listens on that user's node. Each user update calls lastMessage, which attaches a fresh listener
 * on "Chats" and restyles the row from every matching chat. Both listeners are kept in fields so
 * onDestroyView can detach them. Tapping the row opens MessageActivity, and Back returns to
 * HomeActivity.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.MessageActivity;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.Chat;
import com.bd.loveguru.model.User;
import com.bd.loveguru.utils.UserLastMsgTime;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ChatListFragment extends Fragment {


    private RelativeLayout button;
    private ImageView img_on;
    public TextView username;
    public ImageView profile_image;
    /**
     * Set in onCreateView only when both the id and token keys are stored; otherwise it stays
     * null.
     */
    String current_user_id;
    DatabaseReference reference;
    private TextView last_msg;
    private TextView msg_time;
    private TextView last_msg_count;
    /**
     * Preview text built by the Chats listener; the value "default" means the current pass found
     * no chat between the two users.
     */
    String theLastMessage;
    private Context mContext;
    /** The live listeners on the user node and on "Chats", removed with the view. */
    private ValueEventListener userListener, chatsListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach because onCreateView and the database callbacks use it for
        // preferences, intents and time formatting.
        this.mContext = context;
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The id is read only when the token key is also present; an id stored without a token is
        // ignored.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            current_user_id = sharedPreferences.getString("user_id_key", null);

        }




        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // go back to the home screen on the chat tab

                Intent i = new Intent(mContext, HomeActivity.class);

                i.putExtra("info", "chat");
                startActivity(i);

                // Finishing the host means the new HomeActivity replaces it instead of stacking on
                // top of it.
                getActivity().finish();
            }
        };
        // Registering with this fragment as lifecycle owner makes the callback active only while
        // the fragment is started, and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        // Must run before the click handler and the listener below, because both use the view
        // fields that inti assigns.
        inti(view);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                // Opens the conversation with the same id this row is showing.
                intent.putExtra("userid", Common.receiver_userID);
                mContext.startActivity(intent);

            }
        });

        // addValueEventListener fires on every change to this user node, not once, so the row
        // tracks profile and presence updates until onDestroyView removes it.
        reference = FirebaseDatabase.getInstance().getReference("users").child(Common.receiver_userID);
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                User user = snapshot.getValue(User.class);

                // The name always gets the " (Admin)" suffix, and the icon is a fixed drawable
                // whatever the user record holds.
                username.setText(user.getUser_name() + " (Admin)");
                profile_image.setImageResource(R.drawable.chat_admin_icon);
                // Presence is stored as a string; only the exact text "true" shows the dot, and
                // any other value hides it.
                if (user.getActive_now().equals("true")) {
                    img_on.setVisibility(View.VISIBLE);
                } else {
                    img_on.setVisibility(View.GONE);
                }

                // Passes the id taken from the user record, so every user update rebuilds the
                // Chats listener for that id.
                lastMessage(user.get_id(), last_msg, msg_time, last_msg_count);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, later database changes would keep writing into the views of a destroyed
        // layout.
        reference.removeEventListener(userListener);
        // The chats listener is null when the user listener never fired before the view went away.
        if (chatsListener != null) {
            FirebaseDatabase.getInstance().getReference("Chats").removeEventListener(chatsListener);
        }
    }

    /**
     * Looks up the row's views in the inflated layout and stores them in fields.
     */
    public void inti(View view) {

        button = view.findViewById(R.id.btnCheck_chat);
        username = view.findViewById(R.id.username);
        profile_image = view.findViewById(R.id.profile_image);
        img_on = view.findViewById(R.id.img_on);
        last_msg = view.findViewById(R.id.last_msg);
        msg_time = view.findViewById(R.id.msg_time);
        last_msg_count = view.findViewById(R.id.msg_count);

    }

    /**
     * Reads the whole "Chats" node on every change and keeps the last matching chat between the
     * two users. Each match overwrites theLastMessage, the styling and the time, so the last match
     * in snapshot order wins. Each call replaces the listener of the call before.
     */
    private void lastMessage(String userid, TextView last_msg, TextView msg_time, TextView las_msg_count) {
        // Reset so the first pass of the new listener starts with no match.
        theLastMessage = "default";
        DatabaseReference chats = FirebaseDatabase.getInstance().getReference("Chats");
        // Dropping the earlier listener keeps only one Chats listener repainting the row, however
        // many user updates arrived.
        if (chatsListener != null) {
            chats.removeEventListener(chatsListener);
        }
        chatsListener = chats.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Recounted from zero on every change to "Chats", across the whole snapshot.
                int in_count = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Chat chat = snapshot.getValue(Chat.class);

                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
                    // A child is only considered when both preference keys exist and the chat
                    // mapped to a non-null object.
                    if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key") && chat != null) {
                       String myId = sharedPreferences.getString("user_id_key", null);

                       // Since && binds tighter than ||, this matches either direction: the other
                       // user to me, or me to the other user.
                       if ((chat.getReceiver().equals(myId)) && chat.getSender().equals(userid)
                               || chat.getReceiver().equals(userid) && chat.getSender().equals(myId)) {


                           // Image messages show a fixed caption instead of their message text.
                           if (chat.getType().equals("image")) {
                               // Own messages are always styled normal; incoming ones are bold
                               // until their seen flag is set.
                               if (chat.getSender().equals(myId)) {

                                   theLastMessage = "You sent a photo,";
                                   ChatStateNormal(last_msg, msg_time, username);

                               } else {

                                   theLastMessage = "Sent a photo,";

                                   // last message...
                                   // text color, boldness , normal...
                                   if (chat.isIsseen()) {
                                       ChatStateNormal(last_msg, msg_time, username);
                                   } else {
                                       ChatStateBold(last_msg, msg_time, username);
                                   }


                               }

                           } else {

                               if (chat.getSender().equals(myId)) {

                                   // Own text messages are shown with "You " before the text.
                                   theLastMessage = "You " + chat.getMessage();

                                   ChatStateNormal(last_msg, msg_time, username);

                               } else {

                                   theLastMessage = chat.getMessage();

                                   // last message...
                                   // text color, boldness , normal...
                                   if (chat.isIsseen()) {
                                       ChatStateNormal(last_msg, msg_time, username);
                                   } else {
                                       ChatStateBold(last_msg, msg_time, username);
                                   }
                               }

                           }


                           UserLastMsgTime userLastMsgTime = new UserLastMsgTime();
                           // The chat time is stored as a numeric string and parsed to a long; a
                           // non-numeric value makes Long.parseLong throw NumberFormatException.
                           String lastSeenTime = userLastMsgTime.getTimeAgo(Long.parseLong(chat.getTime()), mContext).toString();
                           Log.e("lastSeenTime", lastSeenTime);

                           if (lastSeenTime != null) {
                               msg_time.setText(lastSeenTime);
                           }


                       }


                        // last message count

                        if (chat.getReceiver().equals(myId) && chat.getSender().equals(userid)) {

                            // Only unseen messages from the other user to me add to the count; my
                            // own messages never do.
                            if (!chat.isIsseen()) {

                                in_count++;

                            }
                        }

                        // The label is rewritten after each considered child, so after the loop it
                        // holds the final count: three unseen incoming messages give "(3)", and
                        // none gives an empty label.
                        if (in_count == 0) {

                            las_msg_count.setText("");

                        } else {

                            las_msg_count.setText("(" + in_count + ")");

                        }
                    }


                }

                // If "default" survived the loop, no chat between the two users exists and the row
                // says "No Message".
                switch (theLastMessage) {
                    case "default":
                        last_msg.setText("No Message");

                        break;
                    default:
                        last_msg.setText(theLastMessage);
                        break;
                }

                // Reset so the next change to "Chats" starts again from no match.
                theLastMessage = "default";

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Black text, with bold added to the preview, the time and the name.
     */
    private void ChatStateBold(TextView last_msg, TextView msg_time, TextView username) { // for unread message...
        last_msg.setTextColor(Color.parseColor("#000000"));
        msg_time.setTextColor(Color.parseColor("#000000"));
        last_msg.setTypeface(last_msg.getTypeface(), Typeface.BOLD);
        msg_time.setTypeface(msg_time.getTypeface(), Typeface.BOLD);

        username.setTypeface(username.getTypeface(), Typeface.BOLD);

    }

    /**
     * Grey text; Typeface.create with NORMAL derives a non-bold face from the current one, undoing
     * an earlier ChatStateBold.
     */
    private void ChatStateNormal(TextView last_msg, TextView msg_time, TextView username) {  // for read or own message...
        last_msg.setTextColor(Color.parseColor("#A1A1A1"));
        msg_time.setTextColor(Color.parseColor("#A1A1A1"));
        last_msg.setTypeface(Typeface.create(last_msg.getTypeface(), Typeface.NORMAL));
        msg_time.setTypeface(Typeface.create(msg_time.getTypeface(), Typeface.NORMAL));

        username.setTypeface(Typeface.create(username.getTypeface(), Typeface.NORMAL));

    }
}
