/*
 * Keeps the SIP connection alive from a foreground service that runs two schedules. On creation it
 * posts a minimal-importance ongoing notification. It arms a wake-up alarm that broadcasts a fixed
 * action 120 s later, and starts a Timer that sends a heartbeat every 60 s.
 * ServerConnectionReceiver builds the same broadcast, so it can re-arm the one-shot alarm after
 * this service has set it once. onDestroy removes the notification and cancels the timer.
 */
package com.gallarel.sipdex.contract.alive;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.sip.SIPModel;

import java.util.Timer;
import java.util.TimerTask;

public class SIPAliveService extends Service {

    /**
     * Both intervals are in milliseconds: 60 000 ms for the in-process timer and 120 000 ms for
     * the alarm, which ServerConnectionReceiver also reads when it re-arms.
     */
    final static int TIMER_SERVER_CONNECTION_INTERVAL = 60 * 1000;
    final static int ALARM_SERVER_CONNECTION_INTERVAL = 120 * 1000;

    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.foreground_service_message));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id that createNotificationChannel, called just above,
            // registers.
            builder.setChannelId("sip_foreground_service_channel");
        } else {
            // Before API 26 there is no channel importance, so vibration, sound and lights are
            // switched off on the notification itself.
            builder.setVibrate(null).setVibrate(new long[]{0L}).setSound(null).setLights(0, 0, 0);
        }
        // Id 100 is the same one onDestroy cancels.
        startForeground(100, builder.build());
        connectionToServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (null != manager) {
                manager.cancel(100);
            }
        }
        mTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; a new instance
        // runs onCreate again and so re-arms the alarm and restarts the timer.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; no client can bind to it.
        return null;
    }

    private void connectionToServer() {
        Intent intent = new Intent("com.xyt.sip.call.receiver.connection.server");
        // Request code 0 with this action yields the same PendingIntent the receiver builds, so
        // each newly set alarm replaces the pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (null != manager) {
            // From API 23 the one-shot alarm may fire in Doze, and API 19–22 use a plain exact
            // one-shot alarm. Older versions use a repeating alarm that starts immediately and
            // needs no re-arming.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_SERVER_CONNECTION_INTERVAL, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_SERVER_CONNECTION_INTERVAL, pendingIntent);
            } else {
                manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_SERVER_CONNECTION_INTERVAL, pendingIntent);
            }
        }
        connectionToServerByTimer();
    }

    private void connectionToServerByTimer() {
        mTimer = new Timer();
        // The first run is 60 s after creation and each later run follows 60 s after the last, on
        // the Timer's own background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each run keeps the SIP stack alive; the one timer runs every 60 s until
                // onDestroy cancels it.
                SIPModel.getSIP(getApplicationContext()).heartBeat(getApplicationContext());
            }
        }, TIMER_SERVER_CONNECTION_INTERVAL, TIMER_SERVER_CONNECTION_INTERVAL);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.foreground_service_channel_name);
            String description = getString(R.string.foreground_service_channel_description);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("sip_foreground_service_channel", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
