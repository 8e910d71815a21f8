/*
 * Declares native methods to save to a path and to set or read a bitrate.
 */
package cn.evvonia.sip.manager;

public class ConfigManager {

    public native void save(String path);

    public native int setBitrate(int bitrate);

    public native int getBitrate();
}
