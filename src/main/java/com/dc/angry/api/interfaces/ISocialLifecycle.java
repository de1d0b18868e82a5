package com.dc.angry.api.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * A social SDK that is handed the activity results.
 */
public interface ISocialLifecycle {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
