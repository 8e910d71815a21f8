package com.gallarel.sipdex.contract.call.videoutils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.evvonia.sip.baresip.Jni;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Feeds the NV21 preview frames of one camera into a MediaCodec H.264 encoder and hands every
 * output buffer to mListener. The preview goes to an off-screen SurfaceTexture, and encoding runs
 * on its own thread. Set the public fields and the camera before startCameraEncode; refresh()
 * replaces the shared instance with a fresh one.
 */
public class CameraEncoder {

    public interface OutputListener {
        /**
         * byteBuffer is positioned at bufferInfo.offset with bufferInfo.size bytes remaining; it
         * is valid only during the call.
         */
        void onEncoded(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
    }

    private static final String TAG = "CameraEncoder";
    private static final String H264_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private static CameraEncoder sInstance;

    public int mW;
    public int mH;
    public int mBitRate;
    public int mFrameRate;
    /**
     * Seconds between key frames.
     */
    public int mFrameInterval;
    /**
     * true: frame times advance by exactly 1 / mFrameRate per frame; false: they are the real
     * capture times.
     */
    public boolean mFakeFrameRate;
    public OutputListener mListener;

    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private MediaCodec mMediaCodec;
    private HandlerThread mEncodeThread;
    private Handler mEncodeHandler;
    private byte[] mNV12Buff;
    private long mStartTime;
    private long mFrameCount;

    public static synchronized CameraEncoder getInstance() {
        if (sInstance == null) {
            sInstance = new CameraEncoder();
        }
        return sInstance;
    }

    public static synchronized void refresh() {
        sInstance = new CameraEncoder();
    }

    public synchronized void setCamera(Camera camera) {
        mCamera = camera;
    }

    public synchronized Camera getCamera() {
        return mCamera;
    }

    /**
     * Starts the encoder and the camera preview; does nothing while already encoding.
     */
    public synchronized void startCameraEncode() {
        if (mMediaCodec != null) {
            return;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(H264_TYPE, mW, mH);
            // NV12 is the semi-planar layout Jni.NV21ToNV12 writes.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mFrameInterval);
            mMediaCodec = MediaCodec.createEncoderByType(H264_TYPE);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();

            if (mSurfaceTexture == null) {
                mSurfaceTexture = new SurfaceTexture(0);
            }
            mCamera.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            Log.e(TAG, "start encode error", e);
            releaseEncoder();
            return;
        }

        mNV12Buff = new byte[mW * mH * 3 / 2];
        mStartTime = System.nanoTime();
        mFrameCount = 0;
        mEncodeThread = new HandlerThread("camera_encode");
        mEncodeThread.start();
        mEncodeHandler = new Handler(mEncodeThread.getLooper());

        // Two buffers: the camera fills one while the other is being encoded. Each goes back to the
        // camera once its frame is encoded.
        mCamera.addCallbackBuffer(new byte[mNV12Buff.length]);
        mCamera.addCallbackBuffer(new byte[mNV12Buff.length]);
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {
                Handler handler = mEncodeHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        encode(data, camera);
                    }
                });
            }
        });
        mCamera.startPreview();
    }

    /**
     * Stops the preview frames and the encoder; the camera stays open for a later start.
     */
    public synchronized void stopCameraEncode() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
        }
        releaseEncoder();
    }

    public synchronized void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void releaseEncoder() {
        if (mEncodeThread != null) {
            mEncodeThread.quit();
            mEncodeThread = null;
            mEncodeHandler = null;
        }
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    public synchronized void releaseSurfaceTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * Runs on the encode thread: one frame in, then every ready output buffer out to mListener.
     */
    private synchronized void encode(byte[] nv21, Camera camera) {
        // The encoder or camera may have been released or replaced since the frame was posted.
        if (mMediaCodec == null || camera != mCamera) {
            return;
        }
        Jni.NV21ToNV12(nv21, mNV12Buff, mW, mH);
        camera.addCallbackBuffer(nv21);

        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(10000);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffers()[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(mNV12Buff);
            long pts = mFakeFrameRate ? mFrameCount * 1000000L / mFrameRate : (System.nanoTime() - mStartTime) / 1000;
            mFrameCount++;
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, mNV12Buff.length, pts, 0);
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex;
        while ((outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputBufferIndex < 0) {
                // INFO_OUTPUT_FORMAT_CHANGED or INFO_OUTPUT_BUFFERS_CHANGED: nothing to hand on.
                continue;
            }
            ByteBuffer outputBuffer = mMediaCodec.getOutputBuffers()[outputBufferIndex];
            outputBuffer.position(info.offset);
            outputBuffer.limit(info.offset + info.size);
            mListener.onEncoded(outputBuffer, info);
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
        }
    }
}
