/*
 * Checks the rules of one outgoing audio call registered with INFO plus RFC2833 DTMF. A second
 * dial while a call is up is refused and opens no screen. A transfer attempted before the peer
 * answers sends nothing. A dialpad digit goes out as SIP INFO only, and the call screen closes
 * when the peer hangs up. The test ends by pinning SIPCallManager.formatCallTime for zero, under
 * an hour and over an hour.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;
import com.gallarel.sipdex.sip.SIPCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ShadowJni;

// The rules an audio call keeps: dialing, talking and transfer.
@RunWith(RobolectricTestRunner.class)
public class InCallRulesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void oneCallAtATimeTransferOnceAnsweredInfoDtmfAndThePeerEndsIt() {
        register(Account.DTMF_TYPE_INFO_RFC2833);
        MainActivity main = main();
        Activity call = dial(main, "1002");
        // audioCall returns false while 1002 is still being dialed, and the native layer saw only
        // the first number.
        assertFalse(SIPCallManager.getInstance().audioCall(main, "1004"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("1002", ShadowJni.dialed());

        // not answered yet: nothing to transfer
        click(call, R.id.call_iv_forwarding);
        Activity forwarding = Host.follow(call);
        type(forwarding, "dialer_forwarding_number_", "1003");
        click(forwarding, R.id.forwarding_dialer_call_btn);
        // The forwarding dialer still takes input, but with no answered call ShadowJni records no
        // transfer target.
        assertNull(ShadowJni.transferTarget());

        ShadowJni.peerAnswers();
        awaitState(CallState.ACTIVE);
        click(call, R.id.call_iv_dialpad);
        type(call, "call_iv_number_", "5");
        // With DTMF_TYPE_INFO_RFC2833 the digit goes only through INFO, so the RFC2833 string
        // stays empty.
        assertEquals("5", ShadowJni.infoDtmf());
        assertEquals("", ShadowJni.dtmf());

        ShadowJni.peerHangsUp();
        await(call::isFinishing);
        assertEquals("00:00", SIPCallManager.formatCallTime(0));
        // Minutes and seconds are zero-padded. 3725 s is 1 h 2 min 5 s, and the hour gets no
        // padding.
        assertEquals("01:05", SIPCallManager.formatCallTime(65));
        assertEquals("1:02:05", SIPCallManager.formatCallTime(3725));
    }
}
