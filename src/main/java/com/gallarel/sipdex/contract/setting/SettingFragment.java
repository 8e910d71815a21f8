/*
 * Drives a settings screen that swaps a main menu for one of three sub-menus (accounts, calls, app
 * info) using paired slide-and-fade animations. It records the open sub-menu in currentSubMenu and
 * treats the back arrow's visibility as the flag for whether a sub-menu is showing. Account rows
 * come from the presenter: checking a row makes that account the single default-registered one and
 * registers it, and unchecking it unregisters. The push and do-not-disturb toggles write straight
 * to the PushServer and SIPCallManager singletons, and a "DND" string posted on the EventBus
 * repaints the DND row. An update path downloads an APK, checks its package name and signatures
 * against the installed app, then hands it to the system installer.
 */
package com.gallarel.sipdex.contract.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.bean.result.VersionMessage;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.mvp.BaseFragment;
import com.gallarel.sipdex.receiver.PushServer;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.CommonUtils;
import com.gallarel.sipdex.utils.DownloadManager;
import com.gallarel.sipdex.utils.DownloadTask;
import com.gallarel.sipdex.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment<SettingPresenter> implements AccountAdapter.OnClickListener {

    @BindView(R.id.setting_tv_title)
    TextView setting_tv_title;
    @BindView(R.id.setting_iv_back)
    ImageView setting_iv_back;
    @BindView(R.id.setting_iv_add_account)
    ImageView setting_iv_add_account;
    @BindView(R.id.setting_recycler_view_account)
    RecyclerView setting_recycler_view_account;
    @BindView(R.id.setting_root_main_menu)
    View setting_root_main_menu;
    @BindView(R.id.setting_root_account_menu)
    View setting_root_account_menu;
    @BindView(R.id.setting_root_call_menu)
    View setting_root_call_menu;
    @BindView(R.id.setting_root_app_menu)
    View setting_root_app_menu;
    @BindView(R.id.setting_tv_app_version)
    TextView setting_tv_app_version;
    @BindView(R.id.setting_tv_app_desc)
    TextView setting_tv_app_desc;
    @BindView(R.id.setting_switch_push_dnd)
    SwitchButton pushSwitchButton;
    @BindView(R.id.setting_switch_call_dnd)
    SwitchButton dndSwitchButton;
    @BindView(R.id.setting_root_call_dnd_setting_time_desc)
    TextView dndTimeDescTextView;
    @BindView(R.id.setting_root_call_dnd_setting_time)
    TextView dndTimeTextView;

    /**
     * Replaced with a new instance on every refreshAccountList; the check-change handler pushes
     * mAccountList back into it after each edit.
     */
    private AccountAdapter mAccountAdapter;
    /**
     * Positions from the adapter callbacks index straight into this list, so it must be the same
     * list the current adapter was built from.
     */
    private ArrayList<Account> mAccountList;
    /**
     * Set before a sub-menu slides in so the slide-end callback can decide on the add-account
     * icon, and reused as the outgoing view when going back. It stays null until a sub-menu is
     * first opened; back is only offered after that.
     */
    private View currentSubMenu;
    Context mContext;
    private ProgressDialog mCheckUpdateProgressDialog;
    /**
     * Built lazily once and reused, so repeated taps on a disabled checkbox never stack several
     * snackbars.
     */
    private Snackbar mFrequentSnackbar;
    /**
     * Passed to startActivityForResult on the host activity, so any result for it arrives at the
     * activity rather than this fragment.
     */
    private static final int REQUEST_CODE_INSTALL_UNKNOWN_APK = MainActivity.REQUEST_CODE_INSTALL_UNKNOWN_APK;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so dialogs, intents and the SIP model can use the host context after attachment.
        mContext = context;
        // Registration here pairs with unregistering in onDestroy, so the subscription lasts for
        // the whole attached lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes accounts added or edited in activities launched from
        // here appear on return.
        refreshAccountList();
    }

    @Override
    protected void initView() {
        // Starts on the main menu with the back arrow GONE; onInterceptBackEvent reads that state
        // as "nothing to go back to".
        setting_root_main_menu.setVisibility(View.VISIBLE);
        setting_iv_back.setVisibility(View.GONE);
        setting_iv_add_account.setVisibility(View.GONE);
        setting_root_account_menu.setVisibility(View.GONE);
        setting_root_call_menu.setVisibility(View.GONE);
        setting_root_app_menu.setVisibility(View.GONE);


        setting_tv_app_version.setText(getString(R.string.setting_app_version, "1.1.0"));


        setting_tv_app_desc.setText(getString(R.string.setting_app_company_note_1));
        // The switch starts from the stored push flag; openPush writes it back on each click.
        pushSwitchButton.setChecked(PushServer.getInstance().isOpenPush());
        checkUpdate();
    }

    /**
     * Asks the server for the version message once per run, as the settings screen first opens,
     * and shows the update dialog for the message that comes back.
     */
    private void checkUpdate() {
        SIPApplication app = (SIPApplication) mContext.getApplicationContext();
        if (app.isCheckUpdate()) return;
        app.setCheckUpdate(true);
        mPresenter.getAppVersionMessage(new Observer<VersionMessage>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VersionMessage versionMessage) {
                if (isAdded()) showUpdateDialog(versionMessage);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("SipCall", "getAppVersionMessage", e);
            }

            @Override
            public void onComplete() {
            }
        }, true);
    }

    @OnClick(R.id.setting_iv_back)
    public void onClickBack() {
        // Slides the main menu back in from the left and pushes the open sub-menu out to the
        // right.
        animationRightSlide(setting_root_main_menu, currentSubMenu, getString(R.string.setting_title));
    }

    @OnClick(R.id.setting_root_account_menu)
    public void onClickAccountMenu() {
        currentSubMenu = setting_root_account_menu;
        animationLeftSlide(setting_root_account_menu, setting_root_main_menu, getString(R.string.setting_account_title));
    }

    @OnClick(R.id.setting_root_sip_menu)
    public void onClickSIPMenu() {
    }

    @OnClick(R.id.setting_root_call_menu)
    public void onClickCallMenu() {
        // currentSubMenu must be assigned before the slide starts because the slide-end callback
        // checks it.
        currentSubMenu = setting_root_call_menu;
        animationLeftSlide(setting_root_call_menu, setting_root_main_menu, getString(R.string.setting_call_title));
        // Syncs the DND switch, colours and label with the manager each time the call menu opens.
        setDndShow();
    }


    @OnClick(R.id.setting_root_app_menu)
    public void onClickAppMenu() {
        currentSubMenu = setting_root_app_menu;
        animationLeftSlide(setting_root_app_menu, setting_root_main_menu, getString(R.string.setting_version_title));
    }

    @OnClick(R.id.setting_iv_add_account)
    public void onAddAccountClick() {
        startActivity(new Intent(mContext, ChooseAddAccountActivity.class));
    }

    @OnClick(R.id.setting_switch_push_dnd)
    public void openPush() {
        // Copies the switch state as it is at click time into PushServer.
        PushServer.getInstance().setOpenPush(pushSwitchButton.isChecked());
    }


    @OnClick(R.id.setting_call_setting_move)
    public void onMoveCallClick() {
        startActivity(new Intent(mContext, MoveCallSettingActivity.class));
    }

    @OnClick({R.id.setting_switch_call_dnd, R.id.setting_call_dnd})
    public void onSwitchDndClick(View view) {
        // Both the switch and its surrounding row land here; a tap on the row flips the switch by
        // hand to mimic a tap on the switch.
        if (view.getId() == R.id.setting_call_dnd) {
            dndSwitchButton.setChecked(!dndSwitchButton.isChecked());
        }
        // The new flag is the inverse of the manager's own value, not read from the switch;
        // setDndShow then forces the switch to match the manager.
        SIPCallManager.getInstance().setOpenDnd(!SIPCallManager.getInstance().isOpenDnd());
        setDndShow();
    }

    /**
     * Repaints the DND row from manager state. When DND is on, the description uses the normal
     * text colour and the label picks one of two fixed strings: the timed one only if both start
     * and end times are above zero. For example, start 0 and end 480 gives the all-day label. When
     * DND is off, the row is greyed out and the label cleared.
     */
    public void setDndShow() {
        if (SIPCallManager.getInstance().isOpenDnd()) {
            dndTimeDescTextView.setTextColor(getResources().getColor(R.color.colorText));
            if (SIPCallManager.getInstance().getDndStartTime() > 0 && SIPCallManager.getInstance().getDndEndTime() > 0) {
                dndTimeTextView.setText("设置时间");
            } else {
                dndTimeTextView.setText("24小时拦截");
            }
        } else {
            dndTimeDescTextView.setTextColor(getResources().getColor(R.color.colorNote));
            dndTimeTextView.setText("");
        }
        dndSwitchButton.setChecked(SIPCallManager.getInstance().isOpenDnd());

    }

    @OnClick(R.id.setting_call_dnd_setting_time)
    public void gotoDndSetting() {
        // The time setting screen opens only while DND is on; taps are ignored otherwise.
        if (!SIPCallManager.getInstance().isOpenDnd()) return;
        startActivity(new Intent(mContext, DndSettingActivity.class));
    }


    /**
     * Fetches a fresh list and builds a new adapter and layout manager each time, instead of
     * updating the existing adapter in place.
     */
    void refreshAccountList() {
        mAccountList = mPresenter.getAccountList();
        mAccountAdapter = new AccountAdapter(mContext, mAccountList, this);
        setting_recycler_view_account.setLayoutManager(new LinearLayoutManager(mContext));
        setting_recycler_view_account.setAdapter(mAccountAdapter);

    }

    /**
     * set view's animation
     *
     * @param animationInView
     * @param animationOutView
     */
    private void animationLeftSlide(final View animationInView, final View animationOutView, final String title) {
        // One 400 ms animator drives both views: alpha goes 0 to 1 and an int t goes 0 to
        // screenWidth. Here "translationX" is only a key read back in the update listener, because
        // the animator has no target object. With screenWidth 1080 and t at 540, the outgoing view
        // sits at x -540 with alpha 0.5 and the incoming view sits at x 540 with alpha 0.5.
        int screenWidth = CommonUtils.getScreenResolutions(getActivity())[0];
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", .0f, 1f),
                PropertyValuesHolder.ofInt("translationX", 0, screenWidth)).setDuration(400);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide, the old view is hidden and the back arrow shown. The
                // add-account icon appears only when the accounts sub-menu is the one that came
                // in.
                animationOutView.setVisibility(View.GONE);
                setting_iv_back.setVisibility(View.VISIBLE);
                if (currentSubMenu == setting_root_account_menu) {
                    setting_iv_add_account.setVisibility(View.VISIBLE);
                }
                setting_tv_title.setText(title);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Placing both views at the start stops the incoming view flashing at its old
                // position before the first update frame.
                animationInView.setX(screenWidth);
                animationInView.setVisibility(View.VISIBLE);
                animationOutView.setX(0);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                //out
                animationOutView.setX(-translationX);
                animationOutView.setAlpha(1 - alpha);
                //in
                animationInView.setX(screenWidth - translationX);
                animationInView.setAlpha(alpha);

            }
        });
        valueAnimator.start();

    }

    /**
     * Mirror of animationLeftSlide: the incoming view enters from -screenWidth and the outgoing
     * view leaves towards +screenWidth.
     */
    private void animationRightSlide(final View animationInView, final View animationOutView, final String title) {
        int screenWidth = CommonUtils.getScreenResolutions(getActivity())[0];
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", .0f, 1f),
                PropertyValuesHolder.ofInt("translationX", 0, screenWidth)).setDuration(400);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationOutView.setVisibility(View.GONE);
                setting_tv_title.setText(title);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationInView.setX(-screenWidth);
                animationInView.setVisibility(View.VISIBLE);
                animationOutView.setX(0);
                // The icons are hidden at the start rather than the end, so onInterceptBackEvent
                // reports the main menu as soon as back is pressed, even mid-animation.
                setting_iv_back.setVisibility(View.GONE);
                setting_iv_add_account.setVisibility(View.GONE);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                //out
                animationOutView.setX(translationX);
                animationOutView.setAlpha(1 - alpha);
                //in
                animationInView.setX(-screenWidth + translationX);
                animationInView.setAlpha(alpha);

            }
        });
        valueAnimator.start();
    }


    @Override
    public void onCheckDisabled(int position) {
        // The position is ignored; any disabled checkbox shows the same message.
        if (mFrequentSnackbar == null) {
            mFrequentSnackbar = Snackbar.make(setting_recycler_view_account, R.string.setting_account_frequently, Snackbar.LENGTH_SHORT);
        }
        // A snackbar that is still visible is not shown again, so rapid taps yield one message at
        // a time.
        if (!mFrequentSnackbar.isShown()) {
            mFrequentSnackbar.show();
        }
    }

    @Override
    public void onAccountItemClick(int position) {
        // The account is posted as a sticky event before AccountActivity starts, so the event is
        // still held for that activity to pick up.
        EventBus.getDefault().postSticky(new AccountEvent(mAccountList.get(position), false));
        startActivity(new Intent(mContext, AccountActivity.class));
    }

    @Override
    public void onAccountItemCheckChanged(int position, boolean check) {

        // The edits run on the UI thread because they touch the adapter and its rows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (check) {
                    // Checking first clears the default flag on the account the SIP model treats
                    // as current and saves it, so the stored data keeps at most one default.
                    if (SIPModel.getSIP(mContext).getCurrentAccount() != null) {
                        SIPModel.getSIP(mContext).getCurrentAccount().setDefaultRegister(false);
                        mPresenter.saveAccount(SIPModel.getSIP(mContext).getCurrentAccount());
                    }

                    Account account = mAccountList.get(position);
                    account.setDefaultRegister(true);
                    mPresenter.saveAccount(account);
                    mAccountAdapter.setAccountList(mAccountList);
                    // The loop clears any other entry still flagged default, skipping the chosen
                    // row, and resets its state to NONE. Only those rows are redrawn. For example,
                    // with rows 0 and 2 flagged, checking 2 clears and redraws row 0 only.
                    for (int i = 0; i < mAccountList.size(); i++) {
                        if (!mAccountList.get(i).isDefaultRegister() || i == position)
                            continue;
                        mAccountList.get(i).setDefaultRegister(false);
                        mAccountList.get(i).setState(ISIP.RegisterListener.RegisterState.NONE);
                        mAccountAdapter.setAccountList(mAccountList);
                        mAccountAdapter.notifyItemChanged(i);
                    }


                    // An account with a non-empty uuid is re-registered; one with a null or empty
                    // uuid goes through a first registration.
                    if (account.getUuid() != null && account.getUuid().length() > 0) {
                        mPresenter.reRegisterAccount(account);
                    } else {
                        mPresenter.registerAccount(mAccountList.get(position));
                    }

                } else {
                    // Unchecking clears the flag and resets the state before saving.
                    // unRegisterAccount takes no account, so which account is dropped is up to the
                    // presenter.
                    Account account = mAccountList.get(position);
                    account.setDefaultRegister(false);
                    account.setState(ISIP.RegisterListener.RegisterState.NONE);
                    mPresenter.saveAccount(account);
                    mAccountAdapter.setAccountList(mAccountList);
                    mPresenter.unRegisterAccount();
                }
            }
        });

    }

    /**
     * Moves register-state updates onto the UI thread; the adapter decides which row the state
     * applies to.
     */
    void refreshAccountItemRegisterStatus(final ISIP.RegisterListener.RegisterState state) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAccountAdapter.refreshRegisterStatus(state);
            }
        });
    }

    public boolean onInterceptBackEvent() {
        // Returns false on the main menu so the caller handles back itself; otherwise it slides
        // back to the main menu and consumes the event.
        if (setting_iv_back.getVisibility() == View.GONE) {
            return false;
        } else {
            animationRightSlide(setting_root_main_menu, currentSubMenu, getString(R.string.setting_title));
            return true;
        }

    }


    private void showUpdateDialog(final VersionMessage versionMessage) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_update_apk_affirm, null);
        ((TextView) view.findViewById(R.id.setting_tv_dialog_update_apk_title)).setText(R.string.setting_dialog_update_affirm_title);
        TextView messageTextView = view.findViewById(R.id.setting_tv_dialog_update_apk_message);
        // The message is a label plus the version name, followed by each ';'-separated note on its
        // own line. For example, "Fix A;Fix B" gives the label and name, then "Fix A" and "Fix B"
        // on separate lines.
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.setting_dialog_update_affirm_versionName)).append(versionMessage.getVersionName());
        for (String msg : versionMessage.getVersionMessage().split(";")) {
            message.append("\n").append(msg);
        }
        messageTextView.setText(message.toString());

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApp();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        alertDialog.setView(view);
        alertDialog.show();
        // The view was inflated with a null parent, so it has layout params only after show()
        // attaches it; the height can only be set to wrap content at that point.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
    }

    /**
     * Makes sure the download directory exists and deletes any earlier APK, so each download
     * writes a fresh file. A non-cancelable progress dialog then stays up until the download
     * finishes or fails.
     */
    void downloadApp() {
        File appDir = new File(Const.EXTERNAL_FILE_PATH);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String filePath = getUpdateAppFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_download_progress, null);
        ProgressBar progress = view.findViewById(R.id.setting_progress_bar_download_apk);
        TextView setting_tv_download_progress = view.findViewById(R.id.setting_tv_download_progress);
        progress.setMax(100);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false).create();
        dialog.setView(view);
        dialog.show();

        // The task id is the current time in milliseconds, so each call starts a separately keyed
        // task.
        DownloadTask downloadTask = new DownloadTask(String.valueOf(System.currentTimeMillis()), Const.URL_GET_APP_UPDATE, filePath, new DownloadManager.DownloadListener() {
            @Override
            public void onStarted(long downloaded, long total) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloading(long downloaded, long total) {
                // The product is computed in long before the cast, so large sizes do not overflow.
                // For example, 3,000,000 of 12,000,000 bytes gives 25.
                int percent = (int) (downloaded * 100 / total);
                progress.setProgress(percent);
                setting_tv_download_progress.setText(getString(R.string.setting_dialog_download_apk_progress, percent));
            }

            @Override
            public void onFinished() {
                // The dismissal is guarded so a dialog that has already closed is not dismissed
                // twice before installation starts.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                installApp();
            }

            @Override
            public void onConnectedFail(int responseCode) {

            }

            @Override
            public void onError(@Nullable Exception exception, String message) {
                // Errors are logged with their exception, the progress dialog is closed and a
                // toast dialog shows for 3000 ms.
                Log.d("SipCall", "onError", exception);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UIUtils.showToastDialog(mContext, getString(R.string.download_error), UIUtils.TOAST_DELAY_LONG);
            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onPaused() {

            }
        });
        DownloadManager.getInstance().startTask(downloadTask);

    }


    private void installApp() {
        File apkFile = new File(getUpdateAppFilePath());
        // The file must match this app's package and signing certificates before installation. A
        // mismatched or missing file is deleted and reported as a download error.
        if (!matchesInstalledPackage(apkFile)) {
            apkFile.delete();
            UIUtils.showToastDialog(mContext, getString(R.string.download_error), UIUtils.TOAST_DELAY_LONG);
            return;
        }
        // Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(R.string.setting_dialog_request_permission_install_apk)
                    .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            getActivity().startActivityForResult(intent, REQUEST_CODE_INSTALL_UNKNOWN_APK);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {
            File file = new File(getUpdateAppFilePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 a content URI from FileProvider with a read grant is used for the APK;
            // older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.xyt.sipcall.fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // The application context needs FLAG_ACTIVITY_NEW_TASK, which is set above, to start
            // an activity.
            mContext.getApplicationContext().startActivity(intent);
        }
    }


    //Subscribe for the Event you want to catch..
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object message) {
        // Every posted object arrives here on the main thread; only a string equal to "DND"
        // triggers a repaint.
        if (message != null && message instanceof String && ((String) message).equals("DND")) {
            setDndShow();
        }
    }


    private String getUpdateAppFilePath() {
        return Const.EXTERNAL_FILE_UPDATE_APK_PATH;
    }

    /**
     * Returns true only if the file exists, parses as a package with this app's package name, and
     * has the same set of signatures as the installed app.
     */
    private boolean matchesInstalledPackage(File apkFile) {
        if (!apkFile.exists()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            // An empty archive signature array is rejected outright, so a set comparison of two
            // empty sets can never pass.
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. Any certificate added or missing on
            // either side makes the result false.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package counts as a mismatch rather than
            // propagating.
            return false;
        }
    }
}
