/*
 * Starts a video conference from Alice Martin's detail, reusing VideoCallTest.aliceDetail, and
 * checks the conference screen. The screen dials 1001 as a conference call titled with her name.
 * Once the call is active, it sends camera frames to the encoder and peer frames to the decoder,
 * and it keeps streaming after being recreated. It hangs up only after the confirm dialog's
 * positive button is pressed.
 */
package com.gallarel.sipdex.contract.call;

import static com.gallarel.sipdex.sip.CallRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;

import cn.evvonia.sip.baresip.Jni;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.ShadowJni;
import standin.ShadowSurfaceViewStandIn;

// A video conference from a contact's detail.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewStandIn.class)
public class VideoConferenceTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void dialsStreamsTheCameraThroughCameraEncoderAndHangsUpOnConfirm() {
        register("RFC2833");
        MainActivity main = main();
        // Cameras are set up before the click, otherwise the detail screen refuses to dial, as
        // VideoCallTest shows for video calls.
        cameras();
        click(VideoCallTest.aliceDetail(), R.id.contact_iv_button_video_conference);
        ActivityController<VideoConferenceActivity> screen = Robolectric.buildActivity(VideoConferenceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity conference = screen.get();
        assertEquals("1001", ShadowJni.dialed());
        assertTrue(sip().getCurrentCall().isConference());
        // The title is the conference_name string formatted with the contact's name, not the bare
        // name.
        assertEquals(conference.getString(R.string.conference_name, "Alice Martin"),
                text(conference, R.id.conference_tv_call_name));

        ShadowJni.peerAnswers();
        awaitState(CallState.ACTIVE);
        // The camera is read once the call is active. The same object is fed again after the
        // recreate, so a second encoded frame shows the new screen streams it.
        Camera camera = ReflectionHelpers.getField(conference, "mCamera");
        shadowOf(camera).invokePreviewCallback(new byte[FRAME]);
        await(() -> ShadowJni.h264Frames().size() == 1);
        assertEquals(FRAME, ShadowJni.h264Frames().get(0).length);
        byte[] peer = {0, 0, 0, 1, 0x65};
        Jni.handleVideo(peer);
        assertArrayEquals(peer, DECODED.get(0));

        // turned during the call: the new screen streams the same camera
        conference = screen.recreate().get();
        shadowOf(camera).invokePreviewCallback(new byte[FRAME]);
        await(() -> ShadowJni.h264Frames().size() == 2);

        // The hang-up button only opens a confirmation dialog, and the call ends through its
        // positive button.
        click(conference, R.id.conference_iv_hang_up_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(conference::isFinishing);
        assertNull(sip().getCurrentCall());
    }
}
