package cn.evvonia.sip.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class RingPlayer {
	
	private static MediaPlayer sMediaPlayer;
	/**
	 * Sets up the player only once. Every call after that prepares it again and then starts it,
	 * unless it is still playing.
	 */
	public synchronized static void start(Context ctx) {
		
		try {
			if(sMediaPlayer == null){
				Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				sMediaPlayer = new MediaPlayer();
				sMediaPlayer.setDataSource(ctx, notifyUri);
				sMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				sMediaPlayer.setLooping(true);
			} else if (sMediaPlayer.isPlaying()) {
				return;
			}
			// prepare must run on each start, because stop leaves the player in the stopped state
			// and start would fail without a new prepare.
			sMediaPlayer.prepare();
			sMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public synchronized static void stop() {
		// Only stops while playing. The player is kept so that start can prepare it again.
		if(sMediaPlayer != null && sMediaPlayer.isPlaying()){
			sMediaPlayer.stop();
		}
	}


}
