package cn.evvonia.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;

import cn.evvonia.sip.audio.AudioListener;
import cn.evvonia.sip.audio.IAudioListener;
import cn.evvonia.sip.baresip.Event;
import cn.evvonia.sip.baresip.Jni;
import cn.evvonia.sip.helper.DTMFTonePlayer;
import cn.evvonia.sip.helper.FpsMonitor;
import cn.evvonia.sip.helper.RingPlayer;

import com.gallarel.sipdex.utils.YUV420Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SipLibraryTest {

    @Test
    public void dtmfKeysPlayTheirTonesFor120Ms() {
        DTMFTonePlayer.playDTMF('#');
        DTMFTonePlayer.playDTMF('*');
        DTMFTonePlayer.playDTMF('7');
        List<Integer> types = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            types.add(tone.type());
            assertEquals(Duration.ofMillis(120), tone.duration());
        }
        assertEquals(Arrays.asList(ToneGenerator.TONE_DTMF_P, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_7), types);
    }

    @Test
    public void eventPrintsItsCodeNamesAndNullForAnUnknownCode() {
        Event e = new Event();
        e.event = Event.UA_EVENT_CALL_CLOSED;
        e.status = Event.STATE_TERMINATED;
        e.peer_url = "sip:1002@127.0.0.1";
        e.has_video = 2;
        e.uuid = "u1";
        assertEquals("Event{event: UA_EVENT_CALL_CLOSED, status:STATE_TERMINATED, local:null, peer:sip:1002@127.0.0.1,"
                + " start:0, stop:0, dur:0, has_video, uuid:u1}", e.toString());
        e.event = 99;
        e.has_video = 0;
        assertTrue(e.toString().startsWith("Event{event: null, status:STATE_TERMINATED"));
        assertTrue(e.toString().contains("no_video"));
    }

    @Test
    public void audioFramesReachEachListenerOnceInOrder() {
        final List<String> seen = new ArrayList<>();
        final byte[] frame = new byte[] {1, 2};
        IAudioListener a = listener("a", seen, frame);
        IAudioListener b = listener("b", seen, frame);
        AudioListener.registListener(a);
        AudioListener.registListener(b);
        AudioListener.registListener(a);
        Jni.onRemoteAudio(frame);
        AudioListener.unregistListener(a);
        Jni.onLocalAudio(frame);
        AudioListener.unregistListener(b);
        Jni.onLocalAudio(frame);
        assertEquals(Arrays.asList("a remote", "b remote", "b local"), seen);
    }

    private static IAudioListener listener(final String name, final List<String> seen, final byte[] frame) {
        return new IAudioListener() {
            public void onLocalData(byte[] data) { seen.add(name + (data == frame ? " local" : " other")); }
            public void onRemoteData(byte[] data) { seen.add(name + (data == frame ? " remote" : " other")); }
        };
    }

    @Test
    public void audioModesSetModeAndSpeaker() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioUtil.setAudioMode(context, AudioUtil.AUDIO_MODE_CALL_WHISPER);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        AudioUtil.setAudioMode(context, AudioUtil.AUDIO_MODE_CALL_SPEAKER);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        AudioUtil.setAudioMode(context, AudioUtil.AUDIO_MODE_NORMAL);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        AudioUtil.setAudioMode(context, 7);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void framesRotateWithTheirChromaPairsKeptInOrder() {
        // 4x2 luma 0..7, then one row of two chroma pairs 8,9 and 10,11
        byte[] frame = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        assertArrayEquals(new byte[] {4, 0, 5, 1, 6, 2, 7, 3, 8, 9, 10, 11}, YUV420Utils.yuv420_rotate_to_90(frame, 4, 2));
        assertArrayEquals(new byte[] {7, 6, 5, 4, 3, 2, 1, 0, 10, 11, 8, 9}, YUV420Utils.yuv420_rotate_to_180(frame, 4, 2));
        assertArrayEquals(new byte[] {3, 7, 2, 6, 1, 5, 0, 4, 10, 11, 8, 9}, YUV420Utils.yuv420_rotate_to_270(frame, 4, 2));
        assertArrayEquals(frame, YUV420Utils.yuv420_rotate_to_270(YUV420Utils.yuv420_rotate_to_90(frame, 4, 2), 2, 4));
    }

    @Test
    public void fpsIsZeroWithoutFramesThenFollowsTheWindowOfRecentFrames() throws InterruptedException {
        FpsMonitor monitor = new FpsMonitor(2);
        assertEquals(0, monitor.getFps());
        monitor.updateFrame();
        assertEquals(0, monitor.getFps());
        Thread.sleep(100);
        monitor.updateFrame();
        Thread.sleep(100);
        monitor.updateFrame();
        int fps = monitor.getFps();
        assertTrue("about 10 fps over the last two intervals, was " + fps, fps >= 5 && fps <= 10);
    }

    @Test
    public void ringtoneStartedAgainWhileRingingRingsOnAndAfterStopRingsAgain() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // as on a device, a call in a state that does not allow it throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        Context context = RuntimeEnvironment.getApplication();
        RingPlayer.start(context);
        RingPlayer.start(context);
        assertTrue(players.get(0).isPlaying());
        RingPlayer.stop();
        assertFalse(players.get(0).isPlaying());
        RingPlayer.start(context);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }
}
