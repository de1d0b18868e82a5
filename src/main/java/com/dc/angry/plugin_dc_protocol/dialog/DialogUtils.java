package com.dc.angry.plugin_dc_protocol.dialog;

import android.app.Activity;

import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.plugin_dc_protocol.base.BaseDialog;

/**
 * Builds and shows the protocol dialogs on their activity's UI thread, and closes them.
 */
public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The dialog is built and shown on the activity's UI thread, whatever thread asks. Nothing is
     * shown over an activity that is finishing.
     */
    public void show(Activity activity, Func0<? extends BaseDialog> dialog) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                dialog.call().show();
            }
        });
    }

    public void dismiss(BaseDialog dialog) {
        dialog.dismiss();
    }
}
