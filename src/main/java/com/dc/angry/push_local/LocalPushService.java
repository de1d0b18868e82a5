/*
 * Schedules local notifications on a Handler and posts them through the system NotificationManager
 * when they fall due. addLocalNotification turns showTime into a delay, keeps the runnable in
 * mDelayEvents under the notification identifier, and posts it; when it fires, the runnable shows
 * the notification and drops its own entry. removeLocalNotification and clearLocalNotifications
 * unschedule pending runnables and cancel notifications that are already shown. mAndroidService
 * must be assigned before onServiceStart, and mNotiManager is only set once the host's onCreate
 * event fires. Until then, showing and cancelling notifications do nothing.
 */
package com.dc.angry.push_local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.ILocalPushService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.log.Agl;

import java.util.HashMap;

@ServiceProvider(ILocalPushService.class)
class LocalPushService implements IServiceLifecycle<Object>, ILocalPushService {
    private static final String TAG = LocalPushService.class.getSimpleName();
    /**
     * The same ID names the channel created in showNotification and is passed to the builder, so
     * both must stay equal for notifications to land in that channel on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "100";
    private static final String CHANNEL_NAME = "activitys";

    /**
     * Package-private so the generated provider can assign it directly; onServiceStart and
     * showNotification dereference it without a null check.
     */
    IAndroidService mAndroidService;

    /**
     * Maps each identifier to its pending runnable, which is what lets removeLocalNotification and
     * removeCallbacks target one scheduled notification.
     */
    private final HashMap<Integer, Runnable> mDelayEvents = new HashMap<>();
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the service, and every runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private NotificationManager mNotiManager;

    @Override
    public void onServiceLoad(Object config) {

    }

    @Override
    public void onServiceStart() {
        // The manager is fetched lazily on the host's onCreate event rather than here, presumably
        // when the context becomes usable.
        mAndroidService.getLifeCycle().getOnCreate().subscribe(value -> {
            mNotiManager = (NotificationManager) mAndroidService.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        });

    }

    @Override
    public void onServiceUnload() {

    }

    @Override
    public void submitPolicyResult(boolean isAdopted) {

    }

    @Override
    public void addLocalNotification(LocalNotification notification) {
        long currTime = System.currentTimeMillis();
        long showTime = notification.showTime;
        // For example, a showTime 10000 ms after now gives a delay of 10000. A showTime already in
        // the past gives a negative delay, which Handler clamps to zero, so it shows on the next
        // loop turn.
        long delay = showTime - currTime;

        Runnable runnable = () -> {
            showNotification(notification);
            // Removing the entry after showing keeps the map limited to notifications that are
            // still pending.
            mDelayEvents.remove(notification.identifier);
            Agl.d(TAG + " addLocalNotification timeout id = %d, size = %d", notification.identifier, mDelayEvents.size());
        };

        // A notification still pending under the same identifier is replaced: its runnable is
        // unscheduled, so only the newer one is shown.
        Runnable replaced = mDelayEvents.put(notification.identifier, runnable);
        if (replaced != null) {
            mHandler.removeCallbacks(replaced);
        }

        mHandler.postDelayed(runnable, delay);
        Agl.d(TAG + " addLocalNotification id = %d, size = %d", notification.identifier, mDelayEvents.size());
    }

    @Override
    public void removeLocalNotification(int identifier) {
        Runnable runnable = mDelayEvents.get(identifier);
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
            mDelayEvents.remove(identifier);
        }

        // Runs even when nothing was pending, so a notification already on screen under this
        // identifier is also dismissed.
        if (mNotiManager != null) {
            mNotiManager.cancel(identifier);
        }
    }

    @Override
    public void clearLocalNotifications() {
        // A null token removes every callback and message posted to this Handler, not only the
        // runnables held in mDelayEvents.
        mHandler.removeCallbacksAndMessages(null);
        mDelayEvents.clear();

        if (mNotiManager != null) {
            mNotiManager.cancelAll();
        }
    }

    private void showNotification(LocalNotification notification) {
        Context context = mAndroidService.getContext();

        Intent activityIntent = mAndroidService.getActivity().getIntent();
        // Targets the current activity's class and copies its launch action and categories, so a
        // tap reopens the app the way it was launched. CLEAR_TOP brings an existing instance
        // forward rather than stacking a new one.
        Intent resultIntent = new Intent(context, mAndroidService.getActivity().getClass());
        resultIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setAction(activityIntent.getAction());

        if (activityIntent.getCategories() != null) {
            for (String category : activityIntent.getCategories()) {
                resultIntent.addCategory(category);
            }
        }

        int piFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            piFlag |= PendingIntent.FLAG_IMMUTABLE;//Android 12强制要求flag
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent slot, and each new one updates the previous.
        PendingIntent contentIntent = PendingIntent.getActivity(mAndroidService.getContext(),
                0, resultIntent, piFlag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mAndroidService.getContext(), CHANNEL_ID);
        // android 8.0 添加渠道参数
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (mNotiManager != null) {
                // Called on every show. Creating a channel whose ID already exists does not
                // duplicate it.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotiManager.createNotificationChannel(notificationChannel);
            }
        }

        // Looks for the launcher icon among mipmaps, then drawables. If neither exists, imageId
        // stays 0.
        int imageId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        if (imageId == 0) {
            imageId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        }

        builder.setContentTitle(notification.title)
                .setContentText(notification.content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(imageId)
                .setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        if (mNotiManager != null) {
            // Using identifier as the notification ID means a later notification with the same
            // identifier replaces the shown one, and cancel(identifier) can dismiss it.
            mNotiManager.notify(notification.identifier, builder.build());
        }
    }
}
