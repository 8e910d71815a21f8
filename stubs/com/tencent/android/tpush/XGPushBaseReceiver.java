// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
// the receiver the app subclasses. A push arrives as a broadcast to it:
//   action  com.tencent.android.tpush.action.PUSH_MESSAGE   (ACTION_PUSH_MESSAGE)
//   extra   "custom_content" (EXTRA_CUSTOM_CONTENT): the message's custom content, a JSON string,
//           handed to onTextMessage as XGPushTextMessage.getCustomContent().
// For example: sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setClass(context, MessageReceiver.class)
//         .putExtra(EXTRA_CUSTOM_CONTENT, "{\"type\":\"call\",\"callerNumber\":\"1001\",\"callerName\":\"\"}"))
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
