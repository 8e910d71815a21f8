/*
 * Runs the screen for one video call. It reads the number and the incoming flag from the intent,
 * opens a camera on the local preview surface, and either dials (an outgoing call with no current
 * call) or waits for the answer button. Each camera preview frame is copied, rotated by
 * cameraOrientation and posted to a dedicated encoder HandlerThread, which passes it to
 * mSIPManager. Call-state callbacks from SIPModel drive the UI: status text while ringing,
 * shrinking the local preview and swapping in the function buttons on ACTIVE, and finishing on
 * DISCONNECTED. Shared state in mCamera, cameraOrientation and currentCameraId is set when the
 * local surface is created, and dialing, answering and the frame callback all read it.
 */
package com.gallarel.sipdex.contract.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evvonia.sip.SipManager;
import cn.evvonia.sip.codec.MediaformatListener;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.sip.VideoCallConfig;
import com.gallarel.sipdex.utils.AudioUtil;
import com.gallarel.sipdex.utils.CommonUtils;
import com.gallarel.sipdex.utils.UIUtils;
import com.gallarel.sipdex.utils.YUV420Utils;

/**
 * 视频通话界面
 */
public class VideoCallActivity extends AppCompatActivity implements ISIP.CallStateListener, ISIP.CallTimerListener {
    // 通话界面
    @BindView(R.id.video_call_surface_view_remote)
    SurfaceView video_call_surface_view_remote;
    /**
     * init draws this view above the remote view with setZOrderMediaOverlay, so it stays visible
     * once configLocalSurfaceView shrinks it to an inset.
     */
    @BindView(R.id.video_call_surface_view_local)
    SurfaceView video_call_surface_view_local;

    /**
     * Hidden when the call becomes ACTIVE and shown again on DISCONNECTING, together with the name
     * and status text.
     */
    @BindView(R.id.video_call_root_view_cover)
    View video_call_root_view_cover;
    @BindView(R.id.video_call_tv_name)
    TextView video_call_tv_name;
    @BindView(R.id.video_call_tv_status)
    TextView video_call_tv_status;

    /**
     * Starts hidden in the layout flow and is made visible and scaled from 0 to 1 by
     * showFunctionBtn.
     */
    @BindView(R.id.video_call_root_function_btn)
    View video_call_root_function_btn;
    @BindView(R.id.video_call_iv_mute)
    ImageView video_call_iv_mute;
    @BindView(R.id.video_call_iv_answer)
    ImageView video_call_iv_answer;
    /**
     * Scaled down to 0 once the call is ACTIVE. Its measured width while gone sets how far
     * onAnswerClick slides the two buttons apart.
     */
    @BindView(R.id.video_call_root_answer_hangup)
    View video_call_root_answer_hangup;
    /**
     * Slides left by the same distance the answer button slides right during the answer animation.
     */
    @BindView(R.id.video_call_iv_hang_up_when_answer)
    View video_call_iv_hang_up_when_answer;

    // 传递参数
    public static final String VIDEO_CALL_NUMBER = "video_call_number";
    /**
     * Read with a default of false, so an intent without this extra is treated as an outgoing call
     * and may dial.
     */
    public static final String VIDEO_CALL_INCOMING = "video_call_incoming";
    // 拨号号码
    private String mNumber;
    // 是否为来电
    private boolean incoming;

    // 是否为静音状态
    private boolean mute = false;

    // 动画
    private ValueAnimator mScaleAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        ButterKnife.bind(this);
        // init needs the views that ButterKnife has just bound.
        init();
    }

    /**
     * The SIP manager is fetched first because the encoder handler and the decoder callbacks use
     * it. The surface callback registered here runs only after onCreate returns, so
     * mEncoderHandler exists before the first frame is posted.
     */
    private void init() {
        mSIPManager = SIPModel.getSIP(this).getSIPManager();

        // Keeps the local surface composited above the remote one, otherwise the full-screen
        // remote video would cover the inset.
        video_call_surface_view_local.setZOrderMediaOverlay(true);

        mNumber = getIntent().getStringExtra(VIDEO_CALL_NUMBER);
        incoming = getIntent().getBooleanExtra(VIDEO_CALL_INCOMING, false);
        // Both listeners are removed again in onDestroy.
        SIPModel.getSIP(this).addCallStateListener(this);
        SIPModel.getSIP(this).addCallTimeListener(this);

        // The full-screen size is set before the surface callback is attached, so the camera first
        // previews at that size.
        initLocalSurfaceView();
        initCameraAndDial();
        initEncoderThread();
    }

    /**
     * Applies the display rotation, stores the frame rotation in cameraOrientation for encoding
     * and size swapping, sets NV21 at 1280x720, and attaches the preview to mLocalHolder. Callers
     * must have set mCamera and mLocalHolder first.
     */
    private void configCamera(Camera camera) {
        CommonUtils.setCameraDisplayOrientation(this, currentCameraId, camera);
        cameraOrientation = CommonUtils.getCameraFrameOrientation(this, currentCameraId);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Later code reads the size back from the camera parameters instead of reusing these
        // numbers.
        parameters.setPreviewSize(1280, 720);
        mCamera.setParameters(parameters);
        try {
            // A failure is only printed, which leaves the preview unattached.
            mCamera.setPreviewDisplay(mLocalHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames are encoded off the UI thread. The handler processes one message at a time in the
     * order the frame callback posts them.
     */
    private void initEncoderThread() {
        // 设置编码线程
        mEncoderThread = new HandlerThread("encode");
        mEncoderThread.start();
        mEncoderHandler = new Handler(mEncoderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ENCODE: {
                        try {
                            mSIPManager.addVideoFrame((byte[]) msg.obj, 0, 0);
                        } catch (Exception e) {
                            // The error is logged and swallowed, so a failing frame does not stop
                            // the encoder looper.
                            Log.e("SipCall", "[VideoCallActivity]addVideoFrame error", e);
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the current state on resume so the text reflects changes made while paused.
        // ACTIVE is skipped, which keeps the shrink animation and the button swap from running
        // again on every resume.
        if (SIPModel.getSIP(this).getCallState() != ISIP.CallStateListener.CallState.ACTIVE) {
            onInternalCallStateChanged(SIPModel.getSIP(this).getCallState(), SIPModel.getSIP(this).getCallStateBundle());
        }

        // 添加远端SurfaceView回调
        video_call_surface_view_remote.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The decoder may not exist yet, for example before the call is set up, so it
                    // is only restarted when present.
                    if (mSIPManager.getVideoDecoder() != null) {
                        mSIPManager.getVideoDecoder().restartDecode();
                    }
                } catch (Exception e) {
                    Log.e("SipCall", "[VideoCallActivity]restartDecode 2 error", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Removed with its surface, so the callback that the next onResume adds is the
                // only one.
                holder.removeCallback(this);
                // The decoder is paused only while the activity stays alive. While finishing, the
                // call's own teardown takes over.
                if (!VideoCallActivity.this.isFinishing()) {
                    try {
                        if (mSIPManager.getVideoDecoder() != null) {
                            mSIPManager.getVideoDecoder().pauseDecode();
                        }
                    } catch (Exception e) {
                        Log.e("SipCall", "[VideoCallActivity]pauseDecode 2 error", e);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SIPModel.getSIP(this).removeCallStateListener(this);
        SIPModel.getSIP(this).removeCallTimeListener(this);

        // When the activity finishes, surfaceDestroyed may already have released and nulled the
        // camera, and then this block is skipped.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mLocalHolder.removeCallback(mLocalSurfaceCallback);
        }
        // Quitting the looper drops any frame messages that have not been handled yet.
        mEncoderThread.quit();
    }

    @Override
    public void onBackPressed() {
        //  视频通话界面屏蔽返回功能
    }

    /**
     * Maps each call state to the UI. The INCOMING, DIALING, ALERTING and CONNECTING cases read
     * getCurrentCall() and need it to be non-null in those states.
     */
    private void onInternalCallStateChanged(ISIP.CallStateListener.CallState state, Bundle bundle) {
        switch (state) {
            case INCOMING: {
                video_call_tv_status.setText(R.string.call_status_text_incoming);
                video_call_tv_name.setText(SIPModel.getSIP(this).getCurrentCall().getName());
                break;
            }
            case DIALING: {
                video_call_tv_status.setText(R.string.call_status_text_dialing);
                video_call_tv_name.setText(SIPModel.getSIP(this).getCurrentCall().getName());
                // An outgoing call never shows the answer button.
                video_call_iv_answer.setVisibility(View.GONE);
                break;
            }
            case ALERTING: {
                video_call_tv_status.setText(R.string.call_status_text_dialing);
                video_call_tv_name.setText(SIPModel.getSIP(this).getCurrentCall().getName());
                break;
            }
            case CONNECTING: {
                video_call_tv_status.setText(R.string.call_status_text_connecting);
                video_call_tv_name.setText(SIPModel.getSIP(this).getCurrentCall().getName());
                break;
            }
            case ACTIVE: {
                video_call_root_view_cover.setVisibility(View.GONE);
                video_call_tv_status.setVisibility(View.GONE);
                video_call_tv_name.setVisibility(View.GONE);

                // Reads mCamera's preview size, so the camera must already be open when ACTIVE
                // arrives.
                configLocalSurfaceView();

                showFunctionBtn();
                // 默认为：打开免提状态
                AudioUtil.setHF(this, true);
                break;
            }
            case DISCONNECTING: {
                video_call_root_view_cover.setVisibility(View.VISIBLE);
                video_call_tv_status.setVisibility(View.VISIBLE);
                video_call_tv_name.setVisibility(View.VISIBLE);
                video_call_tv_status.setText(R.string.call_status_text_disconnecting);
                break;
            }
            case DISCONNECTED: {
                video_call_tv_status.setText(R.string.call_status_text_disconnected);
                // finish() later makes the local surfaceDestroyed see isFinishing() as true, and
                // that is where the camera is released.
                finish();
                break;
            }
        }
    }

    @Override
    public void onCallStateChanged(ISIP.CallStateListener.CallState state, Bundle bundle) {
        Log.d("SipCall", "[VideoCallActivity]onInternalCallStateChanged " + state);
        onInternalCallStateChanged(state, bundle);
    }

    @Override
    public void onCallTimeChanged(int seconds) {
    }

    /**
     * Makes the local preview fill the screen (index 0 is the width, index 1 the height) until the
     * call becomes active.
     */
    private void initLocalSurfaceView() {
        video_call_surface_view_local.getLayoutParams().width = CommonUtils.getScreenResolutions(this)[0];
        video_call_surface_view_local.getLayoutParams().height = CommonUtils.getScreenResolutions(this)[1];
        video_call_surface_view_local.requestLayout();
    }

    private void initCameraAndDial() {
        // Opening the camera and dialing wait for this callback because setPreviewDisplay needs a
        // live holder.
        video_call_surface_view_local.getHolder().addCallback(mLocalSurfaceCallback);
    }

    /**
     * Owns the camera lifecycle. It opens or reuses the camera on surface creation, starts preview
     * on surfaceChanged, and stops or releases it on destruction.
     */
    private SurfaceHolder.Callback mLocalSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mLocalHolder = holder;

            // Picks the first front-facing camera the loop finds.
            int defaultCameraId = 0;
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    defaultCameraId = i;
                    break;
                }
            }

            // With no front camera the loop leaves the id at 0, so the first camera is opened. A
            // camera kept through a temporary surface loss is used again rather than opened twice.
            if (mCamera == null) {
                mCamera = Camera.open(defaultCameraId);
                currentCameraId = defaultCameraId;
            }
            // Reconfigured on every creation because the holder, and so the preview display, may
            // be new.
            configCamera(mCamera);

            // Dials only when no call exists and this is not an incoming call. Incoming calls are
            // set up later by onAnswerClick.
            if(SIPModel.getSIP(VideoCallActivity.this).getCurrentCall() == null) {
                // 仅在当前无通话且不是来电时拨号
                if(!incoming) {
                    dialVideoCall();
                }
            }

            // Registers a new buffer and frame callback each time the surface is created.
            postFrameData();
        }

        // Preview starts here and not in surfaceCreated, after the surface has been given its
        // size.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // 开始预览
            mCamera.startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera may already be null here because onDestroy released it.
            if (mCamera != null) {
                mCamera.stopPreview();
                // The camera is released only when the activity is finishing. For a temporary
                // surface loss only preview stops, and surfaceCreated uses the same camera again.
                if (isFinishing()) {
                    holder.removeCallback(this);

                    mCamera.release();
                    mCamera = null;
                }
            }
        }
    };

    /**
     * Builds the outgoing call's video size from the camera preview size, so mCamera must be open
     * and configured.
     */
    private void dialVideoCall() {
        int width = mCamera.getParameters().getPreviewSize().width;
        int height = mCamera.getParameters().getPreviewSize().height;

        VideoCallConfig config = new VideoCallConfig();
        config.setConference(false);
        // A rotated frame has its sides swapped. For example, 1280x720 at orientation 90 gives a
        // config width of 720 and a height of 1280, matching the frames the callback sends after
        // rotating them.
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            config.setWidth(height);
            config.setHeight(width);
        } else {
            config.setWidth(width);
            config.setHeight(height);
        }

        // Checked again at the point of calling, so a call that appeared meanwhile is not dialed
        // twice.
        if(video_call_surface_view_remote.getHolder().getSurface() != null && SIPModel.getSIP(this).getCurrentCall() == null) {
            SIPModel.getSIP(this).videoCall(mNumber, video_call_surface_view_remote.getHolder().getSurface(), config);
        }
    }

    /**
     * Shrinks the local preview from full screen to a portrait inset a quarter of its width.
     */
    private void configLocalSurfaceView() {
        int width = video_call_surface_view_local.getLayoutParams().width / 4;
        // Keeps the preview's aspect ratio with its sides swapped. For example, a width of 1080
        // gives 270, and with a 1280x720 preview 270*1280/720 = 480 for the height.
        int height = width * mCamera.getParameters().getPreviewSize().width / mCamera.getParameters().getPreviewSize().height;

        // Both dimensions animate from their current layout values over 400 ms, and each update
        // writes the layout params and requests a layout.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("width", video_call_surface_view_local.getLayoutParams().width, width),
                PropertyValuesHolder.ofInt("height", video_call_surface_view_local.getLayoutParams().height, height)
        ).setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                video_call_surface_view_local.getLayoutParams().width = (int) animation.getAnimatedValue("width");
                video_call_surface_view_local.getLayoutParams().height = (int) animation.getAnimatedValue("height");
                video_call_surface_view_local.requestLayout();
            }
        });
        // Preview is stopped while the surface resizes and started again when the animation ends.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCamera.stopPreview();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCamera.startPreview();
            }
        });
        valueAnimator.start();

        // Kept so onHangupClick can ignore the hangup button while the inset animation is running.
        this.mScaleAnimator = valueAnimator;
    }

    /**
     * Runs two 200 ms animations in sequence: the answer/hangup group scales from 1 to 0, then the
     * function buttons are made visible and scale from 0 to 1.
     */
    private void showFunctionBtn() {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                video_call_root_answer_hangup.setScaleX((Float) animation.getAnimatedValue());
                video_call_root_answer_hangup.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator valueAnimatorShow = ValueAnimator.ofFloat(0, 1).setDuration(200);
        valueAnimatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                video_call_root_function_btn.setScaleX((Float) animation.getAnimatedValue());
                video_call_root_function_btn.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        valueAnimatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                video_call_root_function_btn.setVisibility(View.VISIBLE);
            }
        });

        // The second animation starts only when the first ends, so the two groups never show at
        // full size together.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                valueAnimatorShow.start();
            }
        });
        valueAnimator.start();
    }

    /**
     * 静音控制
     */
    @OnClick(R.id.video_call_iv_mute)
    public void onMuteClick() {
        // The flag, the button images and the audio state switch together. mute starts false, so
        // the first click mutes.
        if (mute) {
            mute = false;
            video_call_iv_mute.setBackgroundResource(R.drawable.call_bg_btn_disable);
            video_call_iv_mute.setImageResource(R.drawable.call_mute);
            AudioUtil.setMute(this, false);
        } else {
            mute = true;
            video_call_iv_mute.setBackgroundResource(R.drawable.call_bg_btn_enable);
            video_call_iv_mute.setImageResource(R.drawable.call_mute_s);
            AudioUtil.setMute(this, true);
        }
    }

    /**
     * 拒绝接听 & 挂断电话
     */
    @OnClick({R.id.video_call_iv_hang_up_when_answer, R.id.video_call_iv_hang_up})
    public void onHangupClick() {
        // 接听时的挂断按钮不许点
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            return;
        }

        // The UI changes only through the state callbacks that the hangup produces.
        SIPModel.getSIP(this).hangup();
    }

    /**
     * Created by initEncoderThread and used by the frame callback to post MESSAGE_ENCODE messages.
     */
    private Handler mEncoderHandler;
    private HandlerThread mEncoderThread;

    /**
     * The frame rotation in degrees set by configCamera. It chooses the rotation in postFrameData
     * and the width/height swap when dialing or answering.
     */
    private int cameraOrientation;
    private Camera mCamera;
    /**
     * A copy buffer reused across frames and reallocated only when the frame length changes.
     */
    private byte[] mEncodeData;
    /**
     * Index of the open camera, which onSwitchCamera advances cyclically.
     */
    private int currentCameraId;
    private SurfaceHolder mLocalHolder;
    private SipManager mSIPManager;

    /**
     * Cleared by onSwitchCamera so the frame callback posts nothing while the camera is swapped.
     */
    private boolean encode = true;
    private static final int MESSAGE_ENCODE = 100;

    /**
     * Registers one callback buffer and a callback that copies, rotates and posts each frame, then
     * hands the buffer back to the camera.
     */
    private void postFrameData() {
        int bufferSize = mCamera.getParameters().getPreviewSize().width
                * mCamera.getParameters().getPreviewSize().height
                * ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat())
                / 8;
        // Sized width*height*bitsPerPixel/8. NV21 has 12 bits per pixel, so 1280x720 gives
        // 1280*720*12/8 = 1382400 bytes.
        byte[] callbackBuffer = new byte[bufferSize];

        mCamera.addCallbackBuffer(callbackBuffer);
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (mCamera == null) {
                    return;
                }

                if (!encode) {
                    return;
                }

                int width = mCamera.getParameters().getPreviewSize().width;
                int height = mCamera.getParameters().getPreviewSize().height;
                // Reallocating only on a length change avoids a new array for every frame at the
                // same size.
                if (mEncodeData == null || mEncodeData.length != data.length) {
                    mEncodeData = new byte[data.length];
                }
                // The copy lets the camera refill its buffer while the encoder thread reads.
                // mEncodeData is reused for every frame at the same size, so the 0/default case
                // hands the encoder its own copy that a later callback cannot overwrite.
                System.arraycopy(data, 0, mEncodeData, 0, data.length);
                // Orientations 90, 180 and 270 pass the copy to a YUV420Utils rotation and post
                // the result. Any other value posts an unrotated clone.
                switch (cameraOrientation) {
                    case 90:
                        mEncoderHandler.obtainMessage(MESSAGE_ENCODE, YUV420Utils.yuv420_rotate_to_270(mEncodeData, width, height)).sendToTarget();
                        break;
                    case 180:
                        mEncoderHandler.obtainMessage(MESSAGE_ENCODE, YUV420Utils.yuv420_rotate_to_180(mEncodeData, width, height)).sendToTarget();
                        break;
                    case 270:
                         mEncoderHandler.obtainMessage(MESSAGE_ENCODE, YUV420Utils.yuv420_rotate_to_90(mEncodeData, width, height)).sendToTarget();
                        break;
                    case 0:
                    default:
                        mEncoderHandler.obtainMessage(MESSAGE_ENCODE, mEncodeData.clone()).sendToTarget();
                        break;
                }

                // With a single registered buffer, the camera delivers no more frames until it is
                // returned here.
                mCamera.addCallbackBuffer(data);
            }
        });

    }


    /**
     * 切换摄像头
     */
    @OnClick(R.id.video_call_iv_switch_cameral)
    public void onSwitchCamera() {
        // With one camera or none there is nothing to switch to, so a toast is shown and nothing
        // changes.
        if (Camera.getNumberOfCameras() <= 1) {
            //只有一个摄像头，无需动态切换
            UIUtils.showToastDialog(this, getString(R.string.conference_dialog_switch_camera_only_one), UIUtils.TOAST_DELAY_SHORT);
            return;
        }

        // Frames are blocked until the new camera is running.
        encode = false;

        // Cycles through the cameras. With two cameras, id 1 becomes 2, which is past the last
        // index, so it wraps to 0.
        currentCameraId++;
        if (currentCameraId > Camera.getNumberOfCameras() - 1) {
            currentCameraId = 0;
        }

        try {
            mSIPManager.getVideoDecoder().pauseDecode();
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCamera = Camera.open(currentCameraId);
            configCamera(mCamera);
            mCamera.startPreview();
            // The new camera needs its own callback buffer and frame callback, because those
            // registered on the released camera are gone.
            postFrameData();

            mSIPManager.getVideoDecoder().restartDecode();
        } catch (Exception e) {
            Log.e("SipCall", "[VideoCallActivity]onSwitchCamera error", e);
        }

        // Reset after the try block, so frames resume even when the switch threw.
        encode = true;
    }

    /**
     * 接听
     */
    @OnClick({R.id.video_call_iv_answer})
    public void onAnswerClick() {
        // The slide distance is half of the answer/hangup group's width minus the answer button's
        // width. For example, a 600 wide group and a 200 wide button give 200, with answer moving
        // +200 and hangup -200 while answer fades out.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", 0,
                        (CommonUtils.getGoneViewSize(video_call_root_answer_hangup)[0] - video_call_iv_answer.getLayoutParams().width) / 2),
                PropertyValuesHolder.ofFloat("alpha", 1, 0)
        ).setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                video_call_iv_hang_up_when_answer.setTranslationX((float) animation.getAnimatedValue("translationX") * -1);
                video_call_iv_answer.setTranslationX((float) animation.getAnimatedValue("translationX"));
                video_call_iv_answer.setAlpha((float) animation.getAnimatedValue("alpha"));
            }
        });
        // The call is answered only after the animation ends, using the camera's current preview
        // size.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                video_call_iv_answer.setVisibility(View.INVISIBLE);

                int width = mCamera.getParameters().getPreviewSize().width;
                int height = mCamera.getParameters().getPreviewSize().height;
                MediaformatListener mediaformatListener = new MediaformatListener() {
                    @Override
                    public void setEncodeMediaformat(MediaFormat mediaFormat) {
                        // Encoder settings: 2097152 bits per second (2*1024*1024), 15 frames per
                        // second, semi-planar YUV420 input and a key frame every second.
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2097152);
                        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                    }

                    @Override
                    public void setDecodeMediaformat(MediaFormat mediaFormat) {
                        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                    }
                };
                // Orientations 90 and 270 pass height before width, the same swap dialVideoCall
                // makes for rotated frames.
                switch (cameraOrientation) {
                    case 90: {
                        mSIPManager.videoAnswer2(video_call_surface_view_remote.getHolder().getSurface(), height, width, mediaformatListener);
                        break;
                    }

                    case 180: {
                        mSIPManager.videoAnswer2(video_call_surface_view_remote.getHolder().getSurface(), width, height, mediaformatListener);
                        break;
                    }
                    case 270: {
                        mSIPManager.videoAnswer2(video_call_surface_view_remote.getHolder().getSurface(), height, width, mediaformatListener);
                        break;
                    }
                    case 0:
                    default: {
                        mSIPManager.videoAnswer2(video_call_surface_view_remote.getHolder().getSurface(), width, height, mediaformatListener);
                        break;
                    }

                }

            }
        });
        valueAnimator.start();
    }
}
