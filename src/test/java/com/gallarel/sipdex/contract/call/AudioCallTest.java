/*
 * Drives one outgoing audio call from start to end. The test registers with RFC2833 DTMF, dials
 * 1002 through SIPCallManager from the main screen, and builds the call screen from the intent the
 * main screen started. It then checks ringback, the answered call's timer and state, and that a
 * paused screen stops updating the time it shows. It also checks the mute, speaker and hold
 * buttons against AudioManager and ShadowJni, dialpad DTMF, and that hanging up clears the current
 * call.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;
import com.gallarel.sipdex.sip.SIPCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Host;
import standin.ShadowJni;

// Talking in an outgoing audio call.
@RunWith(RobolectricTestRunner.class)
public class AudioCallTest {

    @BeforeClass
    public static void servers() {
        // Touches Host.server() once before any test runs, so the server is in place when a test
        // registers.
        Host.server();
    }

    @Test
    public void ringsBackTalksAndHangsUp() {
        register("RFC2833");
        MainActivity main = main();
        assertTrue(SIPCallManager.getInstance().audioCall(main, "1002"));
        // Robolectric does not launch started activities by itself, so the call screen is built
        // from the intent the main screen recorded and gets the same extras.
        ActivityController<AudioCallActivity> screen = Robolectric.buildActivity(AudioCallActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity call = screen.get();
        assertEquals("bob Chen", text(call, R.id.call_tv_name));
        assertEquals(call.getString(R.string.call_status_text_alerting), text(call, R.id.call_tv_status));
        // PLAYERS index 0 is the first media player made in this test, the ringback tone. It must
        // be STARTED while alerting and END once the peer answers.
        ShadowMediaPlayer ringback = PLAYERS.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringback.getState());

        ShadowJni.peerAnswers();
        // 00:02 is what formatCallTime(2) gives. The status line turns from the alerting text to
        // the running time once the peer answers.
        await(() -> text(call, R.id.call_tv_status).equals("00:02"));
        assertEquals(CallState.ACTIVE, sip().getCallState());
        assertEquals(ShadowMediaPlayer.State.END, ringback.getState());

        // paused, the screen takes no call time until it resumes
        screen.pause();
        // Runs the main-looper work left pending by the pause before reading the shown time, so
        // the snapshot is what the paused screen holds.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(call, R.id.call_tv_status);
        int period = sip().getCurrentCall().getPeriod();
        // The call period keeps growing in the SIP core while the screen is paused. After two more
        // seconds the shown text must still equal the snapshot.
        await(() -> sip().getCurrentCall().getPeriod() >= period + 2);
        assertEquals(shown, text(call, R.id.call_tv_status));
        screen.resume();

        click(call, R.id.call_iv_mute);
        click(call, R.id.call_iv_hf);
        click(call, R.id.call_iv_hold);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        // Mute and speaker show in AudioManager while the mode stays MODE_IN_CALL. Hold reaches
        // the native layer as ShadowJni.onHold().
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(ShadowJni.onHold());

        click(call, R.id.call_iv_dialpad);
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_iv_keyboard_bg).getVisibility());
        type(call, "call_iv_number_", "12");
        click(call, R.id.call_iv_number_pound_key);
        // The digits and the pound key go out as RFC2833 DTMF, matching the registered type, so
        // the INFO channel stays empty.
        assertEquals("12#", ShadowJni.dtmf());
        assertEquals("", ShadowJni.infoDtmf());

        click(call, R.id.call_iv_hangup_2);
        await(call::isFinishing);
        // A hang-up from the call screen passes reason 0, unlike the busy reason that
        // do-not-disturb uses in other tests.
        assertEquals(0, ShadowJni.hangupReason());
        assertNull(sip().getCurrentCall());
    }
}
