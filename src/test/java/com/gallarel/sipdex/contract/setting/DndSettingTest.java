/*
 * Tests the do-not-disturb settings reached from the call menu. callMenuDndOn turns the switch on
 * and checks the label shown with no window set. save opens the DND screen and either selects all
 * day or selects a time window, sets start and end through time picker dialogs and saves. Times
 * are minutes after midnight, split into hour and minute for the picker and read back from
 * SIPCallManager.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DndSettingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Taps a time row, sets the newest dialog, which must be the time picker, and confirms it with
     * the positive button.
     */
    private static void pick(Activity dnd, int row, int hour, int minute) throws Exception {
        dnd.findViewById(row).performClick();
        idle(100);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns do-not-disturb on in the call menu. */
    private static MainActivity callMenuDndOn() throws Exception {
        MainActivity main = main().get();
        settings(main, R.id.setting_root_call_menu_item);
        main.findViewById(R.id.setting_switch_call_dnd).performClick();
        idle(100);
        assertTrue(SIPCallManager.getInstance().isOpenDnd());
        assertEquals("24小时拦截", text(main, R.id.setting_root_call_dnd_setting_time));
        return main;
    }

    /** Opens the DND screen from the call menu and saves a window, or all day (start null). */
    private static void save(MainActivity main, Integer start, Integer end) throws Exception {
        main.findViewById(R.id.setting_root_call_dnd_setting).performClick();
        Activity dnd = follow(main).get();
        // A null start selects the all-day option; end is then ignored.
        dnd.findViewById(start != null ? R.id.dnd_setting_time : R.id.dnd_setting_all).performClick();
        idle(100);
        if (start != null) {
            // Minutes become hour and minute: 510 gives 8 and 30.
            pick(dnd, R.id.dnd_setting_start_bg, start / 60, start % 60);
            pick(dnd, R.id.dnd_setting_end_bg, end / 60, end % 60);
            // For 510 and 1065 the screen must read "08:30-17:45".
            assertEquals(String.format("%02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60),
                    text(dnd, R.id.dnd_setting_start_number) + "-" + text(dnd, R.id.dnd_setting_end_number));
        }
        dnd.findViewById(R.id.dnd_setting_save).performClick();
        idle(100);
        assertTrue(dnd.isFinishing());
    }

    @Test
    public void callMenuSwitchAndTimeWindowAreSavedAndShown() throws Exception {
        MainActivity main = callMenuDndOn();
        save(main, 8 * 60 + 30, 17 * 60 + 45);
        // 8 × 60 + 30 = 510 and 17 × 60 + 45 = 1065, stored as minutes.
        assertEquals(510, SIPCallManager.getInstance().getDndStartTime());
        assertEquals(1065, SIPCallManager.getInstance().getDndEndTime());
        // Once a window is saved, the call-menu row switches to the window label.
        assertEquals("设置时间", text(main, R.id.setting_root_call_dnd_setting_time));
    }

    @Test
    public void aWindowAcrossMidnightIsKeptAllDayClearsItAndSwitchOffClearsTheLabel() throws Exception {
        MainActivity main = callMenuDndOn();
        // 22:00 to 06:00 is stored as given, 1320 and 360, with the end below the start.
        save(main, 22 * 60, 6 * 60);
        assertEquals("1320-360", SIPCallManager.getInstance().getDndStartTime() + "-" + SIPCallManager.getInstance().getDndEndTime());
        assertEquals("设置时间", text(main, R.id.setting_root_call_dnd_setting_time));
        save(main, null, null);
        // The all-day save resets the window, checked through the sum of start and end.
        assertEquals(0, SIPCallManager.getInstance().getDndStartTime() + SIPCallManager.getInstance().getDndEndTime());
        assertEquals("24小时拦截", text(main, R.id.setting_root_call_dnd_setting_time));
        main.findViewById(R.id.setting_switch_call_dnd).performClick();
        idle(100);
        assertFalse(SIPCallManager.getInstance().isOpenDnd());
        // Switching DND off leaves the row label empty.
        assertEquals("", text(main, R.id.setting_root_call_dnd_setting_time));
    }
}
