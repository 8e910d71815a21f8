/*
 * Checks that the call history gets one CallRecord per finished call, in the order the calls
 * ended. The calls are an answered outgoing call, an incoming call the peer drops before it is
 * answered, and an incoming video call. row flattens a record into number, name, direction, missed
 * and video flags and local account, so all three records are compared in one assertion.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ShadowJni;

// Every ended call leaves one record.
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Flags appear only when true. For example, an unanswered incoming audio call from 1001 reads
     * "1001 Alice Martin in missed 1000".
     */
    private static String row(CallRecord r) {
        return r.getNumber() + " " + r.getName() + (r.getIncoming() ? " in" : " out") + (r.getMissed() ? " missed" : "")
                + (r.getVideo() ? " video" : "") + " " + r.getLocal();
    }

    @Test
    public void answeredMissedAndVideoCallsAreRecordedOnceEach() {
        register("RFC2833");
        MainActivity main = main();
        Activity call = dial(main, "1002");
        ShadowJni.peerAnswers();
        await(() -> text(call, R.id.call_tv_status).equals("00:02"));
        click(call, R.id.call_iv_hangup_1);
        await(call::isFinishing);
        assertEquals(1, records().size());
        // The record's period is the talk time in seconds, at least the two seconds the screen
        // counted.
        assertTrue(records().get(0).getPeriod() >= 2);

        ShadowJni.incomingCall(PEER, false);
        awaitState(CallState.INCOMING);
        Activity ring = Host.follow(main);
        ShadowJni.peerHangsUp();
        await(ring::isFinishing);
        assertEquals(2, records().size());

        // The video call opens no ring screen to follow, so the test waits on the record count
        // instead of a call state.
        ShadowJni.incomingCall("sip:1005@127.0.0.1", true);
        await(() -> records().size() == 3);
        List<CallRecord> records = records();
        assertEquals(Arrays.asList("1002 bob Chen out 1000", "1001 Alice Martin in missed 1000", "1005 张伟 in video 1000"),
                Arrays.asList(row(records.get(0)), row(records.get(1)), row(records.get(2))));
        // A missed call records no talk time.
        assertEquals(0, records.get(1).getPeriod());
    }
}
