/*
 * Sets up the app process. attachBaseContext installs MultiDex, then onCreate stores the instance
 * for getApp, starts tracking whether any activity is visible, initialises the SIP core and call
 * callbacks, registers accounts marked for default registration, opens the GreenDao database,
 * starts the local push server and turns on crash reporting. The SIP core is initialised before
 * any account is registered through it. getDaoSession returns null until initDatabase has run
 * inside onCreate.
 */
package com.gallarel.sipdex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.greendao.DaoMaster;
import com.gallarel.sipdex.greendao.DaoSession;
import com.gallarel.sipdex.greendao.GreenDaoHelper;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.receiver.PushServer;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.gallarel.sipdex.sip.SIPModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

/**
 * SIP Application
 */

public class SIPApplication extends MultiDexApplication {

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private static SIPApplication sipApplication;
    private DaoSession mDaoSession;
    /**
     * Both check flags live only in memory, so they reset to false each time the process starts.
     */
    private boolean checkUpdate = false;    //禁止重复检测更新
    private boolean checkNotificationPermission = false;    //禁止重复检测通知权限
    /**
     * Number of activities started and not yet stopped; it drives ISFOREGROUND.
     */
    private int activityCount = 0;

    private static boolean ISFOREGROUND = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that anything called later in onCreate can already reach the app through
        // getApp.
        sipApplication = this;

        registLife();

        //配置SIP 核心
        SIPModel.getSIP(this).init(this);

        //配置SIP 回调
        SIPCallManager.init(this);

        //尝试默认初始化注册帐号
        initAccountRegister();

        //初始化Greendao数据库框架
        initDatabase();

        //启动本地推送服务
        PushServer.getInstance().startServer(this);

        //初始化Bugly 的崩溃信息检测
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);

    }

    /**
     * 前台注册默认及手动注册过的帐号
     */
    private void initAccountRegister() {

        ArrayList<Account> accountList = DataModel.getAccountModel(getApplicationContext()).getAccountList();

        // A null list means there is nothing to register, so start-up carries on without
        // registering any account.
        if (accountList == null) {
            return;
        }

        for (int i = 0; i < accountList.size(); i++) {

            Account account = accountList.get(i);

            // The uuid is cleared on every loaded account, not only on those registered below.
            account.setUuid(null);  //禁止重复注册

            if (account.isDefaultRegister()) {
                SIPModel.getSIP(this).register(account);
            }
        }
    }


    /**
     * 初始化Greendao 数据库
     */
    private void initDatabase() {
        // Opens or creates the file sipcall.db with no custom cursor factory.
        GreenDaoHelper helper = new GreenDaoHelper(this, "sipcall.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        DaoMaster daoMaster = new DaoMaster(db);
        // One session is kept for the app's lifetime and handed out by getDaoSession.
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(boolean checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public boolean isCheckNotificationPermission() {
        return checkNotificationPermission;
    }

    public void setCheckNotificationPermission(boolean checkNotificationPermission) {
        this.checkNotificationPermission = checkNotificationPermission;
    }

    /**
     * 获取全局的App 实例
     */
    public static Application getApp() {
        return sipApplication;
    }

    /**
     * APP程序是否在前台
     *
     * @return Yes or No
     */

    public static boolean isForeground() {
        return ISFOREGROUND;
    }

    /**
     * ActivityLife 监听回调
     */
    private void registLife() {
        // The null check keeps the callbacks from being registered twice.
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Foreground turns false only when the last started activity stops. When one
                    // activity opens another, the new one starts before the old one stops, so the
                    // count goes 1, 2, 1 and never reaches 0.
                    activityCount--;
                    if (activityCount == 0) {
                        ISFOREGROUND = false;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Any start marks the app as foreground, even if the count was already above
                    // 0.
                    activityCount++;
                    ISFOREGROUND = true;
                }
            };
            this.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }
}
