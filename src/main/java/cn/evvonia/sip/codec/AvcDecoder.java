/*
 * Decodes H.264 buffers with an Android MediaCodec that renders straight to a Surface. start
 * creates, configures and starts the codec; each decode feeds one buffer, then drains every ready
 * output frame to the surface. Pausing stops the codec but keeps it, so restartDecode can
 * configure it again with the saved size, surface and listener, whereas stopDecode releases it for
 * good. mRunning gates decoding, and decode, pauseDecode and stopDecode serialise on mLock.
 */
package cn.evvonia.sip.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import cn.evvonia.sip.helper.FpsMonitor;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcDecoder {

    private static final String TAG = "AvcDecoder";
    private MediaCodec mDecoder = null;
    private boolean mRunning;
    private int mW;
    private int mH;
    private Surface mSurface = null;
    private int mCount = 0;

    private Object mLock = new Object();
    private final static int ERR_OK = 0;
    /**
     * Returned by decode only when the codec throws CryptoException; doDecode itself always
     * returns ERR_OK.
     */
    private final static int ERR_FIR = 133;

    private int mFpsCounter = 0;
    private FpsMonitor mFpsMonitor = new FpsMonitor();
	/**
	 * Kept so restartDecode can hand the fresh format to the listener again.
	 */
	MediaformatListener mMediaformatListener = null;


    public MediaCodec getMediaCodec(){
        return mDecoder;
    }

    public void start(Surface surface, int width, int height, MediaformatListener listener) {
    	Log.d(TAG, "start() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        mW = width;
        mH = height;
        // With no surface only the size is stored: no codec is created and the listener is not
        // called.
        if(surface==null){
            return;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mW, mH);
		if (listener != null) {
            // The listener may add keys to the format before configure uses it.
            listener.setDecodeMediaformat(format);
            mMediaformatListener = listener;
		}
        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            // No decoder: the call goes on without remote video.
            e.printStackTrace();
            return;
        }
        mRunning = true;
        mDecoder.configure(format, surface, null, 0);
        mDecoder.start();
        // The frame counter restarts, so timestamps of a new session begin at 0.
        mCount = 0;
        mSurface = surface;
    }


    public int decode(byte[] data){
        synchronized (mLock) {
            try {
                return doDecode(data);
            } catch (MediaCodec.CryptoException e) {
                return ERR_FIR;
            } catch(IllegalStateException e){
                // MediaCodec throws IllegalStateException when called outside its executing state;
                // here it is printed and reported as ERR_OK.
                e.printStackTrace();
                return ERR_OK;
            }
        }
    }


    public void stopDecode(){
        synchronized (mLock) {
            if (mDecoder != null) {
                mRunning = false;
                mSurface = null;
                mMediaformatListener = null;
                mDecoder.stop();
                // Released so the next start's new codec does not hold a second hardware decoder.
                mDecoder.release();
                mDecoder = null;
            }
        }
    }

    /**
     * The codec is stopped but kept with its surface, so restartDecode can configure it again;
     * meanwhile doDecode returns at once without feeding.
     */
    public void pauseDecode(){
        synchronized (mLock) {
            mRunning = false;
            if(mDecoder!=null) {
                mRunning = false;
                mDecoder.stop();
            }
        }
    }


    /**
     * Does not take mLock. It reuses the size and surface from start; once stopDecode has
     * released the codec, there is nothing to restart.
     */
    public void restartDecode(){

        // Running means the codec is already configured and started, so there is nothing to do.
        if(mRunning || mDecoder == null){
            return;
        }

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mW, mH);
        if (mMediaformatListener != null) {
            mMediaformatListener.setDecodeMediaformat(format);
        }
        mRunning = true;
        mDecoder.configure(format, mSurface, null, 0);
        mDecoder.start();

    }


    private int doDecode(byte[] data) {
    	if(!mRunning){
            return ERR_OK;
        }
    	
        mFpsMonitor.updateFrame();
        // The counter is compared before it increments, so the log fires when the old value is 31,
        // once every 32 calls, then resets to 0.
        if (mFpsCounter++> 30) {
            mFpsCounter = 0;
            Log.v("FPS", "receive: " + mFpsMonitor.getFps());
        }
        
		ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
		// Waits up to 10 ms for an input slot; if none is free this frame is dropped, but ready
		// output is still drained below.
		int inputBufferIndex = mDecoder.dequeueInputBuffer(10000);
		if(inputBufferIndex >= 0){
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			// data must fit in the input slot, or put throws BufferOverflowException, which decode
			// does not catch.
			inputBuffer.put(data);
			// The timestamp assumes 20 frames per second: frame 40 gets 40 * 1000000 / 20 =
			// 2000000 us. The product is a long, so it keeps growing past frame 2147.
			mDecoder.queueInputBuffer(inputBufferIndex, 0, data.length, mCount* 1000000L/20, 0);
			mCount++;
		}

		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = 0;
		// drain all ready output frames to the surface
		while(true){
			// Each poll waits up to 1 ms; only INFO_TRY_AGAIN_LATER ends the loop, so the other
			// status codes just log and poll again.
			outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 1000);
			if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				Log.v(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
			} else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.v(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
			} else if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
				Log.v(TAG, "INFO_TRY_AGAIN_LATER");
				break;
			} else{
				// true renders the frame to the configured surface and returns the buffer to the
				// codec.
				mDecoder.releaseOutputBuffer(outputBufferIndex, true);
			}
		}
		return ERR_OK;
    }
}
