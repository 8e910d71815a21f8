/*
 * Stateless helpers for screen and view sizes, camera orientation for the legacy Camera API, a
 * fresh Gson instance, and an MD5 hex digest of a string.
 */
package com.gallarel.sipdex.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenResolutions(Activity activity){
        int[] screenResolutions = new int[]{0, 0};
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full physical display size, including areas taken by system
        // bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenResolutions[0] = metrics.widthPixels;
        screenResolutions[1] = metrics.heightPixels;
        return screenResolutions;
    }

    public static int[] getGoneViewSize(View view){
        int[] viewSize = new int[]{0, 0};
        // Measuring with UNSPECIFIED on both axes lets a view that has not been laid out, such as
        // a gone view, report the size it wants with no parent limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewSize[0] = view.getMeasuredWidth();
        viewSize[1] = view.getMeasuredHeight();
        return viewSize;
    }

    public static int getCameraPreviewOrientation(Activity activity, int id){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);

        int displayRotation = 0;
        // Maps the display rotation constant to degrees; any other value leaves 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()){
            case Surface.ROTATION_0:{
                displayRotation = 0;
            } break;

            case Surface.ROTATION_90:{
                displayRotation = 90;
            } break;

            case Surface.ROTATION_180: {
                displayRotation = 180;
            } break;

            case Surface.ROTATION_270:{
                displayRotation = 270;
            } break;
        }
        int orientation;
        // Front cameras are mirrored, so the summed angle is turned the other way, e.g. sensor 270
        // at display 0 gives 270, then (360-270)%360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (displayRotation + cameraInfo.orientation) % 360;
            orientation = (360 - orientation) % 360;
        } else {  // back-facing
            // Back camera subtracts the display rotation, adding 360 to keep it non-negative, e.g.
            // sensor 90 at display 90 gives (90-90+360)%360 = 0.
            orientation = (cameraInfo.orientation - displayRotation + 360) % 360;
        }
        return orientation;
    }

    /**
     * Unlike the preview angle, this ignores which way the camera faces.
     */
    public static int getCameraFrameOrientation(Activity activity, int id){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        int displayRotation = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()){
            case Surface.ROTATION_0:{
                displayRotation = 0;
            } break;

            case Surface.ROTATION_90:{
                displayRotation = 90;
            } break;

            case Surface.ROTATION_180: {
                displayRotation = 180;
            } break;

            case Surface.ROTATION_270:{
                displayRotation = 270;
            } break;
        }
        // Counter-rotates the summed angle, e.g. sensor 90 at display 0 gives (360-90)%360 = 270,
        // and a sum of 360 folds to 0 rather than 360.
        return (360 - (cameraInfo.orientation + displayRotation) % 360) % 360;
    }

    public static void setCameraDisplayOrientation(Activity activity,
                                                   int id,
                                                   Camera camera){
        int orientation = getCameraPreviewOrientation(activity, id);
        // The preview angle from getCameraPreviewOrientation is applied to the camera's preview
        // display.
        camera.setDisplayOrientation(orientation);
    }

    public static Gson getGson(){
        return new Gson();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the input, or an empty string for null, empty
     * input or a missing algorithm.
     */
    public static String md5Encrypt(String pwd) {
        // 判断其字符串是否为空
        if (TextUtils.isEmpty(pwd))
            return "";
        try {
            // 声明md5对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 获取转换之后的字节数据
            byte[] result = md.digest(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                // 字节与0xFF按位与，取无符号值
                int num = b & 0Xff;
                String str = Integer.toHexString(num);
                // A byte below 16 yields one hex digit, e.g. 0x0a gives "a", so a leading "0"
                // keeps each byte at two characters.
                if (str.length() == 1)
                    sb.append("0");
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
