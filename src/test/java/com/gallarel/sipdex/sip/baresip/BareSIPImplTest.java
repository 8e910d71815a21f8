/*
 * Checks the register-listener events and account states BareSIPImpl reports, waiting 1.5 s after
 * each register for the result. The listener records each event as its state and id. The id is the
 * account id while registering or failing, and the account's uuid once it is registered or
 * dropped.
 */
package com.gallarel.sipdex.sip.baresip;

import static com.gallarel.sipdex.sip.ISIP.RegisterListener.RegisterState.*;
import static org.junit.Assert.*;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.setting.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BareSIPImplTest {

    @Test
    public void registerReportsRegisteringThenSuccessAndABadAorFails() throws Exception {
        BareSIPImpl sip = BareSIPImpl.getInstance();
        List<String> events = new ArrayList<>();
        sip.addRegisterListener((state, id) -> events.add(state + " " + id));
        Account good = Screens.account("1001", "127.0.0.1", 0);
        good.setId(7);
        sip.register(good);
        assertEquals(REGISTERING, good.getState());
        Screens.idle(1500);
        assertEquals(REGISTER_SUCCESS, good.getState());
        assertNotNull(good.getUuid());
        assertTrue(sip.isRegister(good));
        assertEquals(Arrays.asList("REGISTERING 7", "REGISTER_SUCCESS " + good.getUuid()), events);

        events.clear();
        Account bad = Screens.account("", "127.0.0.1", 0);
        bad.setId(8);
        sip.register(bad);
        Screens.idle(1500);
        // Registering a second account first drops the registered one, reported as NONE with its
        // uuid. The empty username then fails, leaving the bad account without a uuid and the good
        // one no longer registered.
        assertEquals(Arrays.asList("NONE " + good.getUuid(), "REGISTERING 8", "REGISTER_FAIL 8"), events);
        assertEquals(REGISTER_FAIL, bad.getState());
        assertNull(bad.getUuid());
        assertFalse(sip.isRegister(good));

        // the registered account registered again: unregistered, then registered anew
        sip.register(good);
        Screens.idle(1500);
        String first = good.getUuid();
        events.clear();
        sip.register(good);
        Screens.idle(1500);
        // Registering an account that is already registered drops the old uuid and registers anew
        // under a different uuid. isRegister is therefore false for the first uuid and true for
        // the account.
        assertEquals(Arrays.asList("NONE " + first, "REGISTERING 7", "REGISTER_SUCCESS " + good.getUuid()), events);
        assertFalse(sip.isRegister(first));
        assertTrue(sip.isRegister(good));
    }
}
