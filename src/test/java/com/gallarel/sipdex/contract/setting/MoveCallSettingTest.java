/*
 * Tests the call-forwarding number screen reached from the call menu. Saving " 1002 " stores the
 * trimmed number, reopening the screen shows it, and saving an empty field clears it to null.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MoveCallSettingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Only the started activity is kept; its controller is dropped, so these screens are never
     * destroyed by the test.
     */
    private static Activity open(MainActivity main) throws Exception {
        main.findViewById(R.id.setting_main_move_call).performClick();
        return follow(main).get();
    }

    @Test
    public void callMenuSetsAndClearsTheForwardingNumber() throws Exception {
        MainActivity main = main().get();
        settings(main, R.id.setting_root_call_menu_item);
        Activity move = open(main);
        ((EditText) move.findViewById(R.id.move_call_setting_et_number)).setText(" 1002 ");
        move.findViewById(R.id.move_call_setting_tv_save).performClick();
        assertTrue(move.isFinishing());
        assertEquals("1002", SIPCallManager.getInstance().getMoveNumber());

        move = open(main);
        EditText number = move.findViewById(R.id.move_call_setting_et_number);
        assertEquals("1002", number.getText().toString());
        // An empty field must clear the stored number to null, not to an empty string.
        number.setText("");
        move.findViewById(R.id.move_call_setting_tv_save).performClick();
        assertNull(SIPCallManager.getInstance().getMoveNumber());
    }
}
