/*
 * Makes an entry activity wait until a fixed set of runtime permissions is granted. On API 23 and
 * above the caller runs needRequestPermission, which records the caller's class in a static field.
 * It then starts this activity with only the permissions not yet granted and finishes the caller.
 * This activity requests them in onCreate. If every result is granted it relaunches the recorded
 * class; if any is denied it shows a toast and closes.
 */
package com.gallarel.sipdex.contract;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.gallarel.sipdex.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION_CODE = 1000;
    private static final String REQUEST_PERMISSION = "request_permission";
    /**
     * Static so that the value set by the static needRequestPermission reaches the separate
     * PermissionActivity instance that reads it later; the most recent caller overwrites it.
     */
    private static Class mTargetActivityClass;
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] data = getIntent().getStringArrayExtra(REQUEST_PERMISSION);
        // Runtime requests exist only from API 23, so below that no dialog is shown and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(data, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int grantResult : grantResults) {
                // A single denial ends the flow without reopening the caller.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // toast and finish
                    Toast.makeText(this, getString(R.string.error_permission_denied), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            // Reached when no result is a denial, which includes an empty result array; the caller
            // was finished, so a new instance of its class is started.
            if(mTargetActivityClass != null) {
                startActivity(new Intent(PermissionActivity.this, mTargetActivityClass));
            }
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean needRequestPermission(Activity activity) {
        mTargetActivityClass = activity.getClass();
        List<String> needRequestPermissionList = new ArrayList<>();
        // For example, if only CAMERA and RECORD_AUDIO are ungranted, the list holds those two in
        // PERMISSIONS order and only that pair is requested.
        for (String permission : PERMISSIONS) {
            int check = activity.checkSelfPermission(permission);
            if(check != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        if(needRequestPermissionList.isEmpty()) {
            return false;
        }else {
            requestPermission(activity, needRequestPermissionList.toArray(new String[0]));
            // A true return tells the caller its own setup must stop, since it has just been
            // finished.
            activity.finish();
            return true;
        }
    }

    private static void requestPermission(Context context, String[] permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(REQUEST_PERMISSION, permissions);
        context.startActivity(intent);
    }
}
