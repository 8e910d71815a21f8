// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
// a pass-through (text) message as XGPushBaseReceiver hands it on.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
