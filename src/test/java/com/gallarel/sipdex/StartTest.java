package com.gallarel.sipdex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.common.SettingDialog;
import com.gallarel.sipdex.contract.PermissionActivity;
import com.gallarel.sipdex.contract.callrecord.CallRecordFragment;
import com.gallarel.sipdex.contract.contact.ContactFragment;
import com.gallarel.sipdex.contract.dialer.DialerFragment;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.contract.setting.SettingFragment;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

/** The start and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final SIPApplication app = (SIPApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitRegistered(Account account) throws InterruptedException {
        for (int i = 0; i < 300 && account.getState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS, account.getState());
    }

    private MainActivity startWithPermissions() {
        Host.grantPermissions();
        return Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    @Test
    public void startRunsEveryStepAndShowsTheDialerWithTheWhitelistWarning() throws Exception {
        StandInServer server = Host.server();
        Account account = new Account();
        account.setUsername("1001");
        account.setPassword("secret");
        account.setDomain("127.0.0.1");
        account.setPushPort(server.getPort());
        account.setDefaultRegister(true);
        DataModel.getAccountModel(app).saveAccount(account);
        // the app starting again, now with a saved default account
        app.onCreate();

        assertTrue(SIPModel.getSIP(app).getSIPManager().mThread.isAlive());
        assertNotNull(app.getDaoSession().getCallRecordDao().loadAll());
        Account current = SIPModel.getSIP(app).getCurrentAccount();
        awaitRegistered(current);
        // the "active" report is sent on its own and may come first
        assertTrue(server.awaitPushRequests(2, 5000).stream().anyMatch(r -> r.path.endsWith("set_token")));

        MainActivity main = startWithPermissions();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tag_dialer_fragment");
        assertTrue(shown instanceof DialerFragment && shown.isVisible());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("SIPAliveService"));
    }

    @Test
    public void notificationsOffPromptOncePerRunAndACancelAsksAgain() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        startWithPermissions();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_dialog_request_notification_permission), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_dialog_request_notification_permission_again), shadowOf(again).getMessage());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        startWithPermissions();
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingPermissionsAskFirstAndReopenTheMainScreenOnceGranted() {
        MainActivity main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag_dialer_fragment"));
        Activity permission = Host.follow(main);
        assertTrue(permission instanceof PermissionActivity);

        Host.answerPermissions(permission, false);
        assertEquals(app.getString(R.string.error_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(Host.follow(permission));

        permission = Host.follow(Host.launch(MainActivity.class, new Intent(app, MainActivity.class)));
        Host.answerPermissions(permission, true);
        Activity reopened = Host.follow(permission);
        assertTrue(reopened instanceof MainActivity);
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void aLaunchBroughtToFrontFinishesAtOnce() {
        Host.grantPermissions();
        Intent front = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Host.launch(MainActivity.class, front).isFinishing());
    }

    @Test
    public void backWhileThePermissionsAreAskedForLeaves() {
        MainActivity main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragmentAndTheShownTabSurvivesRecreation() {
        Host.grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int[] tabs = {R.id.main_root_contact, R.id.main_root_call_record, R.id.main_root_setting, R.id.main_root_dialer};
        Class<?>[] fragments = {ContactFragment.class, CallRecordFragment.class, SettingFragment.class, DialerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            controller.get().findViewById(tabs[i]).performClick();
            idle();
            assertEquals(fragments[i], visibleFragment(controller.get()).getClass());
        }
        controller.get().findViewById(R.id.main_root_call_record).performClick();
        idle();
        controller.recreate();
        idle();
        assertEquals(CallRecordFragment.class, visibleFragment(controller.get()).getClass());
    }

    private static Fragment visibleFragment(MainActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertNull("one tab at a time", visible);
                visible = fragment;
            }
        }
        return visible;
    }

}
