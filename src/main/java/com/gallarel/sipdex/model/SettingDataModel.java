/*
 * Singleton for dial settings (DTMF tone and vibration); the getter and setter bodies here are
 * empty.
 */
package com.gallarel.sipdex.model;

import android.content.Context;

/**
 * 用于手机本地偏好配置保存的管理
 * <p>
 * 操作系统本地的存储方式包括但不限于：
 *  android存储数据的方式：数据库、SharePreference、FileIO等。
 *  <p>
 *  ——本地偏好配置保存
 */
class SettingDataModel implements DataModel.ISettingDataModel {

    public static final String APP_PREFERENCE = "app_preference";

    private static volatile SettingDataModel mInstance;
    private Context mContext;

    private SettingDataModel(Context context) {
        this.mContext = context;
    }

    static SettingDataModel getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SettingDataModel.class) {
                if (mInstance == null) {
                    // Keeps the application context rather than the caller's, so this static
                    // instance does not hold on to an Activity.
                    mInstance = new SettingDataModel(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getDialDtmf() {

    }

    @Override
    public void getDialVibrate() {

    }

    @Override
    public void setDialDtmf(boolean state) {

    }

    @Override
    public void setDialVibrate(boolean state) {

    }
}
