/*
 * Wraps a single CallRecordItem so it can travel on EventBus. The detail screen reads it back
 * through getCallRecordItem and then removes the event.
 */
package com.gallarel.sipdex.event;

import com.gallarel.sipdex.contract.callrecord.CallRecordItem;

/**
 * 打开通话记录详情的粘性事件，带上该号码的一组通话记录
 */
public class CallRecordEvent {

    private CallRecordItem callRecordItem;

    public CallRecordEvent(CallRecordItem callRecordItem) {
        this.callRecordItem = callRecordItem;
    }

    public CallRecordItem getCallRecordItem() {
        return callRecordItem;
    }
}
