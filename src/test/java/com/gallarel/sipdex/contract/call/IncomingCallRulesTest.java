/*
 * Walks SIPCallManager's screening of incoming calls in the order the settings are changed. A
 * forwarding number moves the call, and do-not-disturb answers busy. A do-not-disturb window
 * rejects a call only when the current hour falls inside it, including windows that cross
 * midnight. With DND off, a video call is still ended without a screen. endedUnseen notes the
 * record count before the call, waits for one more record, then checks that no activity was
 * started.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPCallManager;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ShadowJni;

// What SIPCallManager does with an incoming call before it rings.
@RunWith(RobolectricTestRunner.class)
public class IncomingCallRulesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** An incoming call that the app ends by itself; no screen opens. */
    private static void endedUnseen(MainActivity main, boolean video) {
        int ended = records().size();
        ShadowJni.incomingCall(PEER, video);
        // A finished call adds one record, so a count that rises by one shows the call ended
        // without any screen being touched.
        await(() -> records().size() == ended + 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forwardingThenDoNotDisturbThenVideoEndTheCallUnseen() {
        register("RFC2833");
        MainActivity main = main();
        SIPCallManager calls = SIPCallManager.getInstance();
        calls.setMoveNumber("1009");
        endedUnseen(main, false);
        // With a move number set, the call is moved to 1009 instead of ringing.
        assertEquals("1009", ShadowJni.moveTarget());

        // The move number is cleared first, so DND alone decides the next call.
        calls.setMoveNumber(null);
        calls.setOpenDnd(true);
        endedUnseen(main, false);
        assertEquals(ISIP.HANGUP_REASON_USER_BUSY, ShadowJni.hangupReason());

        // a window of the next hour: it rings
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Times are minutes from midnight. At 14:xx the window is 900 to 959, an hour still to
        // come, so the call rings. The modulo turns 23:xx into a window from 0 to 59 instead of
        // from 1440.
        calls.setDndStartTime((hour + 1) % 24 * 60);
        calls.setDndEndTime((hour + 1) % 24 * 60 + 59);
        ShadowJni.incomingCall(PEER, false);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity ring = Host.follow(main);
        click(ring, R.id.call_iv_hangup);
        await(ring::isFinishing);
        // Rejecting from the ring screen passes reason 0, not busy.
        assertEquals(0, ShadowJni.hangupReason());

        // a window of this hour: busy
        calls.setDndStartTime(hour * 60);
        calls.setDndEndTime(hour * 60 + 59);
        endedUnseen(main, false);
        assertEquals(ISIP.HANGUP_REASON_USER_BUSY, ShadowJni.hangupReason());

        // a window over midnight that holds this hour (from 22:00, or to 06:00): busy
        calls.setDndStartTime(hour < 12 ? 22 * 60 : hour * 60);
        // At 09:xx the window is 1320 to 599, that is 22:00 to 09:59. At 15:xx it is 900 to 360,
        // that is 15:00 to 06:00. In both cases the start lies after the end and the current hour
        // is inside.
        calls.setDndEndTime(hour < 12 ? hour * 60 + 59 : 6 * 60);
        endedUnseen(main, false);
        assertEquals(ISIP.HANGUP_REASON_USER_BUSY, ShadowJni.hangupReason());

        calls.setOpenDnd(false);
        // Even with DND off, an incoming video call ends unseen, with reason 0 rather than busy.
        endedUnseen(main, true);
        assertEquals(0, ShadowJni.hangupReason());
    }
}
