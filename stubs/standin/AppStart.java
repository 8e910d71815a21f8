/*
 * The start of the app here: what a phone does when the user taps the launcher icon, under
 * Robolectric (the app's host). Run it with
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the stand-in servers on 127.0.0.1, lets Robolectric create SIPApplication from the
 * manifest, launches MainActivity, grants what the permission screen asks for as a user would,
 * then prints what the main screen shows and writes target/start-main.png (and, for a dialog
 * over it, target/start-dialog.png).
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.gallarel.sipdex.contract.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Host.launch(MainActivity.class, launcher);
        Activity permission = Host.follow(main);
        if (permission != null) {
            Host.answerPermissions(permission, true);
            main = Host.follow(permission);
        }
        System.out.println("The main screen shows:\n" + Host.screenText(main.getWindow().getDecorView()));
        System.out.println("Screenshot: " + Host.screenshot(main.getWindow().getDecorView(), "start-main").getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Over it, a dialog shows:\n" + Host.screenText(window));
            System.out.println("Screenshot: " + Host.screenshot(window, "start-dialog").getPath());
        }
    }
}
