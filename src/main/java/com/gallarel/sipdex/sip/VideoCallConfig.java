/*
 * Mutable holder with no checks: width and height stay 0 and conference stays false until they are
 * set.
 */
package com.gallarel.sipdex.sip;

/**
 * 视频通话参数：视频宽高，是否会议
 */
public class VideoCallConfig {

    private int width;
    private int height;
    private boolean conference;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isConference() {
        return conference;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }
}
