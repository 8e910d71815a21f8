/*
 * Reacts to call state events from the SIP engine and starts outgoing audio, video and conference
 * calls, keeping per-device rules for call forwarding and do-not-disturb. One instance, created by
 * init, subscribes to SIPModel.getSIP in its constructor, so init must run before getInstance
 * returns anything. An incoming call is forwarded when a forward number is set, else may be
 * rejected as busy inside the do-not-disturb window, else an audio call opens the call screen and
 * a video call is hung up. When a call ends its details go into the call record database. Settings
 * are loaded from SPUtils at construction and written back by each setter.
 */
package com.gallarel.sipdex.sip;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.contract.call.AudioCallActivity;
import com.gallarel.sipdex.contract.call.VideoCallActivity;
import com.gallarel.sipdex.contract.call.VideoConferenceActivity;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.utils.SPUtils;
import com.gallarel.sipdex.utils.UIUtils;

import java.util.Date;

public class SIPCallManager implements ISIP.CallStateListener {

    /**
     * Set only by init; getInstance returns null until then, and a later init replaces the
     * instance.
     */
    private static volatile SIPCallManager mInstance;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private String mMoveNumber;
    private boolean openDnd;
    private int dndStartTime;
    private int dndEndTime;
    private String mOpenNumber;
    private String mCloseNumber;

    private static String SP_MOVE_CALL_NUMBER = "move_call_number";
    private static String SP_DND_START_TIME = "dnd_start_time";
    private static String SP_DND_END_TIME = "dnd_end_time";
    private static String SP_DND_OPEN = "dnd_open";
    private static String SP_MOVE_CALL_OPEN_NUMBER = "move_call_open_number";
    private static String SP_MOVE_CALL_CLOSE_NUMBER = "move_call_close_number";

    private SIPCallManager(Context context) {
        this.mContext = context;
        // This subscription is what routes engine call events into onCallStateChanged; nothing
        // else in this class adds the listener.
        SIPModel.getSIP(mContext).addCallStateListener(this);

        mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        initSP();
    }

    /**
     * Reads persisted settings; stored empty strings become null so that null is the single "not
     * configured" value for the three numbers.
     */
    private void initSP() {
        openDnd = SPUtils.getInstance().getBoolean(SP_DND_OPEN, false);
        dndStartTime = SPUtils.getInstance().getInt(SP_DND_START_TIME, 0);
        dndEndTime = SPUtils.getInstance().getInt(SP_DND_END_TIME, 0);
        mMoveNumber = SPUtils.getInstance().getString(SP_MOVE_CALL_NUMBER, "");
        mOpenNumber = SPUtils.getInstance().getString(SP_MOVE_CALL_OPEN_NUMBER, "");
        mCloseNumber = SPUtils.getInstance().getString(SP_MOVE_CALL_CLOSE_NUMBER, "");
        // This matters for mMoveNumber: handelInComingStatus forwards every incoming call while it
        // is non-null, and setMoveNumber stores a cleared number as an empty string.
        if (mMoveNumber.length() == 0) {
            mMoveNumber = null;
        }
        if (mOpenNumber.length() == 0) {
            mOpenNumber = null;
        }
        if (mCloseNumber.length() == 0) {
            mCloseNumber = null;
        }
    }

    public static void init(Context context) {
        mInstance = new SIPCallManager(context);
    }

    public static SIPCallManager getInstance() {
        return mInstance;
    }

    //通话状态变化处理
    @Override
    public void onCallStateChanged(ISIP.CallStateListener.CallState state, Bundle data) {
        Log.d("SipCall", "[SIPCallManager]onCallStateChanged " + state);
        switch (state) {
            case ALERTING:
                handleAlertingStatus(data);
                break;
            case INCOMING:
                handelInComingStatus(data);
                break;
            case ACTIVE:
                handleActiveStatus(data);
                break;
            case CONNECTING:
                handleConnectingStatus(data);
                break;
            case DISCONNECTING:
                handleDisconnectingStatus(data);
                break;
            case DISCONNECTED:
                handleDisconnectedStatus(data);
                break;
            // IDLE follows DISCONNECTED, which has already recorded the call.
            case IDLE:
                break;
            case DIALING:
                handelDialingStatus(data);
                break;
            case TRANSFERFAILE:
                handleTransferFaileStatus(data);
                break;
            default:
                break;
        }
    }

    //确认去拨打音频电话
    public boolean audioCall(Activity activity, String number) {

        if (SIPModel.getSIP(mContext).getRegisterState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            String msg = mContext.getString(R.string.error_dial_fail_no_account);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }
        if (SIPModel.getSIP(mContext).getCurrentAccount() == null) {
            String msg = mContext.getString(R.string.error_dial_fail_no_account);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }

        if (SIPModel.getSIP(mContext).getCurrentAccount().getState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            String msg = mContext.getString(R.string.error_dial_fail_no_account);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }

        if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
            Intent intent = new Intent(mContext, AudioCallActivity.class);
            intent.putExtra("audio_call_number", number);
            intent.putExtra("audio_call_incoming", false);
            MainActivity.startIntent(intent);
            return true;
        }
        return false;
    }

    //去拨打视频电话
    public boolean videoCall(Activity activity, String number) {

        if (SIPModel.getSIP(mContext).getRegisterState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            String msg = mContext.getString(R.string.error_dial_fail_no_account);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }
        if (Camera.getNumberOfCameras() == 0) {
            String msg = mContext.getString(R.string.error_dial_no_camera);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }

        if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
            Intent intent = new Intent(mContext, VideoCallActivity.class);
            intent.putExtra("video_call_number", number);
            intent.putExtra("video_call_incoming", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    //拨打视频会议
    public boolean videoConference(Activity activity, String number) {

        if (SIPModel.getSIP(mContext).getRegisterState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            String msg = mContext.getString(R.string.error_dial_conference_fail_no_account);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }
        if (Camera.getNumberOfCameras() == 0) {
            String msg = mContext.getString(R.string.error_dial_no_camera);
            UIUtils.showToastDialog(activity, msg, UIUtils.TOAST_DELAY_SHORT);
            return false;
        }

        if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
            Intent intent = new Intent(mContext, VideoConferenceActivity.class);
            intent.putExtra("video_conference_number", number);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.startIntent(intent);
            return true;
        }
        return false;
    }

    private void handelDialingStatus(Bundle data) {

    }

    //来电话
    private void handelInComingStatus(Bundle data) {
        if (mMoveNumber != null) {
            SIPModel.getSIP(mContext).moveCallTo(mMoveNumber);
            return;
        }

        if (isOpenDnd()) {
            // Start and end both zero means do-not-disturb covers the whole day, so every incoming
            // call is rejected as busy.
            if (dndEndTime == 0 && dndStartTime == 0) {
                SIPModel.getSIP(mContext).hangup(ISIP.HANGUP_REASON_USER_BUSY);
                return;
            } else {
                Date date = new Date();
                int hour = date.getHours();
                int minuter = date.getMinutes();
                // Times are minutes since midnight: 570 gives startHour 9 and startMinuter 30.
                int startHour = dndStartTime / 60;
                int startMinuter = dndStartTime % 60;
                int endHour = dndEndTime / 60;
                int endMinuter = dndEndTime % 60;


                boolean isInDndTime = false;
                // A start after the end crosses midnight: 22:00 to 07:00 holds 23:10 and 06:30.
                // For 09:30 to 11:15, 10:05 matches on the hour alone and 11:20 fails the minute test.
                if (dndStartTime > dndEndTime) {
                    // Both ends are inclusive here, so with 1320 to 420 a call at exactly 07:00
                    // (420 minutes) is still rejected.
                    isInDndTime = hour * 60 + minuter >= dndStartTime || hour * 60 + minuter <= dndEndTime;
                } else if (hour > startHour && hour < endHour) {
                    isInDndTime = true;

                } else if (hour >= startHour && hour <= endHour) {
                    // 分钟只在起止小时内比较
                    if ((hour > startHour || minuter >= startMinuter) && (hour < endHour || minuter <= endMinuter)) {
                        isInDndTime = true;
                    }
                }
                if (isInDndTime) {
                    SIPModel.getSIP(mContext).hangup(ISIP.HANGUP_REASON_USER_BUSY);
                    return;
                }
            }
        }


        // getCurrentCall must be non-null here; audio calls open the incoming call screen, video
        // calls are refused with a plain hangup.
        if (!SIPModel.getSIP(mContext).getCurrentCall().isVideo()) {
            Intent intent = new Intent(mContext, AudioCallActivity.class);
            intent.putExtra("audio_call_incoming", true);
            MainActivity.startIntent(intent);
        } else {
            SIPModel.getSIP(mContext).hangup();
        }
    }

    private void handleActiveStatus(Bundle data) {
    }

    private void handleConnectingStatus(Bundle data) {
    }

    private void handleAlertingStatus(Bundle data) {
    }

    private void handleDisconnectingStatus(Bundle data) {

    }

    /**
     * Each DISCONNECTED event writes one record built from getCurrentCall, so the engine must
     * still report the ended call at this point.
     */
    private void handleDisconnectedStatus(Bundle data) {
        saveCallRecord();
    }

    private void handleTransferFaileStatus(Bundle data) {

    }

    /**
     * Builds an ongoing call notification whose tap reopens the matching screen: conference or
     * one-to-one video for video calls, audio otherwise. FLAG_NO_CLEAR and FLAG_ONGOING_EVENT stop
     * the user from dismissing it.
     */
    private Notification getCallNotification(String title, String content, boolean isOnCall) {
        Notification.Builder builder = new Notification.Builder(mContext);
        Intent intent;
        if (SIPModel.getSIP(mContext).getCurrentCall().isVideo()) {
            if (SIPModel.getSIP(mContext).getCurrentCall().isConference()) {
                intent = new Intent(mContext, VideoConferenceActivity.class);
            } else {
                intent = new Intent(mContext, VideoCallActivity.class);
            }
        } else {
            intent = new Intent(mContext, AudioCallActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means notifications for the same screen reuse
        // one PendingIntent instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.dialer_ic_audio_call)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("sip_foreground_service_channel");
        } else {
            // Before Android O there are no channels, so silence is set on the notification
            // itself: no sound, a zero-length vibration and lights off.
            builder.setVibrate(null)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setLights(0, 0, 0);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Channels exist only from Android O (API 26); IMPORTANCE_MIN makes the channel's
     * notifications silent and low-priority.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = mContext.getString(R.string.foreground_service_channel_name);
            String description = mContext.getString(R.string.foreground_service_channel_description);
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static final String CHANNEL_ID = "sip_call_service_channel";

    /**
     * Formats seconds as MM:SS, prefixing unpadded hours only when there are any: 65 gives 01:05,
     * 3725 gives 1:02:05, and 0 stays 00:00.
     */
    public static String formatCallTime(int callTime) {
        String str = "00:00";
        int hour = callTime / 3600;
        int min = (callTime - (3600 * hour)) / 60;
        int sec = callTime % 60;
        if (callTime != 0) {

            String secStr = sec < 10 ? ":0" + sec : ":" + sec;
            str = min < 10 ? "0" + min + secStr : "" + min + secStr;
            if (hour != 0) {
                str = hour + ":" + str;
            }
        }
        return str;
    }

    /**
     * Like formatCallTime, but hours always show, padded to two digits, with spaced colons: 3725
     * gives 01 : 02 : 05.
     */
    public static String formatConferenceTime(int callTime) {
        String str = "00 : 00 : 00";
        int hour = callTime / 3600;
        int min = (callTime - (3600 * hour)) / 60;
        int sec = callTime % 60;
        if (callTime != 0) {

            String secStr = sec < 10 ? " : 0" + sec : " : " + sec;
            str = min < 10 ? "0" + min + secStr : "" + min + secStr;
            str = hour < 10 ? "0" + hour + " : " + str : hour + " : " + str;
        }
        return str;
    }

    /**
     * Reconstructs the call's start as now minus its duration, so period 90 dates the record 90000
     * ms before the save; Call.getDate is not used.
     */
    private void saveCallRecord() {

        Call call = SIPModel.getSIP(mContext).getCurrentCall();
        CallRecord record = new CallRecord();
        long date = System.currentTimeMillis() - call.getPeriod() * 1000;
        record.setDate(date);
        record.setPeriod(call.getPeriod());
        record.setIncoming(call.isIncoming());
        record.setMissed(call.isMissed());
        record.setNumber(call.getNumber());
        record.setVideo(call.isVideo());
        record.setLocal(call.getLocalAccount());
        record.setName(call.getName());
        SIPApplication app = (SIPApplication) mContext.getApplicationContext();
        // Inserts through the application's DAO session, so mContext's application must be a
        // SIPApplication or the cast throws.
        app.getDaoSession().getCallRecordDao().insert(record);
    }


    /**
     * Takes effect on the next incoming call; null clears forwarding and is stored as an empty
     * string, which initSP turns back into null.
     */
    public void setMoveNumber(String number) {
        mMoveNumber = number;
        SPUtils.getInstance().put(SP_MOVE_CALL_NUMBER, mMoveNumber == null ? "" : mMoveNumber);
    }

    public String getMoveNumber() {
        return mMoveNumber;
    }

    public boolean isOpenDnd() {
        return openDnd;
    }

    /**
     * Each do-not-disturb setter writes through to SPUtils at once, so the value survives restarts
     * through initSP.
     */
    public void setOpenDnd(boolean openDnd) {
        this.openDnd = openDnd;
        SPUtils.getInstance().put(SP_DND_OPEN, openDnd);
    }

    public int getDndStartTime() {
        return dndStartTime;
    }

    /**
     * Values are minutes since midnight, split into hour and minute by handelInComingStatus.
     */
    public void setDndStartTime(int dndStartTime) {
        this.dndStartTime = dndStartTime;
        SPUtils.getInstance().put(SP_DND_START_TIME, dndStartTime);
    }

    public int getDndEndTime() {
        return dndEndTime;
    }

    public void setDndEndTime(int dndEndTime) {
        this.dndEndTime = dndEndTime;
        SPUtils.getInstance().put(SP_DND_END_TIME, dndEndTime);
    }

    public String getOpenNumber() {
        return mOpenNumber;
    }

    /**
     * Stored under its own key; after a restart an empty stored value comes back as null.
     */
    public void setOpenNumber(String openNumber) {
        this.mOpenNumber = openNumber;
        SPUtils.getInstance().put(SP_MOVE_CALL_OPEN_NUMBER, mOpenNumber);
    }

    public String getCloseNumber() {
        return mCloseNumber;
    }

    public void setCloseNumber(String closeNumber) {
        this.mCloseNumber = closeNumber;
        SPUtils.getInstance().put(SP_MOVE_CALL_CLOSE_NUMBER, mCloseNumber);
    }
}
