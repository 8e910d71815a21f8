package cn.evvonia.sip.codec;

import android.media.MediaFormat;

/**
 * Lets the caller change a format before the codec is configured with it.
 */
public interface MediaformatListener {

    /**
     * set Decode Mediaformat
     */
    void setDecodeMediaformat(MediaFormat mediaformat);


    /**
     * set Encode Mediaformat
     */
    void setEncodeMediaformat(MediaFormat mediaformat);

}
