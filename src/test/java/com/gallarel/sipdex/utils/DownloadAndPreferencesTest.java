package com.gallarel.sipdex.utils;

import static org.junit.Assert.*;

import android.support.annotation.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.gallarel.sipdex.UserSteps;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndPreferencesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** Downloads from the server path into a new file; the listener's calls, one a line. */
    private static String download(String path, File to) throws Exception {
        // Filled from the download's callbacks and read by the wait below.
        StringBuilder calls = new StringBuilder();
        // path.substring(1) drops the leading slash before the path is appended to the server's
        // base URL.
        DownloadManager.getInstance().startTask(new DownloadTask("t", Host.server().getBaseUrl() + path.substring(1), to.getPath(), new DownloadManager.DownloadListener() {
            public void onStarted(long downloaded, long total) { calls.append("started " + total + "\n"); }
            // Only the last progress call, where downloaded equals total, is kept, so the expected
            // text doesn't depend on chunk sizes.
            public void onDownloading(long downloaded, long total) { if (downloaded == total) calls.append("at " + downloaded + "\n"); }
            public void onFinished() { calls.append("finished\n"); }
            public void onConnectedFail(int responseCode) { calls.append("fail " + responseCode + "\n"); }
            public void onError(@Nullable Exception exception, String message) { calls.append("error\n"); }
            public void onResumed() { }
            public void onPaused() { }
        }));
        // Waits for the last call (finished or error), which a busy machine may take seconds to bring.
        UserSteps.await(() -> calls.toString().endsWith("finished\n") || calls.toString().endsWith("error\n"));
        return calls.toString();
    }

    @Test
    public void downloadReportsProgressAndFinishAndAMissingFileIsAnError() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // 50 000 bytes seeded with 1 give the same content each run, and that size appears in the
        // "started" and "at" lines.
        byte[] data = new byte[50_000];
        new Random(1).nextBytes(data);
        File served = new File(dir, "served.bin");
        Files.write(served.toPath(), data);
        Host.server().setFile("/files/app.apk", served);
        File to = new File(dir, "got.apk");
        assertEquals("started 50000\nat 50000\nfinished\n", download("/files/app.apk", to));
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
        // A missing file reports 404 through onConnectedFail and then onError, with no "started"
        // line.
        assertEquals("fail 404\nerror\n", download("/files/none.apk", new File(dir, "none.apk")));
    }

    @Test
    public void preferencesSurviveANewInstance() {
        SPUtils.getInstance().put("s", "v");
        SPUtils.getInstance().put("i", 7);
        SPUtils.getInstance().put("b", true);
        // Read through another getInstance call than the writes.
        SPUtils fresh = SPUtils.getInstance();
        assertEquals("v 7 true", fresh.getString("s", null) + " " + fresh.getInt("i", 0) + " " + fresh.getBoolean("b", false));
    }
}
