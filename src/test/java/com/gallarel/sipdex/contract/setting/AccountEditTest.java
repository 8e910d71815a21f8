/*
 * Drives the account edit form through Robolectric. Each test stores an account, opens the
 * settings account list on the main screen, taps the first row and follows the started activity to
 * reach the form. Fields are typed with focus set first, and choices are made through the latest
 * dialog. Results are read back from the stored account list and the SIP layer. The main and form
 * controllers live in fields so openForm can reuse the main screen on a later call and close() can
 * destroy both after each test.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static com.gallarel.sipdex.sip.ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    /**
     * Null at the start of every test, because JUnit builds a new instance per test method;
     * openForm uses that null to decide whether to seed an account and open the settings screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * Controller of the form most recently opened; openForm replaces it and destroys the old one
     * first.
     */
    private ActivityController<Activity> form;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @After
    public void close() {
        // The form goes before the main screen it was started from; both fields must be set, which
        // holds because every test here calls openForm.
        form.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** Opens the form from the first row of the settings account list (a QR-imported account). */
    private Activity openForm() throws Exception {
        // The first call seeds account 1001 with alias "1001" and a register interval of "60" and
        // opens the account menu; later calls only close the previous form, so the list shows what
        // earlier steps stored.
        if (main == null) {
            Account account = account("1001", "127.0.0.1", 9100);
            account.setAlias("1001");
            account.setRegInt("60");
            // Stored before main() is built so the account list shows the row when the settings
            // tab opens.
            DataModel.getAccountModel(RuntimeEnvironment.getApplication()).saveAccount(account);
            settings((main = main()).get(), R.id.setting_root_account_menu_item);
        } else {
            form.pause().stop().destroy();
        }
        ((RecyclerView) main.get().findViewById(R.id.setting_recycler_view_account)).getChildAt(0).performClick();
        // Lets the row click post its activity start before follow reads it.
        idle(100);
        return (form = follow(main.get())).get();
    }

    /**
     * Focuses the field and tells the shadow activity it holds focus before setting text, the
     * state a typing user leaves; saveWithNoFieldFocusedStoresASwitchChange covers the opposite
     * case.
     */
    private static void type(Activity form, int id, String text) {
        EditText field = form.findViewById(id);
        field.requestFocus();
        shadowOf(form).setCurrentFocus(field);
        field.setText(text);
    }

    @Test
    public void formLoadsSavesEveryFieldRegistersAndDeleteUnregisters() throws Exception {
        Activity form = openForm();
        // The title shows the alias set in openForm, and the stored "pcmu,pcma" is shown as
        // "PCMU;PCMA", upper case with semicolons.
        assertEquals("1001", ((TextView) form.findViewById(R.id.account_tv_title)).getText().toString());
        assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.account_et_domain)).getText().toString());
        assertEquals("PCMU;PCMA", ((TextView) form.findViewById(R.id.account_tv_audio_codes)).getText().toString());
        assertEquals("60", ((EditText) form.findViewById(R.id.account_et_regint)).getText().toString());
        type(form, R.id.account_et_alias, "Office");
        type(form, R.id.account_et_password, "pw2");
        type(form, R.id.account_et_outbound, "sip:proxy;lr");
        type(form, R.id.account_et_outbound2, "sip:proxy2;lr");
        type(form, R.id.account_et_regint, "120");
        type(form, R.id.account_et_regq, "0.5");
        type(form, R.id.account_et_pubint, "30");
        type(form, R.id.account_et_stunserver, "stun.example");
        type(form, R.id.account_et_stunuser, "su");
        type(form, R.id.account_et_stunpass, "sp");
        form.findViewById(R.id.account_root_transport).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_root_single_choice_item)).getChildAt(1).performClick();
        idle(100);
        form.findViewById(R.id.account_switch_default_register).performClick();
        form.findViewById(R.id.account_iv_save).performClick();
        assertTrue(form.isFinishing());

        Account saved = DataModel.getAccountModel(form).getAccountList().get(0);
        // Sixteen getters joined in a fixed order: username and domain keep their openForm values,
        // codecs stay lower case with commas, and the DTMF type reads "RFC2833" although the test
        // never sets it.
        assertEquals("Office 1001 pw2 127.0.0.1 tcp manual pcmu,pcma sip:proxy;lr sip:proxy2;lr 120 0.5 30 stun.example su sp RFC2833",
                String.join(" ", saved.getAlias(), saved.getUsername(), saved.getPassword(), saved.getDomain(),
                        saved.getTransport(), saved.getAnswerMode(), saved.getAudioCodes(), saved.getOutbound(),
                        saved.getOutbound2(), saved.getRegInt(), saved.getRegQ(), saved.getPubInt(),
                        saved.getStunServer(), saved.getStunUser(), saved.getStunPass(), saved.getDtmfType()));
        assertTrue(saved.isDefaultRegister());
        // Gives registration with the host server time to finish before the SIP checks.
        idle(1500);
        ISIP sip = SIPModel.getSIP(form);
        // Same instance, not an equal copy: the stored list entry is the object the SIP layer
        // treats as current.
        assertSame(saved, sip.getCurrentAccount());
        assertEquals(REGISTER_SUCCESS, saved.getState());

        // A second call reuses the main screen and closes the first form before opening the row
        // again.
        form = openForm();
        form.findViewById(R.id.account_tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(form.isFinishing());
        assertTrue(DataModel.getAccountModel(form).getAccountList().isEmpty());
        // Deleting the registered account also clears the SIP current account and its
        // registration.
        assertNull(sip.getCurrentAccount());
        assertFalse(sip.isRegister(saved));
    }

    @Test
    public void okWithNoListedCodecCheckedSavesNoCodecs() throws Exception {
        // a QR code may name no codec of the list, and it sets no video codecs
        Account imported = account("1002", "127.0.0.1", 9100);
        imported.setAudioCodes("g729");
        DataModel.getAccountModel(RuntimeEnvironment.getApplication()).saveAccount(imported);
        Activity form = openForm();
        // Opens the audio and then the video codec dialog and presses OK without checking any
        // item.
        for (int row : new int[]{R.id.account_root_audio_codes, R.id.account_root_video_codes}) {
            form.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_ok).performClick();
            idle(100);
        }
        type(form, R.id.account_et_alias, "Home");
        form.findViewById(R.id.account_iv_save).performClick();
        idle(100);
        Account saved = DataModel.getAccountModel(form).getAccountList().get(0);
        // The brackets make empty values visible: both codec lists must be stored as empty
        // strings, since a null would print as "[null]".
        assertEquals("Home [] []", saved.getAlias() + " [" + saved.getAudioCodes() + "] [" + saved.getVideoCodes() + "]");
    }

    @Test
    public void saveWithNoFieldFocusedStoresASwitchChange() throws Exception {
        Activity form = openForm();
        // no field touched: in touch mode nothing has focus, and the rows take none when tapped
        form.findViewById(R.id.account_root_default_register).performClick();
        idle(100);
        form.findViewById(R.id.account_iv_save).performClick();
        idle(100);
        assertTrue(form.isFinishing());
        // The toggled flag is stored even though no field ever held focus.
        assertTrue(DataModel.getAccountModel(form).getAccountList().get(0).isDefaultRegister());
    }

    @Test
    public void cancelInAnOptionalChoiceKeepsTheValue() throws Exception {
        Activity form = openForm();
        form.findViewById(R.id.account_root_ptime).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_root_multi_choice_item)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_cancel).performClick();
        idle(100);
        type(form, R.id.account_et_alias, "Home");
        form.findViewById(R.id.account_iv_save).performClick();
        idle(100);
        // The account from Screens.account never sets ptime, so a cancelled choice must leave it
        // null.
        assertNull(DataModel.getAccountModel(form).getAccountList().get(0).getpTime());
    }

    @Test
    public void emptyUsernamePasswordOrDomainShowsItsSnackbarAndSavesNothing() throws Exception {
        Activity form = openForm();
        String[] messages = {"Enter a username", "Enter a password", "Enter a domain"};
        int[] fields = {R.id.account_et_username, R.id.account_et_password, R.id.account_et_domain};
        // Each pass blanks one required field, saves, checks that field's snackbar, then refills
        // it with "x", so every save has exactly one empty field and the next message can only
        // come from the next field.
        for (int i = 0; i < 3; i++) {
            type(form, fields[i], "");
            form.findViewById(R.id.account_iv_save).performClick();
            idle(100);
            assertTrue(Host.screenText(form.getWindow().getDecorView()).contains(messages[i]));
            type(form, fields[i], "x");
        }
        // No save succeeded, so the form is still open.
        assertFalse(form.isFinishing());
        ArrayList<Account> stored = DataModel.getAccountModel(form).getAccountList();
        // The stored values are unchanged, including the "secret" password set by Screens.account.
        assertEquals("1001 secret 127.0.0.1", stored.get(0).getUsername() + " " + stored.get(0).getPassword() + " " + stored.get(0).getDomain());
    }
}
