/*
 * Encodes NV21 camera frames to H.264 with an Android MediaCodec. init sizes the work buffers and
 * starts the encoder, and close stops and releases it, after which encode returns null. Each
 * encode converts the frame through Jni.NV21ToNV12 and queues it with a timestamp in microseconds
 * since init. It then drains all ready output into one reusable buffer, storing codec-config data
 * and prepending it to every key frame.
 */
package cn.evvonia.sip.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import cn.evvonia.sip.baresip.Jni;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcEncoder {
	
    private final static String TAG = "AvcEncoder";
    private static final String H264_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private MediaCodec mMediaCodec;
    private int m_width;
    private int m_height;
    /**
     * One converted frame: width*height luma bytes plus half as many chroma bytes; for 640x480
     * that is 307200 + 153600 = 460800.
     */
    private byte[] mI420Buff;
    private ByteBuffer mResultBuffer;
    private ByteBuffer mH264Header;
    private long mStartTime;

    public void init(int width, int height, MediaformatListener listener) throws IOException {
    	
        m_width = width;
        m_height = height;
        mStartTime = System.nanoTime();
        mI420Buff = new byte[m_width * m_height * 3 / 2];
        // Room for three frames of encoded output, 1382400 bytes at 640x480; draining more than
        // that in one call makes put throw.
        mResultBuffer = ByteBuffer.allocate(mI420Buff.length *3);
       
        mMediaCodec = MediaCodec.createEncoderByType(H264_TYPE);

		MediaFormat mediaFormat = MediaFormat.createVideoFormat(H264_TYPE, width, height);

		// listener must not be null; it may add keys to the format before configure.
		listener.setEncodeMediaformat(mediaFormat);

		mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();

    }

    /**
     * An exception during stop is only logged; the codec is released and mMediaCodec set to null
     * either way.
     */
    public void close() {
    	try {
            mMediaCodec.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
        mMediaCodec.release();
        mMediaCodec = null;
    }

    public EncodeResult encode(byte[] input) {
    	// Also true before init, since the field starts as null.
    	if (mMediaCodec == null)
    		return null;

        Jni.NV21ToNV12(input, mI420Buff, m_width, m_height);
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        // Waits at most 1 ms for an input slot; when none is free this frame is skipped, but
        // pending output is still drained.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(mI420Buff);
            // Nanoseconds since init divided by 1000 give microseconds, the unit MediaCodec
            // expects.
            long pts = Math.abs(System.nanoTime() - mStartTime) / 1000;
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, mI420Buff.length, pts, 0);
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        boolean is_key = false;

        mResultBuffer.clear();

        while (true) {
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            // Timeout 0 polls without waiting, so encode returns as soon as the codec has no ready
            // output.
            int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
            if (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex) {
                Log.v(TAG, "INFO_TRY_AGAIN_LATER");
                // Limit moves to the bytes written and position back to 0; after 5000 bytes,
                // remaining() and datalen are 5000.
                mResultBuffer.limit(mResultBuffer.position());
                mResultBuffer.rewind();

                EncodeResult result = new EncodeResult();
                result.datalen = mResultBuffer.remaining();
                // This is the shared buffer's whole backing array: only the first datalen bytes
                // are valid, and the next encode overwrites them.
                result.data = mResultBuffer.array();
                result.is_key = is_key;
                return result;
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex) {
                Log.v(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
            } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) {
                Log.v(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
            } else {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);

                // The returned flag holds once any buffer drained in this call is a key frame.
                boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                is_key |= key;
                boolean is_config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Config output (SPS/PPS for H.264) is saved rather than returned.
                if(is_config)
                {
                    /* keep codec config data to prepend to key frames */
                	mH264Header = ByteBuffer.allocateDirect(info.size);
                	mH264Header.put(outputBuffer);
                	mH264Header.rewind();
                }
                else if (key)
                {
                	// put advances the header's position, so it is rewound to copy the full header
                	// again for each key frame.
                	mH264Header.rewind();
                	mResultBuffer.put(mH264Header);
                	mResultBuffer.put(outputBuffer);
                }
                else
                {
                	mResultBuffer.put(outputBuffer);
                }
                // false because the output is copied, not rendered to a surface.
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }




    /**
     * NV21: 编码前H264（每一个像素占12bits)数据布局格式, 首先存储内容为YYYY...，两个相邻像素颜色值中间的U紧跟着VUVU....
     * 编码后的数据布局格式, 先存放所有Y的值，后存放UV           12bit,YYYY...UVUVUV....
     */
    private void NV21toI420SemiPlanar(byte[] nv21bytes, byte[] i420bytes,
                                      int width, int height) {
        // Copies luma as is, then swaps each chroma byte pair from VU to UV order; for a 4x2
        // frame, bytes 8 to 11, V0 U0 V1 U1, become U0 V0 U1 V1.
        int yuvLen = width * height;

        System.arraycopy(nv21bytes, 0, i420bytes, 0, yuvLen);
        int i = yuvLen;

        // Runs to the end of the source, so nv21bytes must hold exactly width*height*3/2 bytes
        // with an even chroma length, or i + 1 passes the end.
        while (i < nv21bytes.length) {
            i420bytes[i] = nv21bytes[i + 1];
            i420bytes[i + 1] = nv21bytes[i];

            i+=2;
        }
    }
}
