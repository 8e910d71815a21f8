/*
 * Tests importing an account from a QR payload on the add-account screen, either as a camera scan
 * result or as an album image. code() builds the payload from a JSON object, and png() renders a
 * payload into a QR image file. answer() taps the matching button and returns a RESULT_OK intent
 * through the shadow activity. The checks read the stored account list and the open and close
 * numbers held by SIPCallManager.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAccountQrTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** The account code: Base64 of "My4x" + Base64(JSON) + "wNj". */
    private static String code(String user, String open) throws Exception {
        // Every field except user, pwd and openSignature is fixed, so the two imports differ only
        // in user, its "pw"-prefixed password and the open number.
        String json = new JSONObject().put("server", "127.0.0.1:5060").put("transport", "TCP")
                .put("audioCode", "pcmu,g722").put("outbound", "sip:proxy.example;lr").put("user", user)
                .put("pwd", "pw" + user).put("openSignature", open).put("closeSignature", "*73")
                .put("pushPort", 9100).toString();
        // Two layers of Base64, both NO_WRAP so neither holds line breaks: the JSON is encoded and
        // wrapped, then the wrapped string is encoded again.
        String wrapped = "My4x" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "wNj";
        return Base64.encodeToString(wrapped.getBytes(), Base64.NO_WRAP);
    }

    /** A PNG of the text as a QR code, or a blank one for null. */
    private static Uri png(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // For null, a 300 by 300 BitMatrix with no bit set gives an all-white image with no code
        // to find.
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        // The file sits in the app cache directory and is passed on as a file Uri.
        return Uri.fromFile(file);
    }

    private static Activity openAddScreen(MainActivity main) throws Exception {
        // Host.follow hands back the started Activity itself, unlike Screens.follow, which returns
        // a controller.
        main.findViewById(R.id.setting_iv_add_account).performClick();
        return Host.follow(main);
    }

    /** Scans (camera) or picks an album image (uri) on the add screen and hands back the result. */
    private static void answer(Activity add, String scanned, Uri picked) throws Exception {
        add.findViewById(scanned != null ? R.id.choose_account_scanning : R.id.choose_account_photo).performClick();
        // The pending request intent is captured so receiveResult answers that exact request.
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        // A scan result travels in the "SCAN_RESULT" extra, while an album pick travels as the
        // intent's data Uri.
        Intent result = scanned != null ? new Intent().putExtra("SCAN_RESULT", scanned) : new Intent().setData(picked);
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, result);
        idle(100);
    }

    @Test
    public void scannedAndAlbumCodesSaveTheAccount() throws Exception {
        MainActivity main = main().get();
        settings(main, R.id.setting_root_account_menu_item);
        Activity add = openAddScreen(main);
        answer(add, code("1001", "*72"), null);
        assertTrue(add.isFinishing());
        // Lets the first add screen finish before the icon is tapped again.
        idle(100);
        // The second account comes through the album path, with user 1002 and open number "*74".
        answer(add = openAddScreen(main), null, png(code("1002", "*74")));
        assertTrue(add.isFinishing());

        ArrayList<Account> saved = DataModel.getAccountModel(main).getAccountList();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            Account account = saved.get(i);
            // Row i holds user 1001 plus i, so the list keeps import order.
            assertEquals("100" + (i + 1), account.getUsername());
            assertEquals(account.getUsername(), account.getAlias());
            assertEquals("pw" + account.getUsername(), account.getPassword());
            assertEquals("127.0.0.1:5060", account.getDomain());
            // "TCP" from the payload is stored lower case; answer mode, DTMF type and register
            // interval are not in the payload, so the import sets them itself.
            assertEquals("tcp", account.getTransport());
            assertEquals("manual", account.getAnswerMode());
            assertEquals("pcmu,g722", account.getAudioCodes());
            assertEquals("sip:proxy.example;lr", account.getOutbound());
            assertEquals("RFC2833", account.getDtmfType());
            assertEquals("60", account.getRegInt());
            assertEquals(9100, account.getPushPort());
        }
        // The later import's "*74" replaces the earlier "*72"; the close number is the same in
        // both payloads.
        assertEquals("*74", SIPCallManager.getInstance().getOpenNumber());
        assertEquals("*73", SIPCallManager.getInstance().getCloseNumber());
    }

    @Test
    public void otherCodesAndImagesWithoutCodeSaveNothing() throws Exception {
        MainActivity main = main().get();
        settings(main, R.id.setting_root_account_menu_item);
        Activity add = openAddScreen(main);
        // Three bad inputs in a row: a plain link, a correctly wrapped JSON holding only a server,
        // and a blank image; flag 0 is Base64.DEFAULT rather than NO_WRAP.
        answer(add, "https://example.com/not-an-account", null);
        answer(add, Base64.encodeToString(("My4x" + Base64.encodeToString("{\"server\":\"h\"}".getBytes(), 0) + "wNj").getBytes(), 0), null);
        answer(add, null, png(null));
        // Only the latest toast is read, the one from the blank image.
        assertEquals("識別失敗", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The list is null, not empty, when no account has ever been saved.
        assertNull(DataModel.getAccountModel(RuntimeEnvironment.getApplication()).getAccountList());
    }
}
