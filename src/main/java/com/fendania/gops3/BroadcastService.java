/*
 * Runs as a foreground service that, once created, posts a repeating task on a Handler. Each tick
 * broadcasts an Intent that carries the current time in milliseconds under "countdown", then
 * reschedules itself after intervalMillisec. onCreate both moves the service to the foreground and
 * starts the loop, while onDestroy removes the pending task and the notification with the same id
 * 1 that startForeground uses. A shared Singleton flag ends the loop: when getHARD_KILL() returns
 * 999, the task stops the service instead of rescheduling. START_STICKY and onTaskRemoved both
 * start the service again after it is killed or its task is removed.
 */
package com.fendania.gops3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Usługa pierwszoplanowa, która cyklicznie wysyła broadcast z aktualnym czasem.
 */

public class BroadcastService extends Service {

    private boolean DEBUG = true;
    private String TAG = "SERVICE";
    public static final String COUNTDOWN_BR = "com.fendania.gops3";

    public int minutes_TOTAL = 6 * 60;
    public int minutes_Q = 5;            // co ile minut puszczać powiadomienie
    /**
     * Computed once at construction from minutes_Q: 5 * 60 * 1000 = 300000 ms. Changing minutes_Q
     * afterwards does not alter the delay.
     */
    private long intervalMillisec = minutes_Q * 60  * 1000;

    /**
     * A single Intent is reused for every tick, so putExtra overwrites the previous "countdown"
     * value rather than adding a new one.
     */
    Intent intent = new Intent(COUNTDOWN_BR);
    /**
     * Created with the no-argument constructor, so the task runs on the looper of the thread that
     * instantiates the service.
     */
    private Handler handler = new Handler();
    private Runnable runnableCode;

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) Log.i(TAG, "Starting Foreground Service...");

        startForegroundService();

        runnableCode = new Runnable() {
            @Override
            public void run() {
                if (DEBUG) Log.i(TAG, "Wysłano sygnał zegara lokacji");

                // dla zakończenia usługi
                Singleton s = Singleton.getInstance();
                if ( s.getHARD_KILL() == 999 ) {
                    // Returning without postDelayed leaves no pending callback, so the loop ends
                    // here and stopSelf leads on to onDestroy.
                    stopSelf();
                } else {

                    intent.putExtra("countdown", System.currentTimeMillis());
                    sendBroadcast(intent);
                    handler.postDelayed(this, intervalMillisec);   //  it start again here
                }
            }
        };

        // The first tick runs as soon as the queue reaches it, not after one interval.
        handler.post(runnableCode);

    }

    private void startForegroundService() {
        String channelId = "BroadcastServiceChannel";
        NotificationChannel channel = new NotificationChannel(channelId, "Broadcast Service", NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name_full))
                .setContentText(getString(R.string.info_is_running))
                .setSmallIcon(R.drawable.icon_start)
                .setContentIntent(pendingIntent)
                .build();

        // Id 1 must match the cancel(1) in onDestroy, or the notification would not be removed.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.i(TAG, "onStartCommand: flags=" + flags + ", startId=" + startId);

        // Restart service if it gets killed
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "Service onDestroy");
        // Removing the callback first keeps a queued tick from broadcasting after the service is
        // gone.
        handler.removeCallbacks(runnableCode);
        stopForeground(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1); // Use the same ID (1) as the foreground notification
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) Log.i(TAG, "Service onBind");
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (DEBUG) Log.i(TAG, "Service onTaskRemoved");
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Starting this same class again brings the service back when the app task is removed;
        // onCreate then runs again and starts a new loop.
        startService(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }

}
