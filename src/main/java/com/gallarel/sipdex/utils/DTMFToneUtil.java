/*
 * Plays one DTMF key tone on the DTMF stream at a volume scaled from the stream's current level,
 * building a new ToneGenerator on each call. After the tone length, an Rx timer releases that
 * generator on the main thread. The returned Disposable belongs to the caller; disposing it before
 * the delay ends means release is not called.
 */
package com.gallarel.sipdex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DTMFToneUtil {

    /**
     * Top of the ToneGenerator volume range that the stream level is scaled onto.
     */
    private static final int MAX_DTMF_TONE_VOLUME = 100;
    /**
     * Used both as the tone length and as the delay before release, so release follows the tone's
     * end.
     */
    private static final int TONE_DURATION_MS = 200;
    /**
     * Passed to startTone when the key is not a digit, star or pound.
     */
    private static final int TONE_UNKNOWN = -1;

    public static Disposable playDTMFTone(Context context, String digits){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
        // Integer scaling, e.g. level 8 of 15 gives 8*100/15 = 53; a max volume of 0 would throw
        // ArithmeticException.
        int mappedVolume = curVolume * MAX_DTMF_TONE_VOLUME / maxVolume;
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, mappedVolume);
        // Matches the whole string, so only a single key character selects a tone; multi-character
        // input falls to the default branch.
        switch (digits){
            case "0":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, TONE_DURATION_MS);
            } break;
            case "1":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, TONE_DURATION_MS);
            } break;

            case "2":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, TONE_DURATION_MS);
            } break;

            case "3":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, TONE_DURATION_MS);
            } break;

            case "4":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, TONE_DURATION_MS);
            } break;

            case "5":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, TONE_DURATION_MS);
            } break;

            case "6":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, TONE_DURATION_MS);
            } break;

            case "7":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, TONE_DURATION_MS);
            } break;

            case "8":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, TONE_DURATION_MS);
            } break;

            case "9":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, TONE_DURATION_MS);
            } break;

            case "*":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, TONE_DURATION_MS);
            } break;

            case "#":{
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, TONE_DURATION_MS);
            } break;

            default:{
                toneGenerator.startTone(TONE_UNKNOWN, TONE_DURATION_MS);
            } break;
        }
        // Release the generator once the tone has finished
        return Observable.just(toneGenerator)
                .delay(TONE_DURATION_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ToneGenerator>() {
                    @Override
                    public void accept(ToneGenerator toneGenerator) throws Exception {
                        if (toneGenerator != null){
                            toneGenerator.release();
                        }
                    }
                });
    }

}
