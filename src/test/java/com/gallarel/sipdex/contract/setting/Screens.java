package com.gallarel.sipdex.contract.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

/** The main screen with its permissions granted, the settings tab and its menus, for the tests. */
public class Screens {

    public static ActivityController<MainActivity> main() {
        Host.grantPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the activity the given one asked for, keeping its controller to end it later. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** Runs the main looper for millis of real time while the app's threads work. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Opens the settings tab, then the menu of the given main-menu row. */
    public static SettingFragment settings(MainActivity main, int menuRow) throws InterruptedException {
        main.findViewById(R.id.main_root_setting).performClick();
        idle(100);
        main.findViewById(menuRow).performClick();
        idle(600);
        return (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("tag_setting_fragment");
    }

    public static Account account(String user, String domain, int pushPort) {
        Account account = new Account();
        account.setUsername(user);
        account.setPassword("secret");
        account.setDomain(domain);
        account.setTransport("udp");
        account.setAnswerMode("manual");
        account.setAudioCodes("pcmu,pcma");
        account.setPushPort(pushPort);
        return account;
    }

    /** The colour of a register-state dot. */
    public static int dot(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    public static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
