/*
 * Hosts a two-tab chat screen with a chat-list tab and a points tab, and each tab swaps its
 * fragment into the fragment_layout3 container through the activity's fragment manager.
 * onCreateView registers a back-press handler, wires both tab labels to onClick through inti, and
 * puts the chat list in place on first creation. Switching tabs recolors the labels, their
 * underline views and their compound drawables so that only the chosen tab is highlighted.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.R;

public class ChatFragment extends Fragment implements View.OnClickListener{
    private TextView fragmentChatList, fragmentDailyPoint;
    private View viewChatList, viewDailyPoint;
    FragmentManager fragmentManager;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_chat, container, false);

        // Enabled from the start: a back press opens HomeActivity with the extra info set to chat
        // and finishes the hosting activity. Because this fragment is the owner, the callback is
        // removed when the fragment's lifecycle is destroyed.
        OnBackPressedCallback callback=new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed() {
                Intent i=new Intent(mContext, HomeActivity.class);
                i.putExtra("info","chat");
                startActivity(i);
                getActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);

        inti(v);
        // Runs only on first creation; after a recreation the fragment manager restores the tab
        // fragment that was showing, and adding one here would replace it with the chat list.
        if (savedInstanceState == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            ChatListFragment chatFragment=new ChatListFragment();
            fragmentManager.beginTransaction().replace(R.id.fragment_layout3, chatFragment).commit();
        }

        return v;
    }

    /**
     * Must run before any tap, because onClick uses the label and underline fields set here.
     */
    public void inti(View view){
        fragmentChatList=view.findViewById(R.id.fragment_tv_chatList);
        fragmentDailyPoint=view.findViewById(R.id.fragment_tv_point);

        viewChatList=view.findViewById(R.id.view_chat_list);
        viewDailyPoint=view.findViewById(R.id.view_point);


        fragmentChatList.setOnClickListener(ChatFragment.this);
        fragmentDailyPoint.setOnClickListener(ChatFragment.this);
    }

    @Override
    public void onClick(View view) {
        // Stays null only for a view id not handled below, which leads to the log branch instead
        // of a transaction.
        Fragment fragment = null;
        switch (view.getId()) {

            case R.id.fragment_tv_chatList:
                fragment = new ChatListFragment();
                fragmentChatList.setTextColor(Color.parseColor("#D11D04"));
                viewChatList.setVisibility(View.VISIBLE);

                fragmentDailyPoint.setTextColor(Color.parseColor("#131313"));
                viewDailyPoint.setVisibility(View.GONE);

                setTextViewDrawableColor(fragmentDailyPoint, R.color.black);
                setTextViewDrawableColor(fragmentChatList, R.color.colorPrimary);
                break;

            case R.id.fragment_tv_point:
                fragment = new PointChatFragment();
                fragmentDailyPoint.setTextColor(Color.parseColor("#D11D04"));
                viewDailyPoint.setVisibility(View.VISIBLE);

                fragmentChatList.setTextColor(Color.parseColor("#131313"));
                viewChatList.setVisibility(View.GONE);

                setTextViewDrawableColor(fragmentDailyPoint, R.color.colorPrimary);
                setTextViewDrawableColor(fragmentChatList, R.color.black);
                break;
        }

        if (fragment != null) {
            // Each tap replaces the fragment in fragment_layout3 with a new instance, so tapping
            // the current tab again rebuilds it.
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_layout3, fragment).commit();
        } else {
           Log.e("fff","Error in creating fragment");
        }
    }

    /**
     * Tints every non-null compound drawable (left, top, right and bottom) with the given color
     * resource; SRC_IN keeps each drawable's shape and replaces its colors.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
