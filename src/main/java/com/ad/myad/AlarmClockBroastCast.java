/*
 * Schedules a one-shot wake-up alarm and, when it fires, starts ServiceEngenie with the
 * "isStartAlarm" extra set, so the service can tell an alarm start from a normal start. Because
 * set delivers only once, another alarm comes only when startCheckData is called again.
 */
package com.ad.myad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrelix.common.Constants;

/**
 * Wakes ServiceEngenie some hours ahead; the service starts with isStartAlarm.
 */
public class AlarmClockBroastCast extends BroadcastReceiver {

    /**
     * Sets the next check Constants.CHECK_PERIOD minutes from now, replacing any earlier one.
     */
    public static void startCheckData(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit intent yield the same PendingIntent on every call,
        // so this set replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmClockBroastCast.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP counts from wall-clock time and wakes the device; the L suffix keeps the
        // minute-to-millisecond multiply in long arithmetic, so 60 minutes gives 3,600,000 ms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Constants.CHECK_PERIOD * 60000L, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ServiceEngenie.class);
        service.putExtra("isStartAlarm", true);
        context.startService(service);
    }
}
