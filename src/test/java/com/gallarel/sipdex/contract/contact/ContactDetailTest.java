/*
 * Robolectric tests of the contact detail screen. Before each test one local contact with a SIP
 * number, a phone number and an email is added, an account is registered, and the contacts tab is
 * opened and waited on until its single row shows. open() taps a row, stops the main screen and
 * builds the detail activity from the intent that tap recorded, closing any earlier detail screen
 * first. close() also runs after each test, so at most one detail controller is live at a time.
 * The tests cover calling each number, deleting, the line prefix, recreation, email, sharing and
 * company contacts.
 */
package com.gallarel.sipdex.contract.contact;

import static com.gallarel.sipdex.UserSteps.app;
import static com.gallarel.sipdex.UserSteps.await;
import static com.gallarel.sipdex.UserSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.contract.call.VideoCallActivity;
import com.gallarel.sipdex.contract.call.VideoConferenceActivity;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

// A contact's detail screen, opened from the contacts tab.
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    /**
     * mMain is the main screen and mShown the detail screen now open, or null. mList is the list
     * that open() taps; one test points it at the company list.
     */
    private ActivityController<MainActivity> mMain;
    private ActivityController<ContactDetailActivity> mShown;
    private RecyclerView mList;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void phone() {
        UserSteps.phone();
        // The detail screen lists 1001 under SIP numbers, and the other number under phone numbers
        // with its spaces, brackets and dash removed.
        UserSteps.contact("Ann Lee", "ann@example.org", 0, "1001", 2, "+1 (555) 010-2030");
        UserSteps.registeredAccount();
        mMain = UserSteps.openTab(R.id.main_root_contact);
        mList = mMain.get().findViewById(R.id.contact_recycler_view_local);
        await(() -> mList.getChildCount() == 1);
    }

    @After
    public void close() {
        // Ends the open detail screen, if there is one, and forgets it, so a second call does
        // nothing.
        if (mShown != null) mShown.pause().stop().destroy();
        mShown = null;
    }

    /** Taps the row; the main screen goes behind the detail screen it starts. */
    private ContactDetailActivity open(int row) {
        // A detail screen left from an earlier open() is ended first, so the taps that follow
        // reach the new one.
        close();
        mList.getChildAt(row).performClick();
        // Stopping the main screen mirrors it going behind the detail screen; the first test
        // brings it back with restart().resume().
        mMain.pause().stop();
        // Robolectric records the activities it is asked to start without launching them, so the
        // detail screen is built from the intent the main screen recorded.
        mShown = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(mMain.get()).getNextStartedActivity()).setup();
        idle();
        return mShown.get();
    }

    private static void tap(ContactDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        idle();
    }

    /** Picks a number in the dialog that lists them. */
    private static void pick(int item) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_root_single_click_item)).getChildAt(item).performClick();
        idle();
    }

    private Intent started() {
        return shadowOf(mMain.get()).getNextStartedActivity();
    }

    @Test
    public void detailShowsNumbersAndEmailCallsThemAndDeletesTheContact() {
        ContactDetailActivity detail = open(0);
        assertEquals("Back\nContact\nDelete\nAnn Lee\nCall\nVideo\nMeeting\nEmail\nSIP numbers\n1001\nPhone numbers\n"
                + "+15550102030\nEmail\nann@example.org\nCall with line prefix 0\nLine prefix\nShare contact\n",
                Host.screenText(detail.getWindow().getDecorView()));
        // With two numbers, audio call asks which one to use. Item 1 is the phone number, and the
        // detail screen finishes once the call starts.
        tap(detail, R.id.contact_iv_button_audio_call);
        pick(1);
        assertEquals("+15550102030", started().getStringExtra("audio_call_number"));
        assertTrue(detail.isFinishing());

        // A camera with id 0 is registered before the video steps that follow.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        tap(detail = open(0), R.id.contact_iv_button_video_call);
        pick(0);
        // The video call intent is read from the application's started activities, while the
        // conference intent below is read from the main screen's.
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName() + " 1001", video.getComponent().getClassName() + " " + video.getStringExtra("video_call_number"));
        tap(detail = open(0), R.id.contact_iv_button_video_conference);
        pick(0);
        Intent conference = started();
        assertEquals(VideoConferenceActivity.class.getName() + " 1001", conference.getComponent().getClassName() + " " + conference.getStringExtra("video_conference_number"));

        // Delete asks first. After confirming, the screen finishes with result 200, and looking up
        // 1001 gives an empty name.
        tap(detail = open(0), R.id.contact_tv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactDetailActivity deleting = detail;
        await(deleting::isFinishing);
        assertEquals(200, shadowOf(detail).getResultCode());
        assertEquals("", DataModel.getLocal().queryContactByNumber(app(), "1001"));
        // With the detail screen closed, the main screen is resumed and its local list must drop
        // to no items.
        close();
        mMain.restart().resume();
        await(() -> mList.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theEditedLineNumberIsKeptAndPrefixesTheCall() {
        ContactDetailActivity detail = open(0);
        // The value typed into the edit dialog is stored as the line number 9 and is then put in
        // front of the picked number: +15550102030 is dialed as 9+15550102030.
        tap(detail, R.id.contact_tv_extend_line_number_call_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("9");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(9, DataModel.getLocal().getLineNumber(app()));

        // A fresh detail screen is opened so its label is built from the stored 9.
        tap(detail = open(0), R.id.contact_tv_extend_line_number_call);
        assertTrue(Host.screenText(detail.getWindow().getDecorView()).contains("Call with line prefix 9"));
        pick(1);
        assertEquals("9+15550102030", started().getStringExtra("audio_call_number"));
    }

    @Test
    public void aRecreatedDetailScreenKeepsItsContact() {
        open(0);
        // After recreate() the screen must still hold its contact: audio call still offers both
        // numbers, and item 1 dials the phone number.
        mShown.recreate();
        idle();
        tap(mShown.get(), R.id.contact_iv_button_audio_call);
        pick(1);
        assertEquals("+15550102030", started().getStringExtra("audio_call_number"));
    }

    @Test
    public void emailAndShareOpenTheirChoosers() {
        ContactDetailActivity detail = open(0);
        tap(detail, R.id.contact_iv_button_email);
        // Email starts a chooser; the intent it wraps is a SENDTO to the contact's mailto address.
        Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:ann@example.org", email.getAction() + " " + email.getData());
        tap(detail, R.id.contact_tv_extend_share_contact);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + share.getAction());
        // The shared text puts each value under its heading, with the SIP number listed before the
        // phone number.
        assertEquals("Name:\nAnn Lee\nPhone:\n1001\n+15550102030\nEmail:\nann@example.org\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCompanyContactCallsItsOnlyNumberStraightAwayAndCannotBeDeleted() {
        mMain.get().findViewById(R.id.contact_tv_title_remote).performClick();
        mList = mMain.get().findViewById(R.id.contact_recycler_view_remote);
        // Switches to the company list and waits for its six entries. Row 3 has the single number
        // 1002.
        await(() -> mList.getAdapter() != null && mList.getAdapter().getItemCount() == 6);
        ContactDetailActivity detail = open(3);
        // For a company contact, delete opens no dialog and the screen stays open; with only one
        // number, the call starts without a picker.
        tap(detail, R.id.contact_tv_delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(detail.isFinishing());
        tap(detail, R.id.contact_iv_button_audio_call);
        assertEquals("1002", started().getStringExtra("audio_call_number"));
    }
}
