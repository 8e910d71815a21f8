/*
 * Checks an incoming audio call twice. The first call, from 1001, is named by a local contact,
 * answered from the ring screen and hung up by the peer. The second, from 1009, has no contact and
 * is rejected from the ring screen. The ring screen must show the contact's name or else the bare
 * number, and play a ringtone until the call is answered. A rejection is sent with reason 0.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.Call;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Host;
import standin.ShadowJni;

// An incoming audio call rings, and is answered or rejected.
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void ringsWithTheCallersNameAndIsAnsweredOrRejected() {
        // Saved before the call arrives, so the ring screen can name 1001 from the local contacts.
        localContact("Dora Local", "1001");
        register("RFC2833");
        MainActivity main = main();
        ShadowJni.incomingCall(PEER, false);
        awaitState(CallState.INCOMING);
        Call incoming = sip().getCurrentCall();
        // The current call already carries the caller's number and the incoming flag while it is
        // in the INCOMING state.
        assertEquals("1001", incoming.getNumber());
        assertTrue(incoming.isIncoming());
        Activity ring = Host.follow(main);
        assertEquals("Dora Local", text(ring, R.id.call_tv_name));
        assertEquals(ring.getString(R.string.call_status_text_incoming), text(ring, R.id.call_tv_status));
        // The first player made in this test is the ringtone, and answering must end it.
        assertEquals(ShadowMediaPlayer.State.STARTED, PLAYERS.get(0).getState());

        click(ring, R.id.call_iv_answer);
        awaitState(CallState.ACTIVE);
        assertEquals(ShadowMediaPlayer.State.END, PLAYERS.get(0).getState());
        ShadowJni.peerHangsUp();
        await(ring::isFinishing);

        // no contact: the number is shown; rejected from the ring screen
        ShadowJni.incomingCall("sip:1009@127.0.0.1", false);
        awaitState(CallState.INCOMING);
        Activity ring2 = Host.follow(main);
        // With no matching contact, the name field falls back to the number taken from the caller
        // URI.
        assertEquals("1009", text(ring2, R.id.call_tv_name));
        click(ring2, R.id.call_iv_hangup);
        await(ring2::isFinishing);
        assertEquals(0, ShadowJni.hangupReason());
    }
}
