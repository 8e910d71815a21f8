/*
 * Tests account registration from the settings rows and from the dialer header. The colour of each
 * status dot, read from its GradientDrawable background, shows the registering, success, failure
 * or unregistered state. StoredAccountApp stores a default-register account before
 * SIPApplication.onCreate runs, so the app registers it at start. After each test the main
 * controller is paused and any current account unregistered.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static com.gallarel.sipdex.sip.ISIP.RegisterListener.RegisterState.NONE;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

    /** The app as started with one stored default account. */
    public static class StoredAccountApp extends SIPApplication {
        @Override
        public void onCreate() {
            // Push port 0, where the other tests in this package use 9100.
            Account account = account("1001", "127.0.0.1", 0);
            account.setDefaultRegister(true);
            DataModel.getAccountModel(this).saveAccount(account);
            super.onCreate();
        }
    }

    /**
     * Taken from the running application each time the test instance is built.
     */
    private final ISIP sip = SIPModel.getSIP(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @After
    public void unregister() {
        controller.pause();
        // Clears any registration the test left behind.
        if (sip.getCurrentAccount() != null) sip.unRegister(sip.getCurrentAccount());
    }

    @Test
    public void settingsRowsRegisterAndDialerHeaderShowsTheState() throws Exception {
        DataModel.getAccountModel(RuntimeEnvironment.getApplication()).saveAccount(account("1001", "127.0.0.1", 0));
        DataModel.getAccountModel(RuntimeEnvironment.getApplication()).saveAccount(account("1002", "", 0));
        MainActivity main = (controller = main()).get();
        settings(main, R.id.setting_root_account_menu_item);
        RecyclerView rows = main.findViewById(R.id.setting_recycler_view_account);

        rows.getChildAt(1).findViewById(R.id.setting_switch_account_item_register).performClick();
        idle(100);
        // After 100 ms the dot shows registering; after another 1500 ms it shows the failure
        // colour.
        assertEquals(color(R.color.colorStatusRegistering), dot(rows.getChildAt(1).findViewById(R.id.setting_view_status)));
        idle(1500);
        assertEquals(color(R.color.colorStatusRegisterFail), dot(rows.getChildAt(1).findViewById(R.id.setting_view_status)));

        rows.getChildAt(0).findViewById(R.id.setting_switch_account_item_register).performClick();
        idle(100);
        assertEquals(color(R.color.colorStatusRegistering), dot(rows.getChildAt(0).findViewById(R.id.setting_view_status)));
        idle(1500);
        assertEquals(color(R.color.colorStatusRegisterSuccess), dot(rows.getChildAt(0).findViewById(R.id.setting_view_status)));
        // Registering 1001 returns row 1 to unregistered, so only one account is current at a
        // time.
        assertEquals(color(R.color.colorStatusUnRegister), dot(rows.getChildAt(1).findViewById(R.id.setting_view_status)));
        assertTrue(sip.isRegister(sip.getCurrentAccount()));

        main.findViewById(R.id.main_root_dialer).performClick();
        idle(100);
        // The dialer header shows the username, since these accounts have no alias set.
        assertEquals("1001", ((TextView) main.findViewById(R.id.dialer_view_name)).getText().toString());
        assertEquals(color(R.color.colorStatusRegisterSuccess), dot(main.findViewById(R.id.dialer_view_status)));
        assertTrue(((SwitchButton) main.findViewById(R.id.dialer_call_nav_switch)).isChecked());
    }

    @Test
    @Config(application = StoredAccountApp.class)
    public void defaultAccountRegistersAtStartAndDialerSwitchTurnsItOffAndOn() throws Exception {
        MainActivity main = (controller = main()).get();
        View status = main.findViewById(R.id.dialer_view_status);
        SwitchButton header = main.findViewById(R.id.dialer_call_nav_switch);
        idle(1500);
        assertEquals(color(R.color.colorStatusRegisterSuccess), dot(status));
        assertTrue(header.isChecked());
        Account account = sip.getCurrentAccount();

        // Turning the header switch off unregisters at once: within 100 ms the state is NONE and
        // there is no current account.
        header.performClick();
        idle(100);
        assertEquals(color(R.color.colorStatusUnRegister), dot(status));
        assertFalse(header.isChecked());
        assertEquals(NONE, account.getState());
        assertNull(sip.getCurrentAccount());
        assertFalse(sip.isRegister(account));

        header.performClick();
        // Switching back on registers the same account object again within 500 ms.
        idle(500);
        assertEquals(color(R.color.colorStatusRegisterSuccess), dot(status));
        assertTrue(sip.isRegister(account));
    }
}
