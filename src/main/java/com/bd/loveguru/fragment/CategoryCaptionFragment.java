package com.bd.loveguru.fragment;

import com.bd.loveguru.R;

/**
 * Page of the caption category, shown as the small-write page shows its own.
 */
public class CategoryCaptionFragment extends SmallWriteFragment {

    @Override
    String categoryKey() {
        return getString(R.string.caption);
    }
}
