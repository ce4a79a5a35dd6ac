/*
 * onStartCommand reads the login from MyPref instead of GlobalVars, because at boot no activity
 * has filled GlobalVars. GetUpdates asks order_listing.php for the user's orders with filter 0 and
 * an empty search, and adds up their notify_counter values. Both paths end in stopSelf.
 */
package com.jaltetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Started by BroadCastService. For the login kept in "MyPref" it counts the updates on the user's
 * orders into GlobalVars.notifyCounter and, when there are any, posts one notification that opens
 * MainActivity. Signed out it does nothing. Either way it stops itself.
 */
public class OrderFormService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int userId = pref.getInt("user_id", 0);
        // user_id 0 is the signed-out value LoginActivity never stores. With no network call to
        // wait for, the service stops at once.
        if (userId == 0) {
            stopSelf();
        } else {
            // The arguments are passed as user, role, section and reordered in doInBackground. For
            // user 2, role 3 and section 2, the post sends role_id 3, section_id 2 and user_id 2.
            new GetUpdates().execute(userId, pref.getInt("role_id", 0), pref.getInt("section_id", 0));
        }
        // START_NOT_STICKY means the system does not recreate the service if it is killed before
        // it stops itself.
        return START_NOT_STICKY;
    }

    public class GetUpdates extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... login) {
            // Filter 0 is the value the "all" footer button sets, so every order of the user is
            // counted.
            return GlobalVars.post(getString(R.string.domain_url) + "order_listing.php",
                    "role_id", login[1], "section_id", login[2], "user_id", login[0],
                    "filter", 0, "search", "");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray orders = new JSONArray(result);
                int count = 0;
                for (int i = 0; i < orders.length(); i++) {
                    // A missing notify_counter throws. The whole count is then dropped:
                    // notifyCounter keeps its old value and nothing is posted.
                    count += orders.getJSONObject(i).getInt("notify_counter");
                }
                GlobalVars.notifyCounter = count;
                // A total of zero posts nothing and leaves GlobalVars.notification as it was.
                if (count > 0) {
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Creating a channel that already exists with the same id only updates it, so
                    // each run may call this.
                    manager.createNotificationChannel(new NotificationChannel("orders", "Order updates",
                            NotificationManager.IMPORTANCE_DEFAULT));
                    // Tapping the notification opens MainActivity, which itself chooses between
                    // home and About.
                    Intent open = new Intent(OrderFormService.this, MainActivity.class);
                    GlobalVars.notification = new Notification.Builder(OrderFormService.this, "orders")
                            .setSmallIcon(android.R.drawable.stat_notify_sync)
                            .setContentTitle(count + " order updates")
                            .setContentIntent(PendingIntent.getActivity(OrderFormService.this, 0, open,
                                    PendingIntent.FLAG_IMMUTABLE))
                            .setAutoCancel(true)
                            .build();
                    // The fixed id 1 makes a later run replace this notification instead of adding
                    // another.
                    manager.notify(1, GlobalVars.notification);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The service stops here on success, on zero updates and on a parse failure alike.
            stopSelf();
        }
    }
}
