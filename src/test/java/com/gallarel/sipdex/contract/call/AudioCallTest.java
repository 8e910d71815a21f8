package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Host;
import standin.ShadowJni;

// Job 8: talking in an outgoing audio call.
@RunWith(RobolectricTestRunner.class)
public class AudioCallTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void ringsBackTalksAndHangsUp() {
        register("RFC2833");
        Activity call = dial(main(), "1002");
        assertEquals("bob Chen", text(call, R.id.call_tv_name));
        assertEquals(call.getString(R.string.call_status_text_alerting), text(call, R.id.call_tv_status));
        ShadowMediaPlayer ringback = PLAYERS.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringback.getState());

        ShadowJni.peerAnswers();
        await(() -> text(call, R.id.call_tv_status).equals("00:02"));
        assertEquals(CallState.ACTIVE, sip().getCallState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, ringback.getState());

        click(call, R.id.call_iv_mute);
        click(call, R.id.call_iv_hf);
        click(call, R.id.call_iv_hold);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(ShadowJni.onHold());

        click(call, R.id.call_iv_dialpad);
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_iv_keyboard_bg).getVisibility());
        type(call, "call_iv_number_", "12");
        click(call, R.id.call_iv_number_pound_key);
        assertEquals("12#", ShadowJni.dtmf());
        assertEquals("", ShadowJni.infoDtmf());

        click(call, R.id.call_iv_hangup_2);
        await(call::isFinishing);
        assertEquals(0, ShadowJni.hangupReason());
        assertNull(sip().getCurrentCall());
    }
}
