/*
 * Posts, updates and removes a single status-bar notification during a sync, always under id 56,
 * so each call replaces the one already shown and CancelNotification removes whichever is current.
 * Tapping the notification opens ServerSettings.
 */
package com.ie.dpsystems.specialprices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ie.dpsystems.abmserviceforms.ServerSettings;

// shows and updates the notification during the synch
public class SyncNotificationManager{
    public static void ShowNotification(Context context)
    {

        // Uses the same request code and target intent as ReportProgressNotification, so both
        // build an equivalent PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2,
                new Intent(context, ServerSettings.class),
                2);

        Notification notification = new NotificationCompat.Builder(context)
                .setTicker("Syncing...")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle("Syncing Data.")
                .setContentIntent(contentIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 56 lets later progress updates replace this notification in place.
        notificationManager.notify(56,notification);
    }

    public static void ReportProgressNotification(Context context, int index, int allItems)
    {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2,
                new Intent(context, ServerSettings.class),
                2);


        // Built anew on each call; with index 3 and allItems 10 the title reads "Synced 3 of 10"
        // and the bar is 30% full.
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker("Syncing...")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle("Synced " + Integer.toString(index) + " of " + Integer.toString(allItems))
                .setProgress(allItems,index,false)
                .setContentIntent(contentIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(56,notification);
    }

    public static void CancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 56 by either method above.
        notificationManager.cancel(56);
    }
}
