/*
 * Runs the main screen. It first checks for a session in SharedPreferences "userData", then the
 * "info" extra decides which fragment fills home_container. The category tabs swap fragments
 * inside this same activity and move the highlight through selectTab. The bottom navigation
 * buttons start a new HomeActivity with a new "info" value and finish the current one.
 * categoryTabs is the state that onCreate, onClick and selectTab share.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bd.loveguru.R;
import com.bd.loveguru.fragment.CategoryDialogueFragment;
import com.bd.loveguru.fragment.CategoryForamFragment;
import com.bd.loveguru.fragment.CategoryMessageFragment;
import com.bd.loveguru.fragment.CategoryPraiseFragment;
import com.bd.loveguru.fragment.CategoryReplyFragment;
import com.bd.loveguru.fragment.ChatFragment;
import com.bd.loveguru.fragment.EntertainmentFragment;
import com.bd.loveguru.fragment.LovedFragment;
import com.bd.loveguru.fragment.PointChatFragment;
import com.bd.loveguru.fragment.VideoFragment;

/**
 * Main screen. Without a stored session it opens LoginActivity instead. The "info" extra picks
 * the part shown in home_container; without it the love-tips home is shown, whose row of five
 * category names places each category page. The bottom row opens the other parts.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the five category tabs in display order. Index 0, the message tab, is highlighted when
     * the home part opens.
     */
    private TextView[] categoryTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        // Both the id key and the token key must be present; if either is missing, the user goes
        // to login. The return stops the rest of onCreate from looking up views in a layout that
        // was never set.
        if (!(prefs.contains("user_id_key") && prefs.contains("user_token_key"))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);

        categoryTabs = new TextView[]{findViewById(R.id.tab_message), findViewById(R.id.tab_foram),
                findViewById(R.id.tab_praise), findViewById(R.id.tab_reply), findViewById(R.id.tab_dialogue)};
        for (TextView tab : categoryTabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_entertain).setOnClickListener(this);
        findViewById(R.id.nav_video).setOnClickListener(this);
        findViewById(R.id.nav_chat).setOnClickListener(this);
        findViewById(R.id.nav_loved).setOnClickListener(this);

        String info = getIntent().getStringExtra("info");
        Fragment part = null;
        // Some parts accept two spellings of the extra: "entertain" and "entertainment" both give
        // EntertainmentFragment. An unknown value leaves part null, and nothing is committed. Only
        // the home branch makes home_tabs visible.
        if (info == null || info.equals("home")) {
            findViewById(R.id.home_tabs).setVisibility(View.VISIBLE);
            selectTab(categoryTabs[0]);
            part = new CategoryMessageFragment();
        } else if (info.equals("entertain") || info.equals("entertainment")) {
            part = new EntertainmentFragment();
        } else if (info.equals("video") || info.equals("videov")) {
            part = new VideoFragment();
        } else if (info.equals("chat")) {
            part = new ChatFragment();
        } else if (info.equals("loved")) {
            part = new LovedFragment();
        } else if (info.equals("point")) {
            part = new PointChatFragment();
        }
        // When the activity is recreated, the fragment manager restores the fragment already in
        // home_container. A new part is therefore committed only on first creation, and the one
        // built here is dropped.
        if (part != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, part).commit();
        }
    }

    @Override
    public void onClick(View v) {
        Fragment category = null;
        String info = null;
        // Tab ids give a fragment to swap in, and navigation ids give an "info" value for a
        // restart. Any other id leaves both null, and the click does nothing.
        switch (v.getId()) {
            case R.id.tab_message:
                category = new CategoryMessageFragment();
                break;
            case R.id.tab_foram:
                category = new CategoryForamFragment();
                break;
            case R.id.tab_praise:
                category = new CategoryPraiseFragment();
                break;
            case R.id.tab_reply:
                category = new CategoryReplyFragment();
                break;
            case R.id.tab_dialogue:
                category = new CategoryDialogueFragment();
                break;
            case R.id.nav_home:
                info = "home";
                break;
            case R.id.nav_entertain:
                info = "entertainment";
                break;
            case R.id.nav_video:
                info = "video";
                break;
            case R.id.nav_chat:
                info = "chat";
                break;
            case R.id.nav_loved:
                info = "loved";
                break;
        }
        if (category != null) {
            // The cast holds because only the five tab TextViews map to a category fragment.
            selectTab((TextView) v);
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, category).commit();
        } else if (info != null) {
            // Each part opens in a fresh HomeActivity, as the parts' own back handlers do.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
            finish();
        }
    }

    private void selectTab(TextView selected) {
        for (TextView tab : categoryTabs) {
            // Passing 0 removes the background, so at most one tab, the selected one, keeps
            // txt_shape.
            tab.setBackgroundResource(tab == selected ? R.drawable.txt_shape : 0);
        }
    }
}
