/*
 * Continues the keep-alive alarm chain. Each broadcast sends one SIP heartbeat and, on API 19 and
 * above, schedules the next broadcast of the same action 120 s ahead, because the exact alarms
 * used there fire only once.
 */
package com.gallarel.sipdex.contract.alive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.gallarel.sipdex.sip.SIPModel;

public class ServerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SipCall", "[ServerConnectionReceiver] onReceive");
        SIPModel.getSIP(context).heartBeat(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent("com.xyt.sip.call.receiver.connection.server");
        // Matches the PendingIntent SIPAliveService builds, so this replaces any pending alarm; a
        // delivery at time t sets the next one for t + 120 000 ms.
        PendingIntent restartPendingIntent = PendingIntent.getBroadcast(context, 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (null != alarmManager) {
            // Below API 19 nothing is re-armed, since the service's setRepeating alarm repeats by
            // itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SIPAliveService.ALARM_SERVER_CONNECTION_INTERVAL, restartPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SIPAliveService.ALARM_SERVER_CONNECTION_INTERVAL, restartPendingIntent);
            }
        }
    }
}
