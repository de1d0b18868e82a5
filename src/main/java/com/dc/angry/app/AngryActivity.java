/*
 * Forwards the activity's lifecycle callbacks to the android service's lifecycle dispatcher,
 * always after the platform's own callback has run. Each callback looks the service up again and
 * does nothing more when none is found.
 */
package com.dc.angry.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.arch.tuple.Tuple3;

/**
 * The game's activity, entered from StartupActivity: it makes itself the android service's
 * current activity and raises its onCreate, onResume and onActivityResult events there.
 */
public class AngryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAndroidService service = ServiceFinderProxy.findService(IAndroidService.class);
        if (service != null) {
            // initActivity comes before the onCreate dispatch, so when that event fires this
            // activity has already been handed to the service.
            service.initActivity(this);
            service.getLifeCycleDispatcher().getOnCreate().dispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IAndroidService service = ServiceFinderProxy.findService(IAndroidService.class);
        if (service != null) {
            service.getLifeCycleDispatcher().getOnResume().dispatch(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IAndroidService service = ServiceFinderProxy.findService(IAndroidService.class);
        if (service != null) {
            // The event carries a single value, so the three arguments are packed in call order:
            // item1 is the request code, item2 the result code, item3 the data intent, which
            // Android may pass as null.
            service.getLifeCycleDispatcher().getOnActivityResult().dispatch(new Tuple3<>(requestCode, resultCode, data));
        }
    }
}
