/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps four fragments inside one
 * frame. Switching tabs hides the previous fragment and adds the new one on first use. The chosen
 * tab is kept in currentFragmentType so that onSaveInstanceState and onCreate can restore it.
 * onCreate may stop early for a permission check and otherwise ends with a whitelist warning.
 * initView starts a background service and loads remote contacts on a new thread. onStart clears
 * pending pushes and re-registers the current SIP account, onResume runs the notification
 * permission prompts, and onActivityResult checks the permission state again when a settings
 * screen returns. Other code can launch activities through the static startIntent.
 */
package com.gallarel.sipdex.contract.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.common.SettingDialog;
import com.gallarel.sipdex.common.SettingUtils;
import com.gallarel.sipdex.contract.PermissionActivity;
import com.gallarel.sipdex.contract.alive.SIPAliveService;
import com.gallarel.sipdex.contract.callrecord.CallRecordFragment;
import com.gallarel.sipdex.contract.contact.ContactFragment;
import com.gallarel.sipdex.contract.dialer.DialerFragment;
import com.gallarel.sipdex.contract.setting.SettingFragment;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.receiver.PushServer;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity<MainPresenter> {
    /**
     * Set at the end of onCreate and cleared when that instance is destroyed, so startIntent uses
     * the live instance that ran last; it stays null if onCreate returned early before reaching
     * that line.
     */
    private static MainActivity mMainActivity;

    /**
     * Public request code; onActivityResult answers it by checking, on Android O and later,
     * whether this app may request package installs, and shows a toast dialog if not.
     */
    public static final int REQUEST_CODE_INSTALL_UNKNOWN_APK = 1000;
    /**
     * Request code for the app details settings page opened from both notification dialogs; its
     * result triggers a fresh check in onActivityResult.
     */
    private static final int REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION = 1001;

    /**
     * Tab ids written to the saved state under SAVED_FRAGMENT and read back in onCreate; 1
     * (dialer) is also the default when the key is missing from the bundle.
     */
    private static final int SAVED_DIALER_FRAGMENT = 1;
    private static final int SAVED_CONTACT_FRAGMENT = 2;
    private static final int SAVED_CALLRECORD_FRAGMENT = 3;
    private static final int SAVED_SETTING_FRAGMENT = 4;

    /**
     * Each fragment is added under its tag, so that onCreate can find the restored instance again
     * with findFragmentByTag.
     */
    private static final String TAG_DIALER_FRAGMENT = "tag_dialer_fragment";
    private static final String TAG_CONTACT_FRAGMENT = "tag_contact_fragment";
    private static final String TAG_CALL_RECORD_FRAGMENT = "tag_call_record_fragment";
    private static final String TAG_SETTING_FRAGMENT = "tag_setting_fragment";

    /**
     * Bundle key under which onSaveInstanceState stores currentFragmentType.
     */
    private static final String SAVED_FRAGMENT = "saved_fragment";

    /**
     * Icon and label pairs of the bottom bar; defaultBottomButton resets all eight, then the tab
     * handler that called it highlights its own pair.
     */
    @BindView(R.id.main_iv_dialer)
    ImageView main_iv_dialer;
    @BindView(R.id.main_iv_contact)
    ImageView main_iv_contact;
    @BindView(R.id.main_iv_call_record)
    ImageView main_iv_call_record;
    @BindView(R.id.main_iv_setting)
    ImageView main_iv_setting;
    @BindView(R.id.main_tv_dialer)
    TextView main_tv_dialer;
    @BindView(R.id.main_tv_contact)
    TextView main_tv_contact;
    @BindView(R.id.main_tv_call_record)
    TextView main_tv_call_record;
    @BindView(R.id.main_tv_setting)
    TextView main_tv_setting;
    /**
     * Single container that all four fragments are added to; only their visibility changes after
     * that.
     */
    @BindView(R.id.main_frame_layout_contract)
    FrameLayout main_frame_layout_contract;

    /**
     * Each fragment is created on the first tap of its tab, or taken back by tag after recreation.
     * After that it is only shown or hidden and never removed, so its state survives tab switches.
     */
    private DialerFragment mDialerFragment;
    private ContactFragment mContactFragment;
    private CallRecordFragment mCallRecordFragment;
    private SettingFragment mSettingFragment;

    /**
     * Fragment shown at present; it is null until the first tab handler runs, so that first call
     * has nothing to hide.
     */
    private Fragment currentFragment;
    /**
     * One of the SAVED_* ids. It stays 0 until a tab handler runs or onCreate reads the saved
     * value, and onSaveInstanceState stores it unchanged.
     */
    private int currentFragmentType;

    /**
     * Layout resource handed to the base activity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // An intent that only brings an existing task to the front must not start a second copy of
        // the main screen, so this instance finishes at once after the base setup the framework
        // requires, and nothing else in onCreate runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(">>>>>>", "over");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragments by itself in
        // super.onCreate; picking them up by tag after it keeps the tab methods from adding a
        // second copy of each.
        if (savedInstanceState != null) {
            mDialerFragment = (DialerFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIALER_FRAGMENT);
            mCallRecordFragment = (CallRecordFragment) getSupportFragmentManager().findFragmentByTag(TAG_CALL_RECORD_FRAGMENT);
            mContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTACT_FRAGMENT);
            mSettingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_FRAGMENT);
        }
        // On Android 6.0 and later, when PermissionActivity reports missing permissions, onCreate
        // stops here: no tab is selected and the whitelist dialog is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionActivity.needRequestPermission(this)) {
                return;
            }
        }

        // A fresh start opens the dialer. After recreation the saved id picks the handler, and
        // because the fields were filled from the tags above, the handler shows the restored
        // fragment instead of adding a new one; for example, saved id 3 calls onCallRecordClick,
        // which shows the existing mCallRecordFragment. An id that matches no case leaves every
        // tab unselected.
        if (savedInstanceState == null) {
            onDialerClick();
        } else {
            currentFragmentType = savedInstanceState.getInt(SAVED_FRAGMENT, SAVED_DIALER_FRAGMENT);
            switch (currentFragmentType) {
                case SAVED_DIALER_FRAGMENT:
                    onDialerClick();
                    break;
                case SAVED_CONTACT_FRAGMENT:
                    onContactClick();
                    break;
                case SAVED_CALLRECORD_FRAGMENT:
                    onCallRecordClick();
                    break;
                case SAVED_SETTING_FRAGMENT:
                    onSettingClick();
                    break;
                default:
                    break;
            }
        }
        mMainActivity = this;

        // This runs on every full onCreate, including after a rotation, so the warning appears
        // again each time while the app is still off the whitelist.
        checkSetting();
    }

    /**
     * Shows a warning dialog when PushServer says the app is not on the system whitelist. The
     * positive button closes it and opens the whitelist settings through SettingUtils; the
     * negative one only closes it. Nothing records the choice.
     */
    private void checkSetting() {
        if (!PushServer.isSystemWhiteList(this)) {
            SettingDialog dialog = new SettingDialog(this);
            // Title and message are literal strings, not string resources, so they are the same in
            // every device language.
            dialog.setTitle("\u8b66\u544a")
                    .setMessage("\u60a8\u672a\u5c07\u6b64\u61c9\u7528\u6dfb\u52a0\u5230\u7cfb\u7d71\u7684\u767d\u540d\u55ae\u4e2d\uff0c\u9019\u6703\u5f71\u97ff\u5230\u60a8\u63a5\u807d\u96fb\u8a71\uff0c\u5efa\u8b70\u60a8\u7acb\u5373\u53bb\u8a2d\u7f6e")
                    .setOnClickBottomListener(new SettingDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            SettingUtils.enterWhiteListSetting(MainActivity.this);
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Starts the background service, then runs getRemoteContacts(true) on a new thread. The
     * observable never calls onNext or onComplete and exists only to move that call off the main
     * thread; the returned Disposable is not kept.
     */
    @Override
    protected void initView() {
        startForegroundService();

        Observable.create((ObservableOnSubscribe<Boolean>) e -> DataModel.getRemote(MainActivity.this).getRemoteContacts(true)).subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Only the tab id is stored here; the fragment manager saves the fragments themselves inside
     * super, and onCreate finds them again by tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_FRAGMENT, currentFragmentType);
    }

    /**
     * Each time the screen becomes visible, pending push notifications are cleared. The current
     * SIP account is registered again, but only when an account exists and has a uuid.
     */
    @Override
    protected void onStart() {
        super.onStart();

        PushServer.getInstance().cancelAllPush();
        Account currentAccount = SIPModel.getSIP(this).getCurrentAccount();
        if (currentAccount != null && currentAccount.getUuid() != null) {
            SIPModel.getSIP(this).reRegister(currentAccount);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The notification check runs on every resume but returns at once once the application-wide
     * flag has been set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkNotificationPermission();
    }

    /**
     * The settings tab gets the first chance at the back press: when it is the visible fragment
     * and its onInterceptBackEvent returns true, the press is consumed; otherwise the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment == mSettingFragment && mSettingFragment.onInterceptBackEvent()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The identity check keeps the destruction of an older instance from clearing a newer instance
     * that has already stored itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMainActivity == this) mMainActivity = null;
    }

    /**
     * Starts SIPAliveService with startService; if the service is already running, Android only
     * delivers another start command to it.
     */
    private void startForegroundService() {
        Intent intent = new Intent(this, SIPAliveService.class);
        startService(intent);
    }

    /**
     * Each of the four tab handlers follows the same order: reset all buttons, highlight its own,
     * hide the current fragment in one transaction, then add or show its own fragment in another,
     * and finally record it as current.
     */
    @OnClick(R.id.main_root_dialer)
    public void onDialerClick() {
        defaultBottomButton();

        main_iv_dialer.setImageResource(R.drawable.main_ic_dialer_focused);
        main_tv_dialer.setTextColor(getResources().getColor(R.color.colorFocused));

        // When the tapped tab is already current, this hides the fragment and the next transaction
        // shows it again, so the visible result does not change.
        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
        // Null means that neither a tap nor restoration has produced this fragment yet; adding it
        // under its tag is what lets onCreate find it after recreation.
        if (mDialerFragment == null) {
            mDialerFragment = new DialerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_contract, mDialerFragment, TAG_DIALER_FRAGMENT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mDialerFragment).commit();
        }
        currentFragment = mDialerFragment;
        currentFragmentType = SAVED_DIALER_FRAGMENT;
    }

    /**
     * Same sequence as onDialerClick, for the contacts fragment and id 2.
     */
    @OnClick(R.id.main_root_contact)
    public void onContactClick() {
        defaultBottomButton();

        main_iv_contact.setImageResource(R.drawable.main_ic_contact_focused);
        main_tv_contact.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
        if (mContactFragment == null) {
            mContactFragment = new ContactFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_contract, mContactFragment, TAG_CONTACT_FRAGMENT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mContactFragment).commit();
        }
        currentFragment = mContactFragment;
        currentFragmentType = SAVED_CONTACT_FRAGMENT;
    }

    /**
     * Same sequence as onDialerClick, for the call record fragment and id 3.
     */
    @OnClick(R.id.main_root_call_record)
    public void onCallRecordClick() {
        defaultBottomButton();

        main_iv_call_record.setImageResource(R.drawable.main_ic_call_record_focused);
        main_tv_call_record.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
        if (mCallRecordFragment == null) {
            mCallRecordFragment = new CallRecordFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_contract, mCallRecordFragment, TAG_CALL_RECORD_FRAGMENT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mCallRecordFragment).commit();
        }
        currentFragment = mCallRecordFragment;
        currentFragmentType = SAVED_CALLRECORD_FRAGMENT;
    }

    /**
     * Same sequence for the settings fragment and id 4; onBackPressed checks for this fragment by
     * identity.
     */
    @OnClick(R.id.main_root_setting)
    public void onSettingClick() {
        defaultBottomButton();

        main_iv_setting.setImageResource(R.drawable.main_ic_setting_focused);
        main_tv_setting.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_contract, mSettingFragment, TAG_SETTING_FRAGMENT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mSettingFragment).commit();
        }
        currentFragment = mSettingFragment;
        currentFragmentType = SAVED_SETTING_FRAGMENT;
    }

    /**
     * Puts all four tabs in the unfocused look, so that each handler only has to highlight its own
     * tab afterward.
     */
    private void defaultBottomButton() {
        main_iv_dialer.setImageResource(R.drawable.main_ic_dialer_default);
        main_tv_dialer.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        main_iv_contact.setImageResource(R.drawable.main_ic_contact_default);
        main_tv_contact.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        main_iv_call_record.setImageResource(R.drawable.main_ic_call_record_default);
        main_tv_call_record.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        main_iv_setting.setImageResource(R.drawable.main_ic_setting_default);
        main_tv_setting.setTextColor(getResources().getColor(R.color.colorLoseFocused));
    }

    private String getUpdateAppFilePath() {
        return Const.EXTERNAL_FILE_UPDATE_APK_PATH;
    }

    /**
     * Asks once while the application-wide flag is unset, and sets the flag after the check
     * whether or not a dialog appeared, so later resumes skip it. When notifications are off, the
     * grant button opens this app's details page with request code 1001, and cancel moves on to
     * the second prompt.
     */
    private void checkNotificationPermission() {
        if (((SIPApplication) getApplication()).isCheckNotificationPermission()) return;
        boolean areNotificationsEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!areNotificationsEnable) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.main_dialog_request_notification_permission)).setPositiveButton
                    (R.string.grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The package: URI names this app, so the system opens its own details
                            // page rather than a general settings list.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    affirmNotificationPermissionAgain();
                }
            }).create().show();
        }

        ((SIPApplication) getApplication()).setCheckNotificationPermission(true);
    }

    /**
     * Second prompt, using the same settings page for grant; cancel only closes it.
     * onActivityResult calls it again each time the user returns with notifications still off, so
     * the prompts repeat until notifications are enabled or the user cancels.
     */
    private void affirmNotificationPermissionAgain() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.main_dialog_request_notification_permission_again)).setPositiveButton
                (R.string.grant_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * resultCode and data are ignored; the outcome of each case is judged by reading the
     * permission state again after the settings screen returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_INSTALL_UNKNOWN_APK:
                // canRequestPackageInstalls exists only from API 26 on, so earlier versions show
                // nothing here.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                    if (!canInstall) {
                        UIUtils.showToastDialog(this, getString(R.string.setting_dialog_request_permission_install_apk), UIUtils.TOAST_DELAY_LONG);
                    }
                }
                break;
            // Returning from the details page with notifications still disabled leads to the
            // second prompt again.
            case REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION:
                boolean areNotificationsEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
                if (!areNotificationsEnable) {
                    affirmNotificationPermissionAgain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts an activity from the last created MainActivity, or from the application in a new task
     * when no MainActivity that finished onCreate is still alive in this process.
     */
    public static void startIntent(Intent intent) {
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // for this start; the flag is added to the caller's own Intent object.
        if (mMainActivity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SIPApplication.getApp().startActivity(intent);
            return;
        }
        mMainActivity.startActivity(intent);
    }

}
