package com.dc.angry.plugin_dc_protocol.dialog;

import android.app.Activity;

import com.dc.angry.plugin_dc_protocol.base.BaseDialog;

/**
 * Shows the protocol dialogs on their activity's UI thread and closes them.
 */
public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is shown over an activity that is finishing.
     */
    public void show(BaseDialog dialog) {
        Activity activity = dialog.getActivity();
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        });
    }

    public void dismiss(BaseDialog dialog) {
        dialog.dismiss();
    }
}
