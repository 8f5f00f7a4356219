package com.bd.loveguru.fragment;

import com.bd.loveguru.R;

/**
 * Page of the motivational category, shown as the small-write page shows its own.
 */
public class MotivationalFragment extends SmallWriteFragment {

    @Override
    String categoryKey() {
        return getString(R.string.motivational);
    }
}
