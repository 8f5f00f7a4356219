/*
 * Hosts the video section: a toolbar with a search entry and three tab labels that each swap a
 * child fragment into R.id.fragment_layout2. On creation it shows the new-update list, wires the
 * tabs to onClick, and registers a back handler that reopens HomeActivity with "info" set to
 * "video" and then finishes the current activity. A tab tap restyles all three labels so that only
 * the tapped one has the txt_shape background and white text.
 */
package com.bd.loveguru.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.VideoSearchActivity;
import com.bd.loveguru.R;

public class VideoFragment extends Fragment implements View.OnClickListener {
    FragmentManager fragmentManager;
    private TextView fragmentUpdate;
    private TextView fragmentRandom;
    private TextView search,fragmentTrending;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_video, container, false);

        // The cast requires the host activity to be an AppCompatActivity.
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);


        search=toolbar.findViewById(R.id.serachInput);
        fragmentUpdate=v.findViewById(R.id.new_update);
        fragmentRandom=v.findViewById(R.id.random);
        fragmentTrending=v.findViewById(R.id.trending);


        fragmentUpdate.setOnClickListener(this);
        fragmentRandom.setOnClickListener(this);
        fragmentTrending.setOnClickListener(this);

        // Shows the first child. Tab styles are not changed here, so the layout's own styling
        // decides which label looks selected at first.
        loadFragment(new NewUpdateVideoFragment());

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoSearchActivity.class));

            }
        });


        // Enabled from the start. Because it is registered with this fragment as lifecycle owner,
        // it is active only while the fragment is started and is removed when the fragment is
        // destroyed.
        OnBackPressedCallback callback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent=new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("info","video");
                startActivity(intent);
                // Finishing after the start means back does not return to this activity.
                getActivity().finish();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(VideoFragment.this,callback);


        return v;
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id not matched below, which leads to the log branch.
        Fragment fragment=null;

        // Each case gives the other two labels a transparent background and the shared unselected
        // text colour, then marks the tapped label.
        switch (v.getId()){
            case R.id.new_update:
                fragment=new NewUpdateVideoFragment();

                fragmentRandom.setBackgroundColor(Color.TRANSPARENT);
                fragmentRandom.setTextColor(Color.parseColor("#F48B8F"));
                fragmentTrending.setBackgroundColor(Color.TRANSPARENT);
                fragmentTrending.setTextColor(Color.parseColor("#F48B8F"));

                fragmentUpdate.setBackgroundResource(R.drawable.txt_shape);
                fragmentUpdate.setTextColor(Color.parseColor("#FFFFFF"));


                break;

            case R.id.random:
                fragment=new RandomVideoFragment();

                fragmentUpdate.setBackgroundColor(Color.TRANSPARENT);
                fragmentUpdate.setTextColor(Color.parseColor("#F48B8F"));
                fragmentTrending.setBackgroundColor(Color.TRANSPARENT);
                fragmentTrending.setTextColor(Color.parseColor("#F48B8F"));
                fragmentRandom.setBackgroundResource(R.drawable.txt_shape);
                fragmentRandom.setTextColor(Color.parseColor("#FFFFFF"));
                break;

            case R.id.trending:
                fragment=new TrendingVideoFragment();

                fragmentRandom.setBackgroundColor(Color.TRANSPARENT);
                fragmentRandom.setTextColor(Color.parseColor("#F48B8F"));
                fragmentUpdate.setBackgroundColor(Color.TRANSPARENT);
                fragmentUpdate.setTextColor(Color.parseColor("#F48B8F"));

                fragmentTrending.setBackgroundResource(R.drawable.txt_shape);
                fragmentTrending.setTextColor(Color.parseColor("#FFFFFF"));

                break;
        }

        if(fragment!=null){
            // Uses the activity's fragment manager rather than the child one. replace drops
            // whatever the container holds, and no back stack entry is added, so back goes to the
            // handler above.
            fragmentManager=getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_layout2,fragment).commit();

        }
        else {
            Log.e("fff","Error in creating fragment");

        }


    }

    /**
     * Does the same replace as onClick and returns false only when given null.
     */
    private boolean loadFragment(Fragment fragment){

        if(fragment!=null){

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout2,fragment).commit();
            return  true;

        }
        return false;
    }
}
