/*
 * Static helpers that mute the microphone or switch the speakerphone, fetching the AudioManager
 * system service anew on each call.
 */
package com.gallarel.sipdex.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    public static void setMute(Context context, boolean isMute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(isMute);
    }

    public static void setHF(Context context, boolean isHF) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone on goes with MODE_IN_CALL and off with MODE_IN_COMMUNICATION, and the mode
        // is set before the speaker is toggled.
        if (isHF) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        audioManager.setSpeakerphoneOn(isHF);
    }
}
