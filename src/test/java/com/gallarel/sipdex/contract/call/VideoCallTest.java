/*
 * Places a video call from Alice Martin's contact detail and follows the camera and codec path
 * through VideoCallActivity. With no camera, the detail screen shows an error and dials nothing.
 * With cameras, it finishes and the call screen dials 1001 as a video call. Camera preview frames
 * must reach ShadowJni as encoded frames, and peer frames passed to Jni.handleVideo must reach the
 * decoder unchanged. The camera must also survive a stop and restart, switching must release the
 * front camera for another, and destroying the screen must end its encoder thread.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.contract.contact.ContactDetailActivity;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.event.ContactEvent;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import cn.evvonia.sip.baresip.Jni;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.ShadowJni;
import standin.ShadowSurfaceViewStandIn;

// A video call from a contact's detail.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewStandIn.class)
public class VideoCallTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** The detail screen of the company contact Alice Martin, 1001. */
    static Activity aliceDetail() {
        // The contact is posted as a sticky ContactEvent before launch, so a subscriber that
        // registers when the screen starts still receives it. Label 0 marks 1001 as a SIP number,
        // as in UserSteps.contact. VideoConferenceTest reuses this helper.
        Contact alice = new Contact("1", "Alice Martin", new ArrayList<>(Arrays.asList("1001")), "A", "");
        alice.setLabels(new ArrayList<>(Arrays.asList(0)));
        EventBus.getDefault().postSticky(new ContactEvent(alice, false));
        return Host.launch(ContactDetailActivity.class, null);
    }

    @Test
    public void needsACameraThenSendsCameraFramesShowsPeerFramesAndHangsUp() {
        register("RFC2833");
        MainActivity main = main();
        Activity detail = aliceDetail();
        click(detail, R.id.contact_iv_button_video_call);
        // The error comes back as the dialog's message, and the dial never reaches the native
        // layer.
        assertEquals(detail.getString(R.string.error_dial_no_camera), toastDialog());
        assertNull(ShadowJni.dialed());

        cameras();
        click(detail, R.id.contact_iv_button_video_call);
        // Once cameras exist, the detail screen finishes and hands off. The video screen is built
        // here from the intent the main screen recorded.
        assertTrue(detail.isFinishing());
        ActivityController<VideoCallActivity> screen = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity video = screen.get();
        assertEquals("1001", ShadowJni.dialed());
        assertTrue(sip().getCurrentCall().isVideo());
        // mCamera is the camera the screen opened. A preview frame of FRAME bytes must come out as
        // one encoded frame of the same length.
        Camera front = ReflectionHelpers.getField(video, "mCamera");
        shadowOf(front).invokePreviewCallback(new byte[FRAME]);
        await(() -> ShadowJni.h264Frames().size() == 1);
        assertEquals(FRAME, ShadowJni.h264Frames().get(0).length);

        ShadowJni.peerAnswers();
        awaitState(CallState.ACTIVE);
        byte[] peer = {0, 0, 0, 1, 0x65};
        // Bytes from the peer must reach DECODED byte for byte.
        Jni.handleVideo(peer);
        assertArrayEquals(peer, DECODED.get(0));
        // Advances the main looper by one second, so timed work posted by the screen runs before
        // it goes to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // to the background and back: the camera held through it is the one used again
        ShadowSurfaceViewStandIn local = Shadow.extract(video.findViewById(R.id.video_call_surface_view_local));
        screen.pause().stop();
        // The local surface goes away between stop and restart, and comes back only after resume.
        local.hide();
        screen.restart().resume();
        local.show();
        assertSame(front, ReflectionHelpers.getField(video, "mCamera"));
        click(video, R.id.video_call_iv_mute);
        assertTrue(((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        click(video, R.id.video_call_iv_switch_camera);
        // Switching releases the front camera, and the new mCamera must feed a second encoded
        // frame.
        assertTrue(shadowOf(front).isReleased());
        Camera back = ReflectionHelpers.getField(video, "mCamera");
        shadowOf(back).invokePreviewCallback(new byte[FRAME]);
        await(() -> ShadowJni.h264Frames().size() == 2);

        click(video, R.id.video_call_iv_hang_up);
        await(video::isFinishing);
        assertNull(sip().getCurrentCall());
        // The thread is read before destroy, because destroying the screen must stop it.
        HandlerThread encoder = ReflectionHelpers.getField(video, "mEncoderThread");
        screen.pause().stop().destroy();
        await(() -> !encoder.isAlive());
    }
}
