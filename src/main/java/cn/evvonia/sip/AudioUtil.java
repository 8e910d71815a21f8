/*
 * Switches Android audio between three presets by setting the AudioManager mode and the
 * speakerphone state together. Each preset reads the current state first and calls a setter only
 * when that state differs.
 */
package cn.evvonia.sip;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    public static final int AUDIO_MODE_NORMAL = 0;
    public static final int AUDIO_MODE_CALL_WHISPER = 1;
    public static final int AUDIO_MODE_CALL_SPEAKER = 2;

    /**
     * An unrecognised mode value reaches the default branch and changes nothing, and a missing
     * audio service makes the method return without doing anything.
     */
    public static void setAudioMode(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        switch (mode) {
            case AUDIO_MODE_NORMAL:
                if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                // The normal preset also turns the speakerphone on rather than off.
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);
                }
                break;
            case AUDIO_MODE_CALL_WHISPER:
                // For example, mode 1 picks communication mode with the speakerphone off, while
                // mode 2 picks in-call mode with it on.
                if (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                break;
            case AUDIO_MODE_CALL_SPEAKER:
                if (AudioManager.MODE_IN_CALL != audioManager.getMode()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);
                }
                break;
            default:
                break;
        }
    }
}
