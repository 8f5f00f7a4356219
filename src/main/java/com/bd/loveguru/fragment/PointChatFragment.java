package com.bd.loveguru.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bd.loveguru.R;
import com.bd.loveguru.fragmentDialog.DailyBonusFragmentDialog;

/**
 * "Points" tab of ChatFragment (also placed by HomeActivity for "info"="point"). It opens the
 * full-screen DailyBonusFragmentDialog when first placed; its button opens it again after the
 * dialog was closed.
 */
public class PointChatFragment extends Fragment {

    public PointChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_chat, container, false);

        Button dailyBonus = view.findViewById(R.id.btn_daily_bonus);
        dailyBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailyBonus();
            }
        });

        // After recreation the activity's fragment manager restores an open dialog itself.
        if (savedInstanceState == null) {
            showDailyBonus();
        }
        return view;
    }

    /**
     * Shows the daily-bonus dialog through the activity's (framework) fragment manager, as
     * DailyBonusFragmentDialog is an android.app.DialogFragment.
     */
    private void showDailyBonus() {
        DailyBonusFragmentDialog dialog = new DailyBonusFragmentDialog();
        dialog.show(getActivity().getFragmentManager().beginTransaction(), DailyBonusFragmentDialog.TAG);
    }
}
