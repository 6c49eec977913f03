/* Stand-in for RongCloud io.rong.imkit.notification.RongNotificationManager (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();
    private Application application;

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void clearAllNotification() {
        if (application != null) {
            ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
