/*
 * Full-screen android.app.DialogFragment that shows one image under a titled toolbar. Both values
 * are read from static Common fields when the view is created, so callers must set them before
 * showing it. onCreate sets the full-screen style. onCreateView builds the toolbar and starts the
 * image load. onStart stretches the dialog window to fill the screen.
 */
package com.bd.loveguru.fragmentDialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.squareup.picasso.Picasso;

/**
 * Full-screen view of the image at {@link Common#IMAGE_LINK}, titled {@link Common#IMAGE_VIEW_TITLE};
 * the toolbar's back arrow closes it.
 */
public class ImageViewDialog extends DialogFragment {

    public static String TAG = "ImageViewDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, or the style is not applied to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_full_screen_dialog, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(Common.IMAGE_VIEW_TITLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView imageView = view.findViewById(R.id.show_img1);
        // The load drawable shows until Picasso finishes loading asynchronously and fills the
        // view.
        Picasso.get().load(Common.IMAGE_LINK).placeholder(R.drawable.load).into(imageView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog has been created, so it is sized here.
            // getDialog is null when the fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
