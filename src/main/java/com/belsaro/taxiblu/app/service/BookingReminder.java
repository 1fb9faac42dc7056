/*
 * Posts a reminder notification for a booking each time the service is started. It reads the start
 * address and booking date from the starting intent, parses the date with Joda-Time, prints it in
 * the device's default zone with a pattern from string resources, and builds a notification whose
 * tap opens the history screen. Each start is stopped by its own id once the notification is
 * posted, so nothing is kept between starts.
 */
package com.belsaro.taxiblu.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.gui.HistoryActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class BookingReminder extends Service{

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both extras are read without checks, so an intent with no extras bundle fails here with
        // a NullPointerException; the system never restarts this service with a null intent
        // (START_REDELIVER_INTENT below).
        String startAddress = intent.getExtras().getString(GlobalConstant.INTENT_EXTRA_START_ADDRESS);
        String bookingDate = intent.getExtras().getString(GlobalConstant.INTENT_EXTRA_BOOKING_DATE);

        PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(this, HistoryActivity.class), 0);
        // DateTime.parse accepts ISO-8601 text; a malformed date throws IllegalArgumentException
        // before any notification is built.
        DateTime bookingDateTime = new  DateTime(DateTime.parse(bookingDate));

        // The explicit default zone makes the printed time local to the device, whatever offset
        // the parsed date carried.
        String formatDate = DateTimeFormat.forPattern(getString(R.string.format_date_italy_ddMMYYYYHHmm)).withZone(DateTimeZone.getDefault()).print(bookingDateTime);
        Log.println("####formatDate### "+formatDate);

        Notification n  = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(getResources().getString(R.string.notification_booking_title))
                .setContentText(getResources().getString(R.string.notification_booking_text_1)+" "+formatDate)
                .setContentIntent(pending)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.notification_booking_text_1)+" "+formatDate+" "+getResources().getString(R.string.notification_booking_text_2)+" "+startAddress))
                .setSmallIcon(R.drawable.ic_launcher_notif)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id of 0 means a newer reminder replaces any one still shown, so at most one is
        // visible at a time.
        notificationManager.notify(0, n);

        // The reminder is shown, so this start is done; a process killed before this point gets
        // the same intent again.
        stopSelf(startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
