/*
 * Holds one phone number's call records, in the order the presenter grouped them, together with
 * whether a name was found for that number.
 */
package com.gallarel.sipdex.contract.callrecord;

import com.gallarel.sipdex.greendao.CallRecord;

import java.util.ArrayList;

public class CallRecordItem {

    private boolean contact;
    private ArrayList<CallRecord> callRecords;

    public CallRecordItem(ArrayList<CallRecord> callRecords, boolean contact) {
        this.callRecords = callRecords;
        this.contact = contact;
    }

    public ArrayList<CallRecord> getCallRecords() {
        return callRecords;
    }

    public boolean isContact() {
        return contact;
    }

}
