/*
 * Runs a full-screen video conference call: it opens a camera, places the call once the remote
 * surface exists, and feeds H.264 output from CameraEncoder to the native layer through
 * Jni.updateH264. SIPModel call-state and call-timer callbacks drive the labels, and encoding
 * starts on ACTIVE. The activity finishes on DISCONNECTED. mCamera, currentCameraId and the
 * cameraOnOff, mute and muteAll flags are shared between the menu handlers, the surface callbacks
 * and the encoder listener. Touch input restarts a timer that hides the top and bottom menus after
 * a fixed delay.
 */
package com.gallarel.sipdex.contract.call;

import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evvonia.sip.SipManager;
import cn.evvonia.sip.baresip.Jni;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.call.videoutils.CameraEncoder;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.sip.VideoCallConfig;
import com.gallarel.sipdex.utils.AudioUtil;
import com.gallarel.sipdex.utils.UIUtils;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class VideoConferenceActivity extends AppCompatActivity implements ISIP.CallStateListener, ISIP.CallTimerListener {


    /**
     * Delay in milliseconds passed to Timer.schedule: 5 * 1000 = 5000, so the menus hide five
     * seconds after the last touch-down.
     */
    private static final int MENU_SHOW_PERIOD = 5 * 1000;
    @BindView(R.id.conference_tv_call_name)
    TextView conference_tv_call_name;
    @BindView(R.id.conference_tv_call_status)
    TextView conference_tv_call_status;
    @BindView(R.id.conference_root_bottom_menu)
    View conference_root_bottom_menu;
    @BindView(R.id.conference_root_top_menu)
    View conference_root_top_menu;
    @BindView(R.id.conference_tv_camera_disable)
    TextView conference_tv_camera_disable;
    @BindView(R.id.conference_iv_camera_menu)
    ImageView conference_iv_camera_menu;
    @BindView(R.id.conference_tv_camera_menu)
    TextView conference_tv_camera_menu;
    @BindView(R.id.conference_iv_mute_menu)
    ImageView conference_iv_mute_menu;
    @BindView(R.id.conference_tv_mute_menu)
    TextView conference_tv_mute_menu;
    @BindView(R.id.conference_iv_mute_all_menu)
    ImageView conference_iv_mute_all_menu;
    @BindView(R.id.conference_tv_mute_all_menu)
    TextView conference_tv_mute_all_menu;
    @BindView(R.id.conference_iv_switch_camera_menu)
    ImageView conference_iv_switch_camera_menu;
    @BindView(R.id.conference_tv_switch_camera_menu)
    TextView conference_tv_switch_camera_menu;

    @BindView(R.id.conference_surface_view_remote)
    SurfaceView conference_surface_view_remote;
    @BindView(R.id.conference_surface_view_local)
    SurfaceView conference_surface_view_local;
    /**
     * Intent extra key; init reads the conference number from it, and the value stays null when
     * the extra is absent.
     */
    public static final String VIDEO_CONFERENCE_NUMBER = "video_conference_number";
    private String mNumber;
    private Timer mHideMenuTimer;
    /**
     * Read inside the encoder listener: while false, each encoded frame is dropped before
     * Jni.updateH264, although the camera and encoder keep running.
     */
    private boolean cameraOnOff = true;
    private boolean mute = false;
    private boolean muteAll = false;
    private SipManager mSIPManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode hides the status bar so the video surfaces cover the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_conference);
        ButterKnife.bind(this);
        init();
        // Called once here so the menus start visible and the first hide countdown begins.
        showConferenceMenu();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current call this is the first entry, so the camera is opened and the call is
        // placed; other states apart from ACTIVE add nothing here.
        if (SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall() == null) {
            dialConference();
        } else if (SIPModel.getSIP(VideoConferenceActivity.this).getCallState() == ISIP.CallStateListener.CallState.ACTIVE) {
            // Re-entry during an active call: the earlier surface callback removed itself when the
            // surface was destroyed, so a new one is needed to resume video once the surface is
            // recreated.
            conference_surface_view_remote.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Uses the camera opened in dialConference(); an instance recreated during the
                    // call takes over the camera that the encoder still holds.
                    if (mCamera == null) {
                        mCamera = CameraEncoder.getInstance().getCamera();
                    }
                    // CameraEncoder.refresh comes before configVideoCall and startCameraEncode,
                    // the same order onSwitchCameraMenuClick uses after opening a camera.
                    CameraEncoder.refresh();
                    configVideoCall(mCamera);
                    CameraEncoder.getInstance().startCameraEncode();
                    // Resumes the decoder that surfaceDestroyed paused.
                    mSIPManager.getVideoDecoder().restartDecode();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Teardown mirrors the dial path: stop the preview, unregister this callback,
                    // stop encoding and pause decoding, so the next creation must go through a
                    // freshly added callback.
                    mCamera.stopPreview();
                    holder.removeCallback(this);
                    CameraEncoder.getInstance().stopCameraEncode();
                    mSIPManager.getVideoDecoder().pauseDecode();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in init so SIPModel no longer calls into this finished
        // activity.
        SIPModel.getSIP(VideoConferenceActivity.this).removeCallStateListener(this);
        SIPModel.getSIP(VideoConferenceActivity.this).removeCallTimeListener(this);
        // Cancelling stops a pending hide task from posting view changes after destruction.
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
        }
    }

    private void init() {
        mSIPManager = SIPModel.getSIP(VideoConferenceActivity.this).getSIPManager();
        // Keeps the local preview surface drawn above the remote surface view within the window.
        conference_surface_view_local.setZOrderMediaOverlay(true);
        // 获取拨打的会议号
        mNumber = getIntent().getStringExtra(VIDEO_CONFERENCE_NUMBER);

        // Registration is undone in onDestroy; each callback here reads the current call from
        // SIPModel.
        SIPModel.getSIP(VideoConferenceActivity.this).addCallStateListener(this);
        SIPModel.getSIP(VideoConferenceActivity.this).addCallTimeListener(this);
    }

    /**
     * Shared by dialConference, the onResume callback and camera switching; it is replaced when
     * the camera is switched.
     */
    private Camera mCamera;
    /**
     * Index that onSwitchCameraMenuClick cycles through, wrapping to 0.
     */
    private int currentCameraId;

    private void dialConference() {
        // Defaults to camera 0 when no front-facing camera exists; otherwise the loop stops at the
        // first front-facing index, e.g. 1 on a device with back=0 and front=1.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }

        mCamera = Camera.open(cameraId);
        currentCameraId = cameraId;
        Camera.Parameters p = mCamera.getParameters();
        // NV21 preview at 1280x720; configVideoCall then reads the size back from the camera
        // parameters, so the encoder uses whatever size the camera accepted.
        p.setPreviewFormat(ImageFormat.NV21);
        p.setPreviewSize(1280, 720);

        mCamera.setParameters(p);
        configVideoCall(mCamera);

        // The call config repeats 1280x720 and is marked as a conference before it is handed to
        // videoCall2.
        VideoCallConfig videoCallConfig = new VideoCallConfig();
        videoCallConfig.setWidth(1280);
        videoCallConfig.setHeight(720);
        videoCallConfig.setConference(true);

        conference_surface_view_remote.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // The call is placed only when none exists, so a surface recreated mid-call does
                // not dial again; the remote surface is passed for the incoming video.
                if (SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall() == null) {
                    SIPModel.getSIP(VideoConferenceActivity.this).videoCall2(mNumber, holder.getSurface(), videoCallConfig);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCamera.stopPreview();
                holder.removeCallback(this);
                CameraEncoder.getInstance().stopCameraEncode();
                mSIPManager.getVideoDecoder().pauseDecode();
            }
        });
    }

    void configVideoCall(Camera camera) {


        // 配置视频编码器
        final int w = camera.getParameters().getPreviewSize().width;
        final int h = camera.getParameters().getPreviewSize().height;
        CameraEncoder.getInstance().mW = w;
        CameraEncoder.getInstance().mH = h;
        // 3 * 1024 * 1024 = 3,145,728, set together with 15 frames and a frame interval of 1
        // before the encoder starts.
        CameraEncoder.getInstance().mBitRate = 3 * 1024 * 1024;
        CameraEncoder.getInstance().mFrameRate = 15;
        CameraEncoder.getInstance().mFrameInterval = 1;

        CameraEncoder.getInstance().mFakeFrameRate = false;
        CameraEncoder.getInstance().setCamera(camera);

        // A fresh listener is built on each call, so mH264Header starts null again after a camera
        // switch until the encoder emits a new config buffer.
        CameraEncoder.getInstance().mListener = new CameraEncoder.OutputListener() {
            private byte[] mH264Header = null;

            @Override
            public void onEncoded(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {

                if (cameraOnOff) {
                    boolean isKey = false;
                    boolean isHeader = false;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        isKey = true;
                    }

                    // A codec-config buffer carries the stream header; it is kept for prepending
                    // rather than sent on its own.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        isHeader = true;
                    }

                    Log.d("SipCall", String.format("encode a frame: %d, %s, %s ||| offset = %d %d, size= %d\n", bufferInfo.size, isKey ? "is key" : "no key", bufferInfo.toString(), bufferInfo.offset, byteBuffer.position(), bufferInfo.size));
                    if (isHeader) {
                        mH264Header = new byte[bufferInfo.size];
                        byteBuffer.get(mH264Header, 0, bufferInfo.size);
                        Log.d("SipCall", String.format("header: %s\n", printByteArray(mH264Header, 0, 8)));
                    } else {
                        // Key frames get the saved header prepended, e.g. a 30-byte header and a
                        // 5000-byte key frame give a 5030-byte array with the frame copied from
                        // offset 30; a key frame that arrives before any header is sent bare by
                        // the other branch.
                        if (isKey && mH264Header != null) {
                            byte[] frameArray = new byte[bufferInfo.size + mH264Header.length];
                            System.arraycopy(mH264Header, 0, frameArray, 0, mH264Header.length);
                            // ByteBuffer.get reads from the buffer's current position and advances
                            // it by bufferInfo.size.
                            byteBuffer.get(frameArray, mH264Header.length, bufferInfo.size);

                            Jni.updateH264(frameArray, w, h, frameArray.length, isKey);
                            Log.d("SipCall", String.format("header: %s     key: %s\n", printByteArray(frameArray, 0, 8), printByteArray(frameArray, mH264Header.length, 8)));
                        } else {
                            byte[] frameArray = new byte[bufferInfo.size];
                            byteBuffer.get(frameArray, 0, bufferInfo.size);

                            Jni.updateH264(frameArray, w, h, frameArray.length, isKey);
                            Log.d("SipCall", String.format("%s frame: %s\n", (isKey ? "key" : "unkey"), printByteArray(frameArray, 0, 8)));
                        }
                    }
                }
            }
        };

    }

    /**
     * Formats size bytes from offset as two upper-case hex digits plus a space each, e.g. byte
     * 0x1F becomes "1F ", so 8 bytes give 24 chars; it throws if offset + size exceeds
     * frame.length.
     */
    private String printByteArray(byte[] frame, int offset, int size) {
        char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[size * 3];
        for (int j = 0; j < size; j++) {
            // Masking with 0xFF turns the signed byte into 0..255, so the high nibble shift never
            // carries the sign bit.
            int v = frame[j + offset] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4 & 0x0F];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }

    @Override
    public void onCallStateChanged(ISIP.CallStateListener.CallState state, Bundle bundle) {
        // The three pre-answer states all show the call name and the connecting text, and each of
        // them reads getCurrentCall() on the assumption that a call exists.
        switch (state) {
            case DIALING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case ALERTING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case CONNECTING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case ACTIVE:
                // Encoding starts only when the call becomes active, so frames produced before
                // that point never reach the native layer.
                CameraEncoder.getInstance().startCameraEncode();
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(VideoConferenceActivity.this).getCurrentCall().getName()));
                // AudioUtil.setHF is called with true once the call is active.
                AudioUtil.setHF(this, true);
                break;
            case DISCONNECTING:
                conference_tv_call_status.setText(R.string.conference_status_text_disconnecting);
                break;
            case DISCONNECTED:
                // finish() does not stop this method, so stopCameraEncode still runs afterwards.
                finish();
                CameraEncoder.getInstance().stopCameraEncode();
                break;
        }
    }

    @Override
    public void onCallTimeChanged(final int time) {
        // Posted with runOnUiThread so the label update happens on the UI thread, whichever thread
        // reports the time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conference_tv_call_status.setText(SIPCallManager.formatConferenceTime(time));
            }
        });
    }


    @OnClick(R.id.conference_iv_hang_up_menu)
    public void onHangUpMenuClick() {
        // The hang-up is confirmed in a dialog; OK calls hangup, and the resulting DISCONNECTED
        // state is what finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.conference_dialog_hang_up_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SIPModel.getSIP(VideoConferenceActivity.this).hangup();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Each call cancels the previous timer before showing the menus, so repeated touches restart
     * the five-second countdown rather than stacking hide tasks.
     */
    public synchronized void showConferenceMenu() {
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
            // purge clears cancelled tasks from the old timer's queue; that timer is replaced
            // right after.
            mHideMenuTimer.purge();
        }
        conference_root_bottom_menu.setVisibility(View.VISIBLE);
        conference_root_top_menu.setVisibility(View.VISIBLE);

        mHideMenuTimer = new Timer();
        mHideMenuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the visibility change is posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conference_root_bottom_menu.setVisibility(View.GONE);
                        conference_root_top_menu.setVisibility(View.GONE);
                    }
                });
            }
        }, MENU_SHOW_PERIOD);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN restarts the menu timer, so one gesture triggers one restart; calling
        // super keeps normal touch dispatch to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            showConferenceMenu();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
    }

    @OnClick(R.id.conference_iv_camera_menu)
    public void onCameraMenuClick() {
        // Only the labels and the cameraOnOff flag change here; the encoder listener reads the
        // flag on each frame.
        if (cameraOnOff) {
            conference_tv_camera_disable.setVisibility(View.VISIBLE);
            conference_iv_camera_menu.setImageResource(R.drawable.conference_camera_disable);
            conference_tv_camera_menu.setText(R.string.conference_bottom_button_camera_disable);
            cameraOnOff = false;
        } else {
            conference_tv_camera_disable.setVisibility(View.GONE);
            conference_iv_camera_menu.setImageResource(R.drawable.conference_camera_enable);
            conference_tv_camera_menu.setText(R.string.conference_bottom_button_camera_enable);
            cameraOnOff = true;
        }
    }

    @OnClick(R.id.conference_iv_mute_menu)
    public void onMuteMenuClick() {
        if (mute) {
            conference_iv_mute_menu.setImageResource(R.drawable.conference_mute_disable);
            conference_tv_mute_menu.setText(R.string.conference_bottom_button_mute_disable);
            mute = false;
            // AudioUtil.setMute is called with the same value as the new mute flag, keeping the
            // flag and the icon in step.
            AudioUtil.setMute(this, false);
        } else {
            conference_iv_mute_menu.setImageResource(R.drawable.conference_mute_enable);
            conference_tv_mute_menu.setText(R.string.conference_bottom_button_mute_enable);
            mute = true;
            AudioUtil.setMute(this, true);
        }
    }

    @OnClick(R.id.conference_iv_mute_all_menu)
    public void onMuteMenuAllClick() {
        // Switches the icon and label and flips muteAll.
        if (muteAll) {
            conference_iv_mute_all_menu.setImageResource(R.drawable.conference_mute_all_disable);
            conference_tv_mute_all_menu.setText(R.string.conference_bottom_button_mute_all_disable);
            muteAll = false;
        } else {
            conference_iv_mute_all_menu.setImageResource(R.drawable.conference_mute_all_enable);
            conference_tv_mute_all_menu.setText(R.string.conference_bottom_button_mute_all_enable);
            muteAll = true;
        }
    }

    @OnClick(R.id.conference_iv_switch_camera_menu)
    public void onSwitchCameraMenuClick() {
        // With zero or one camera a toast is shown and the current camera stays open.
        if (Camera.getNumberOfCameras() <= 1) {
            UIUtils.showToastDialog(this, getString(R.string.conference_dialog_switch_camera_only_one), UIUtils.TOAST_DELAY_SHORT);
        } else {
            // Cycles through camera ids: with 2 cameras, id 1 becomes 2, exceeds 1, and wraps to
            // 0.
            currentCameraId++;
            if (currentCameraId > Camera.getNumberOfCameras() - 1) {
                currentCameraId = 0;
            }

            // The camera, encoder and surface texture are released before Camera.open, because
            // Android refuses to open a camera that is still held.
            CameraEncoder.getInstance().releaseCamera();
            CameraEncoder.getInstance().releaseEncoder();
            CameraEncoder.getInstance().releaseSurfaceTexture();

            mCamera = Camera.open(currentCameraId);
            CameraEncoder.refresh();
            // configVideoCall reads the preview size from this newly opened camera, whose
            // parameters are not set to 1280x720 here.
            configVideoCall(mCamera);
            CameraEncoder.getInstance().startCameraEncode();
            mSIPManager.getVideoDecoder().restartDecode();
        }
    }

    @OnClick(R.id.conference_iv_screen_split_menu)
    public void onScreenSplitClick() {
        UIUtils.showToastDialog(this, getString(R.string.unsupported), UIUtils.TOAST_DELAY_SHORT);
    }

}
