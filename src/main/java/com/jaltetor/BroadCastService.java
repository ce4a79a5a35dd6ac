/*
 * Starts OrderFormService for any broadcast this receiver gets; onReceive never reads the incoming
 * intent's action or extras.
 */
package com.jaltetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastService extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Intent pushIntent = new Intent(context, OrderFormService.class);
        context.startService(pushIntent);
    }
}
