/*
 * Transfers an active outgoing call twice from the call screen's forwarding button. The first
 * transfer goes to a number typed on the forwarding dialer, and the peer side then refuses it. The
 * second goes to a local contact picked from the forwarding list. Each path must hand its target
 * to ShadowJni and close its own screen, and a refused transfer leaves the failure text on the
 * call screen.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ShadowJni;

// Transferring an answered call.
@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void transfersToATypedNumberOrALocalContactsFirstNumber() {
        // The contact has two numbers, so the list pick shows that only the first, 1005, is used
        // as the target.
        localContact("Dora Local", "1005", "1006");
        register("RFC2833");
        Activity call = dial(main(), "1002");
        ShadowJni.peerAnswers();
        awaitState(CallState.ACTIVE);

        click(call, R.id.call_iv_forwarding);
        Activity forwarding = Host.follow(call);
        type(forwarding, "dialer_forwarding_number_", "1003");
        click(forwarding, R.id.forwarding_dialer_call_btn);
        assertEquals("1003", ShadowJni.transferTarget());
        assertTrue(forwarding.isFinishing());
        ShadowJni.transferFails();
        // The failure text is matched against all text under the decor view rather than against
        // one view id.
        await(() -> Host.screenText(call.getWindow().getDecorView())
                .contains(call.getString(R.string.call_status_text_transfer_faile)));

        click(call, R.id.call_iv_forwarding);
        Activity contacts = Host.follow(call);
        RecyclerView list = contacts.findViewById(R.id.forwarding_recycler_view);
        // Waits until the list shows exactly one row, Dora Local, before clicking it.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("1005", ShadowJni.transferTarget());
        assertTrue(contacts.isFinishing());
    }
}
