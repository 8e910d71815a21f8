/*
 * Creates only the keep-alive SIPAliveService, with no MainActivity, and then lets a call come in.
 * The ring screen must then be started from the application context with FLAG_ACTIVITY_NEW_TASK.
 * The test launches the ring screen from that intent, answers, and lets the peer hang up.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.alive.SIPAliveService;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ShadowJni;

// An incoming call in a process the keep-alive service started: no main screen, the ring screen still opens.
@RunWith(RobolectricTestRunner.class)
public class IncomingWithoutMainScreenTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void ringScreenOpensInANewTaskAndIsAnswered() {
        sounds();
        register("RFC2833");
        // No main screen is built in this test, so the service is the only component alive when
        // the call arrives.
        Robolectric.buildService(SIPAliveService.class).create();
        ShadowJni.incomingCall("sip:4455@127.0.0.1", false);
        awaitState(CallState.INCOMING);

        // With no activity running, the start is recorded on the application's shadow, not on an
        // activity's.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        // Android requires this flag when an activity is started from a context that is not an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity ring = Host.launch(AudioCallActivity.class, started);
        // The caller has no contact, so the name field shows the number 4455.
        assertEquals("4455", text(ring, R.id.call_tv_name));
        click(ring, R.id.call_iv_answer);
        awaitState(CallState.ACTIVE);
        ShadowJni.peerHangsUp();
        await(ring::isFinishing);
    }
}
