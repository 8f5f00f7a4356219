// Stand-in for the toast library com.valdesekamdem.library.mdtoast.MDToast, not the real library.
// Only the members this app calls: the text is shown as a plain android Toast; the type (which
// picks the real library's styling) is accepted and not used.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /** The app passes this constant or the literal 1 for the same "success" toast. */
    public static final int TYPE_SUCCESS = 1;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }
}
