/*
 * Tests the update offer shown when settings open. The host server reports version 1.2.0 with
 * semicolon-separated notes and serves a file at the path of the update URL. The positive button
 * starts the download, and the test checks the progress dialog, the error dialog and that no apk
 * is left at the external path. A second run points the path at a file that does not exist and
 * calls downloadApp directly.
 */
package com.gallarel.sipdex.contract.setting;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void servers() {
        Host.server().setAppVersion("1.2.0", "Faster calls;Push fixes");
    }

    /** The latest dialog shown that holds the view id. */
    private static Dialog shown(int id) {
        // Searches from newest to oldest, because repeated downloads show several dialogs holding
        // the same ids; returns null if none holds it.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void versionMessageOffersTheUpdateAndAMismatchedOrMissingApkShowsTheError() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        // 200,000 zero bytes: the download reaches 100 percent and still ends in the error dialog.
        Files.write(apk.toPath(), new byte[200_000]);
        // Only the URL's path is handed to the host server, which serves the file there.
        String path = new URL(Const.URL_GET_APP_UPDATE).getPath();
        Host.server().setFile(path, apk);
        MainActivity main = main().get();
        main.findViewById(R.id.main_root_setting).performClick();
        idle(2500);
        AlertDialog offer = (AlertDialog) shown(R.id.setting_tv_dialog_update_apk_message);
        assertEquals("Version: 1.2.0\nFaster calls\nPush fixes", text(offer, R.id.setting_tv_dialog_update_apk_message));

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1500);
        Dialog progress = shown(R.id.setting_progress_bar_download_apk);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.setting_progress_bar_download_apk)).getProgress());
        assertEquals("Downloading… 100%", text(progress, R.id.setting_tv_download_progress));
        assertFalse(progress.isShowing());
        Dialog error = shown(R.id.dialog_toast_tv_message);
        assertEquals("Download failed", text(error, R.id.dialog_toast_tv_message));
        assertFalse(new File(Const.EXTERNAL_FILE_UPDATE_APK_PATH).exists());

        // The ".gone" file is never created, so the server has nothing to send at that path.
        Host.server().setFile(path, new File(apk.getPath() + ".gone"));
        ((SettingFragment) main.getSupportFragmentManager().findFragmentByTag("tag_setting_fragment")).downloadApp();
        idle(1500);
        assertFalse(shown(R.id.setting_progress_bar_download_apk).isShowing());
        // A fresh error dialog must appear, not the one left from the first download.
        assertNotSame(error, shown(R.id.dialog_toast_tv_message));
    }
}
