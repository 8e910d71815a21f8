/*
 * Drives the dialer on the main screen: typed keys and their tones, delete and long-press clear,
 * and the call button. The call button refuses without a registered account; with one it starts
 * the audio call screen, and ShadowJni then reports the dialed number. The test ends by recreating
 * a main screen and checking that its dialer presenter from before recreation has left the event
 * bus. main, type, click, text, toastDialog, register and app come from the static import of
 * CallRun.
 */
package com.gallarel.sipdex.contract.dialer;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ToneGenerator;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.call.AudioCallActivity;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.ShadowJni;

// The dialer's keys, delete and call button.
@RunWith(RobolectricTestRunner.class)
public class DialerCallTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void dialsTheTypedNumberOnlyWithARegisteredAccount() {
        MainActivity main = main();
        // Each key plays its DTMF tone, so typing 102 plays tones 1, 0 and 2, in that order.
        type(main, "dialer_root_number_", "102");
        assertEquals("102", text(main, R.id.dialer_tv_dial_number));
        assertEquals(Arrays.asList(ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_2),
                ShadowToneGenerator.getPlayedTones().stream().map(ShadowToneGenerator.Tone::type).collect(Collectors.toList()));
        click(main, R.id.dialer_iv_audio_call);
        // Without an account the call only shows the error: no screen starts and nothing is
        // dialed.
        assertEquals(main.getString(R.string.error_dial_fail_no_account), toastDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowJni.dialed());

        register("RFC2833");
        // Typing 10029 and then pressing delete drops the last digit, leaving 1002; a long press
        // then clears the whole number.
        type(main, "dialer_root_number_", "10029");
        click(main, R.id.dialer_iv_delete);
        assertEquals("1002", text(main, R.id.dialer_tv_dial_number));
        main.findViewById(R.id.dialer_iv_delete).performLongClick();
        assertEquals("", text(main, R.id.dialer_tv_dial_number));
        type(main, "dialer_root_number_", "1002");
        click(main, R.id.dialer_iv_audio_call);
        Activity call = Host.follow(main);
        assertTrue(call instanceof AudioCallActivity);
        assertEquals("1002", ShadowJni.dialed());
        // Once the call starts, the typed number is cleared.
        assertEquals("", text(main, R.id.dialer_tv_dial_number));

        // a main screen turned: its former dialer leaves the event bus
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        // The presenter is read before recreate(), so the check is on the old dialer's instance,
        // which must have unregistered.
        Object presenter = ReflectionHelpers.getField(ReflectionHelpers.getField(turned.get(), "mDialerFragment"), "mPresenter");
        turned.recreate();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
    }
}
