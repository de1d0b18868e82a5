package com.dc.angry.api.service.external;

/**
 * Local notifications shown at a given time.
 */
public interface ILocalPushService {

    void submitPolicyResult(boolean isAdopted);

    void addLocalNotification(LocalNotification notification);

    void removeLocalNotification(int identifier);

    void clearLocalNotifications();

    /**
     * showTime is in milliseconds since the epoch; identifier is what removeLocalNotification takes.
     */
    class LocalNotification {
        public int identifier;
        public long showTime;
        public String title;
        public String content;
    }
}
