/*
 * Runs a one-to-one chat on Firebase Realtime Database. The signed-in id comes from
 * SharedPreferences "userData", the partner's name from "users/<userid>", and the messages from a
 * listener on the whole "Chats" node that rebuilds mChat and unseenKeys on each change.
 * sendMessage pushes new children into that same node, which fires the listener again, so every
 * list update comes through one path. The resumed flag, set in onResume and cleared in onPause,
 * gates seenMessages, which runs on resume and after each snapshot. MessageAdapter holds the same
 * mChat list, so notifyDataSetChanged is all it needs.
 */
package com.bd.loveguru.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.R;
import com.bd.loveguru.fragmentDialog.FullScreenDialog;
import com.bd.loveguru.model.Chat;
import com.bd.loveguru.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chat between the signed-in user and the user in extra "userid", over Firebase "Chats". The
 * list follows every change; received messages are marked seen while the screen is resumed.
 */
public class MessageActivity extends AppCompatActivity {

    /**
     * Left null when the id key or the token key is missing. Then no message passes the two-user
     * filter, because equals(null) is false.
     */
    private String current_user_id;
    private String userid;
    private Toolbar toolbar;
    private EditText text_send;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    /**
     * This same instance is handed to MessageAdapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private final List<Chat> mChat = new ArrayList<>();
    // Keys of received messages not seen yet, from the latest "Chats" snapshot.
    private final List<String> unseenKeys = new ArrayList<>();
    /**
     * True only between onResume and onPause. It keeps seen flags from being written while the
     * screen is not in front.
     */
    private boolean resumed;
    private DatabaseReference chatsReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        userid = getIntent().getStringExtra("userid");
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            current_user_id = sharedPreferences.getString("user_id_key", null);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The newest message sits at the bottom, next to the input.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(this, mChat, current_user_id);
        recyclerView.setAdapter(messageAdapter);

        text_send = findViewById(R.id.text_send);
        Button btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = text_send.getText().toString();
                // Blank input sends nothing, yet the field is cleared either way. A message that
                // is sent keeps its leading and trailing spaces.
                if (!msg.trim().isEmpty()) {
                    sendMessage(current_user_id, userid, msg);
                }
                text_send.setText("");
            }
        });

        // The listener stays attached, so a name change under users/<userid> updates the toolbar
        // title. A missing user node gives null, and the title is left as it is.
        FirebaseDatabase.getInstance().getReference("users").child(userid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User user = snapshot.getValue(User.class);
                if (user != null) {
                    toolbar.setTitle(user.getUser_name());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        chatsReference = FirebaseDatabase.getInstance().getReference("Chats");
        readMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        seenMessages();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Stores a text message as a new child of "Chats", with the fields InpuNameActivity's
     * SendMessgeUser writes.
     */
    private void sendMessage(String sender, String receiver, String message) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sender", sender);
        hashMap.put("receiver", receiver);
        hashMap.put("message", message);
        hashMap.put("type", "text");
        // The time is stored as the decimal string of System.currentTimeMillis(), not as a number.
        // "isseen" starts false, and the receiver's screen sets it to true through seenMessages.
        hashMap.put("time", String.valueOf(System.currentTimeMillis()));
        hashMap.put("isseen", false);
        // The write is sent without waiting. The listener in readMessages picks up the new child
        // with the next snapshot.
        chatsReference.push().setValue(hashMap);
    }

    /**
     * Keeps the list equal to the messages between the two users, in key order (push ids sort
     * by creation time). The node is read as a map so that each message's key is known for
     * marking it seen.
     */
    private void readMessages() {
        chatsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole "Chats" node, every user's messages included, so
                // both lists are rebuilt from scratch instead of patched.
                mChat.clear();
                unseenKeys.clear();
                Object value = dataSnapshot.getValue();
                // A missing or empty node does not give a Map. Both lists then stay empty, but the
                // adapter is still refreshed.
                if (value instanceof Map) {
                    // Copying into a TreeMap orders the keys by string comparison; the map
                    // returned by getValue() has no guaranteed order.
                    for (Object key : new TreeMap<>((Map<?, ?>) value).keySet()) {
                        Chat chat = dataSnapshot.child(key.toString()).getValue(Chat.class);
                        if (chat == null) {
                            continue;
                        }
                        // "received" means sent by the partner to this user, and the second test
                        // covers this user to the partner. Messages in both directions are listed,
                        // but only received ones can be queued as unseen, so this screen never
                        // marks its own sent messages.
                        boolean received = chat.getReceiver().equals(current_user_id) && chat.getSender().equals(userid);
                        if (received || chat.getReceiver().equals(userid) && chat.getSender().equals(current_user_id)) {
                            mChat.add(chat);
                        }
                        if (received && !chat.isIsseen()) {
                            unseenKeys.add(key.toString());
                        }
                    }
                }
                messageAdapter.notifyDataSetChanged();
                if (!mChat.isEmpty()) {
                    // Every snapshot jumps to the last row, so any change scrolls to the bottom,
                    // even a seen flag flipping.
                    recyclerView.scrollToPosition(mChat.size() - 1);
                }
                // New arrivals are marked at once when the screen is in front; otherwise their
                // keys wait in unseenKeys until onResume. Each isseen write changes "Chats" and
                // brings another snapshot, which finds those messages seen and queues nothing
                // more.
                seenMessages();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /** Sets isseen on the received unseen messages, only while this screen is resumed. */
    private void seenMessages() {
        if (resumed) {
            for (String key : unseenKeys) {
                chatsReference.child(key).child("isseen").setValue(true);
            }
            // Clearing after the writes stops the same keys from being written again on the next
            // resume before a fresh snapshot arrives.
            unseenKeys.clear();
        }
    }

    /**
     * One row per message: own messages on the right in colorChatRight with white text, received
     * ones on the left in grey. An image message shows its picture; tapping it opens
     * FullScreenDialog.
     */
    static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

        /**
         * Kept as an Activity because the image tap needs its framework FragmentManager to show
         * FullScreenDialog.
         */
        private final Activity mContext;
        private final List<Chat> mChat;
        private final String current_user_id;

        MessageAdapter(Activity mContext, List<Chat> mChat, String current_user_id) {
            this.mContext = mContext;
            this.mChat = mChat;
            this.current_user_id = current_user_id;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Chat chat = mChat.get(position);

            // The side depends only on the sender: any message not sent by current_user_id is
            // drawn on the left.
            if (chat.getSender().equals(current_user_id)) {
                holder.message_layout.setGravity(Gravity.END);
                holder.show_message.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                holder.show_message.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                holder.message_layout.setGravity(Gravity.START);
                holder.show_message.setBackgroundColor(Color.parseColor("#E4E4E4"));
                holder.show_message.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }

            // For image messages, the message field holds the picture address that Picasso loads,
            // with the load drawable as placeholder. Both branches set the visibility of both
            // views and the click listener, because a recycled holder can still carry the other
            // type's state.
            if (chat.getType().equals("image")) {
                holder.show_message.setVisibility(View.GONE);
                holder.show_image.setVisibility(View.VISIBLE);
                Picasso.get().load(chat.getMessage()).placeholder(R.drawable.load).into(holder.show_image);
                holder.show_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The dialog gets the image address under "KEY" and the sender's id, not a
                        // name, under "Name".
                        bundle.putString("KEY", chat.getMessage());
                        bundle.putString("Name", chat.getSender());
                        FullScreenDialog dialog = new FullScreenDialog();
                        dialog.setArguments(bundle);
                        dialog.show(mContext.getFragmentManager().beginTransaction(), FullScreenDialog.TAG);
                    }
                });
            } else {
                holder.show_image.setVisibility(View.GONE);
                holder.show_image.setOnClickListener(null);
                holder.show_message.setVisibility(View.VISIBLE);
                holder.show_message.setText(chat.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return mChat.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout message_layout;
            TextView show_message;
            ImageView show_image;

            ViewHolder(View itemView) {
                super(itemView);
                message_layout = itemView.findViewById(R.id.message_layout);
                show_message = itemView.findViewById(R.id.show_message);
                show_image = itemView.findViewById(R.id.show_image);
            }
        }
    }
}
