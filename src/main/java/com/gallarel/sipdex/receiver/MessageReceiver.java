/*
 * Turns push text messages into an incoming-call notification while the app is in the background.
 * onTextMessage parses the message's JSON custom content. A "stop" type cancels the shown
 * notification; any other type posts a high-priority, insistent notification with the bundled ring
 * sound that opens MainActivity. Every notification uses one tag and id pair, so a new call
 * replaces the previous one and cancelNotify can remove it from elsewhere. The other push
 * callbacks are left empty.
 */
package com.gallarel.sipdex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Created once per receiver instance on Android O and later; its name carries the caller of
     * the message that created it.
     */
    private NotificationChannel notificationChannel;
    private static String channelId = "com.gallarel.sipdex.push";
    private static int notifyId = 100;
    private static String notifyTag = "sipdexTag";

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // In the foreground the push server is told the user is active and nothing is shown; in
        // the background nothing is shown if the user switched push off.
        if(SIPApplication.isForeground()){
            PushServer.getInstance().setActive(true);
            return;
        }else if(!PushServer.getInstance().isOpenPush()){
            return;
        }
        try {
            // getString throws JSONException when callerNumber, callerName or type is missing, and
            // the catch then drops the message without any notification.
            JSONObject jo = new JSONObject(xgPushTextMessage.getCustomContent());
            String callInfo = jo.getString("callerNumber");
            String callerName = jo.getString("callerName");
            // A non-empty caller name replaces the number in the title: number 1001 with name
            // Reception gives "Incoming Call:Reception", and with an empty name gives "Incoming
            // Call:1001".
            if(!(callerName == null | callerName.length()==0)){
                callInfo = callerName;
            }
            String type = jo.getString("type");

            Uri uri = Uri.parse("android.resource://"+context.getPackageName()+"/"+ R.raw.ring);
            NotificationManager nm =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels with the same tag and id used by notify below, which removes the ringing
            // call notification.
            if(type.equals("stop")){

                nm.cancel(notifyTag, notifyId);
                return;
            }


            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent
            // whose extras are refreshed.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel==null) {
               notificationChannel = new NotificationChannel(channelId,
                        "Incoming Call:"+callInfo, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("miscellaneous");

                if (nm != null) {
                    nm.createNotificationChannel(notificationChannel);
                }
            }

            Notification notification = new NotificationCompat.Builder(context,channelId)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("Incoming Call:"+callInfo)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.push)
                    .setContentIntent(pi)
                    .setSound(uri)
                    .build();
            // FLAG_INSISTENT makes the ring sound repeat until the notification is cancelled or
            // the notification shade is opened.
            notification.flags |= Notification.FLAG_INSISTENT;
            nm.notify(notifyTag,notifyId, notification);



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the call notification by the same tag and id as onTextMessage; PushServer reaches it
     * through cancelAllPush.
     */
    public static  void cancelNotify(Context context){
        NotificationManager nm =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyTag,notifyId);
    }
    public static void cancel(){

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }



}
