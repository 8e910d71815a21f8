package cn.evvonia.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import cn.evvonia.sip.baresip.ThreadCallback;
import cn.evvonia.sip.codec.MediaformatListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import standin.ShadowJni;

// The library on its own, without the app's SIP core running beside it.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipManagerTest {
    private static final String PEER = "sip:1002@127.0.0.1";
    private final List<String> mSeen = Collections.synchronizedList(new ArrayList<String>());
    private SipManager mSip;

    @Before
    public void setUp() {
        ShadowJni.reset();
        mSip = new SipManager(RuntimeEnvironment.getApplication(), new ThreadCallback() {
            public void onThreadStart() { mSeen.add("start"); }
            public void onThreadDestory() { mSeen.add("end"); }
        });
        mSip.registerListener(new SipManager.SipListener() {
            public void sipStateChange(SipManager.State state, String uuid) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                mSeen.add(state + " " + uuid);
            }
            public void sipCallStateChange(SipManager.CallState state) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                mSeen.add(state + (state.incoming ? " in " : " out ") + state.peer + (state.has_video ? " video" : ""));
            }
        });
        await("start");
    }

    @After
    public void tearDown() throws InterruptedException {
        ShadowJni.reset();
        mSip.mThread.join(2000);
        await("end");
    }

    private void await(String... expected) {
        for (int i = 0; i < 200 && mSeen.size() < expected.length; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(expected), mSeen);
        mSeen.clear();
    }

    @Test
    public void registersAnAorAndRefusesOneWithoutUserOrDomain() {
        String uuid = mSip.regWithAor("<sip:1001@127.0.0.1;transport=udp>;auth_user=1001;regint=60");
        assertNull(mSip.regWithAor("<sip:@127.0.0.1>;auth_user="));
        assertNull(mSip.regWithAor("<sip:1001@>;auth_user=1001"));
        await("REGISTER_OK " + uuid);
        assertTrue(mSip.isReg(uuid));
        mSip.unreg(uuid);
        assertFalse(mSip.isReg(uuid));
    }

    @Test
    public void outgoingCallRingsIsAnsweredFailsATransferAndEnds() {
        mSip.audioCall(PEER);
        await("RINGING out " + PEER);
        ShadowJni.peerAnswers();
        await("ESTABLISHED out " + PEER);
        mSip.transferCallTo("sip:1003@127.0.0.1");
        ShadowJni.transferFails();
        await("TRANSFER_FAILE out " + PEER);
        ShadowJni.peerHangsUp();
        await("IDLE out " + PEER);
    }

    @Test
    public void incomingVideoCallCarriesPeerAndVideoFlagAndIsRejected() {
        ShadowJni.incomingCall(PEER, true);
        await("RINGING in " + PEER + " video");
        mSip.hangup(486);
        await("IDLE in " + PEER + " video");
        assertEquals(486, ShadowJni.hangupReason());
    }

    @Test
    public void cameraFramesAreEncodedAsNv12UntilTheCallEnds() {
        // an encoder that passes its input through, for a 2x2 frame: 4 Y bytes, then V,U
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(6, 6,
                (in, out) -> out.put(in)));
        MediaformatListener formats = new MediaformatListener() {
            public void setDecodeMediaformat(MediaFormat format) { }
            public void setEncodeMediaformat(MediaFormat format) { }
        };
        mSip.videoCall2(PEER, null, 2, 2, formats);
        await("RINGING out " + PEER + " video");
        mSip.addVideoFrame(new byte[] {1, 2, 3, 4, 5, 6}, 0, 0);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 6, 5}, ShadowJni.h264Frames().get(0));
        ShadowJni.peerHangsUp();
        await("IDLE out " + PEER + " video");
        mSip.addVideoFrame(new byte[6], 0, 0);
        assertEquals(1, ShadowJni.h264Frames().size());
    }
}
