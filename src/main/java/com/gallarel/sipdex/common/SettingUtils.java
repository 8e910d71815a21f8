package com.gallarel.sipdex.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SettingUtils {

    /**
     * Opens the system request to exempt this app from battery optimization (the whitelist that
     * PushServer.isSystemWhiteList checks); before Android 6.0, which has no such list, it opens
     * the app's details page.
     */
    public static void enterWhiteListSetting(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        context.startActivity(intent);
    }
}
