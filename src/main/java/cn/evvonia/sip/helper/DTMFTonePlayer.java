/*
 * Plays a short DTMF tone for a dial-pad key through one ToneGenerator, held in a static field and
 * created on the first call. Each key is looked up in sToneMap to get its tone constant, and the
 * tone then runs for DTMF_DURATION_MS.
 */
package cn.evvonia.sip.helper;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Makes the DTMF tones for pads
 *
 */

public class DTMFTonePlayer {

	private static ToneGenerator sToneGenerator;
	private static final int DTMF_DURATION_MS = 120;
	/**
	 * Only the twelve pad keys have entries. The map is immutable, so it cannot change after the
	 * class loads.
	 */
	private static final Map<Character, Integer> sToneMap =
	        new ImmutableMap.Builder<Character, Integer>()
	                .put('1', ToneGenerator.TONE_DTMF_1)
	                .put('2', ToneGenerator.TONE_DTMF_2)
	                .put('3', ToneGenerator.TONE_DTMF_3)
	                .put('4', ToneGenerator.TONE_DTMF_4)
	                .put('5', ToneGenerator.TONE_DTMF_5)
	                .put('6', ToneGenerator.TONE_DTMF_6)
	                .put('7', ToneGenerator.TONE_DTMF_7)
	                .put('8', ToneGenerator.TONE_DTMF_8)
	                .put('9', ToneGenerator.TONE_DTMF_9)
	                .put('0', ToneGenerator.TONE_DTMF_0)
	                .put('#', ToneGenerator.TONE_DTMF_P)
	                .put('*', ToneGenerator.TONE_DTMF_S).build();
	
	public static synchronized void playDTMF(char key){
		//创建出一个ToneGenerator对象    
		if(sToneGenerator == null){
			// The volume is 80 on ToneGenerator's 0 to 100 scale. Because the method is
			// synchronized, two callers cannot both create a generator.
			sToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			
		}
       sToneGenerator.startTone(sToneMap.get(key), DTMF_DURATION_MS);
	}
}
