package com.gallarel.sipdex.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.model.DataModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.ContactsProviderStandIn;
import standin.Host;

/**
 * The call tests' run: the app started as AppStart starts it, an account registered through the
 * native stand-in, and the device parts (media player, contacts, cameras, codecs) the calls use.
 * One app run per test class: the SIP core is static and Robolectric makes a new app per test.
 */
public class CallRun {
    public static final String PEER = "sip:1001@127.0.0.1";
    /** An NV21 frame of the 1280x720 preview the video screens ask for. */
    public static final int FRAME = 1280 * 720 * 3 / 2;

    /** The media players the app made, as the device plays its sounds. */
    public static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();
    /** The input the video decoder was given. */
    public static final List<byte[]> DECODED = Collections.synchronizedList(new ArrayList<>());

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ISIP sip() {
        return SIPModel.getSIP(app());
    }

    /** Saves account 1000@127.0.0.1 (push to the stand-in server) as the default one and registers it. */
    public static Account register(String dtmfType) {
        Account account = new Account();
        account.setUsername("1000");
        account.setPassword("secret");
        account.setDomain("127.0.0.1");
        account.setDtmfType(dtmfType);
        account.setPushPort(Host.server().getPort());
        account.setDefaultRegister(true);
        DataModel.getAccountModel(app()).saveAccount(account);
        sip().register(account);
        await(() -> account.getState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
        return account;
    }

    /** The launcher's MainActivity, with the permissions it asks for granted. */
    public static MainActivity main() {
        sounds();
        Activity main = Host.launch(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Activity permission = Host.follow(main);
        if (permission != null) {
            Host.answerPermissions(permission, true);
            main = Host.follow(permission);
        }
        shadowOf(main).clearNextStartedActivities();
        return (MainActivity) main;
    }

    /** The device plays the app's sounds; the players are kept in PLAYERS. */
    public static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
    }

    /** An outgoing audio call as the dialer starts it; returns the call screen. */
    public static Activity dial(MainActivity main, String number) {
        assertTrue(SIPCallManager.getInstance().audioCall(main, number));
        return Host.follow(main);
    }

    /** A contact saved to the device's contacts, its numbers SIP ones. */
    public static Contact localContact(String name, String... numbers) {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Contact contact = new Contact(null, name, new ArrayList<>(Arrays.asList(numbers)), null, null);
        contact.setLabels(new ArrayList<>(Collections.nCopies(numbers.length, 0)));
        DataModel.getLocal().saveNewLocalContact(app(), contact);
        return contact;
    }

    /** A front camera (and a back one), an encoder passing frames through and a decoder keeping them. */
    public static void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = id == 0 ? 270 : 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            DECODED.add(frame);
        }));
    }

    public static List<CallRecord> records() {
        return ((SIPApplication) app()).getDaoSession().getCallRecordDao().loadAll();
    }

    public static void awaitState(ISIP.CallStateListener.CallState state) {
        await(() -> sip().getCallState() == state);
    }

    /**
     * Runs the main thread, its clock going with the time waited, until done holds (the stand-in's
     * events come from its own thread).
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A click as a user makes it, then the main thread runs what it posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keys of an in-call, dialer or forwarding keypad whose ids end in the digit. */
    public static void type(Activity activity, String prefix, String digits) {
        for (char digit : digits.toCharArray()) {
            try {
                click(activity, R.id.class.getField(prefix + digit).getInt(null));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the toast dialog UIUtils shows last. */
    public static String toastDialog() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_toast_tv_message)).getText().toString();
    }
}
