/*
 * BroadCastService starting OrderFormService on boot, and the service's two paths. The signed-in
 * test waits for stopSelf, because the count arrives from a real post; the signed-out path stops
 * synchronously.
 */
package com.jaltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Order updates after boot: BroadCastService and OrderFormService. */
public class OrderFormServiceTest extends StandInTest {
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void bootStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is queued on the main looper. Idling it runs the receiver, so the started
        // service is recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OrderFormService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signedInPostsTheSumOfTheUsersUpdates() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putInt("user_id", 2).putInt("role_id", 3).putInt("section_id", 2).commit();
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        OrderFormService service = Robolectric.buildService(OrderFormService.class).create().startCommand(0, 1).get();
        // stopSelf comes only after onPostExecute, so once it is seen the counter and the
        // notification are in place.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // 5 is the sum of notify_counter over this user's orders as the server answers them.
        assertEquals(5, GlobalVars.notifyCounter);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("5 order updates", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Identity, not equality: the posted notification is the very object the service kept in
        // GlobalVars.
        assertTrue(posted == GlobalVars.notification);
    }

    @Test
    public void signedOutPostsNothing() {
        OrderFormService service = Robolectric.buildService(OrderFormService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // This relies on GlobalVars.notification being null when the test starts.
        assertNull(GlobalVars.notification);
    }
}
