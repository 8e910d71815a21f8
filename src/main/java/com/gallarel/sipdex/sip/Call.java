/*
 * Holds the details of one SIP call: direction, duration, display name, number, missed, video and
 * conference flags, and the local account used. Only setNumber has logic, resolving the display
 * name from contacts, and SIPCallManager copies these values into a call record when a call ends.
 */
package com.gallarel.sipdex.sip;

import android.content.Context;

import com.gallarel.sipdex.model.DataModel;

public class Call {
    private boolean incoming = true; //是否呼入状态
    private long date; //呼入呼出起始时间
    /**
     * Duration in seconds: saveCallRecord multiplies it by 1000 to step back from the current time
     * in milliseconds.
     */
    private int period = 0; //持续时间
    private String name; //显示名称
    private String number; //呼出或呼入号码
    private boolean missed = false; //是否未接通过
    private boolean video = false; //是否视频
    private boolean conference = false;
    private String localAccount;


    public boolean isConference() {
        return conference;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Sets the number and also overwrites name: the local contact lookup runs first, the remote
     * lookup only when the local one returns an empty string, and the raw number becomes the name
     * when both are empty. A later setName replaces this result.
     */
    public void setNumber(Context context, String number) {
        this.number = number;
        String contactName = DataModel.getLocal().queryContactByNumber(context, number);
        if (contactName.isEmpty()) {
            contactName = DataModel.getRemote(context).queryContactByNumber(number);
        }
        if (contactName.isEmpty()) {
            name = number;
        } else {
            name = contactName;
        }
    }

    public boolean isMissed() {
        return missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getLocalAccount() {
        return localAccount;
    }

    public void setLocalAccount(String localAccount) {
        this.localAccount = localAccount;
    }
}
