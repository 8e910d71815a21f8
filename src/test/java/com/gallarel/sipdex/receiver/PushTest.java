package com.gallarel.sipdex.receiver;

import static com.gallarel.sipdex.contract.setting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;
import standin.StandInServer.PushRequest;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager gives push() the notifications that were posted.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** A push from the push service: the notification it leaves. */
    private String push(String type, String name) throws Exception {
        // The custom content carries the given type, callerNumber "1002" and the given callerName,
        // and the intent is limited to this package.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"" + type + "\",\"callerNumber\":\"1002\",\"callerName\":\"" + name + "\"}"));
        idle(100);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Returns the title of the first notification shown, or null when none is posted.
        return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    /** The first request to path the push endpoint received after the first from of them. */
    private static PushRequest find(int from, String path) throws Exception {
        // Polls up to 50 times with a 100 ms idle between passes, rescanning only the requests
        // from index from onward, as the requests may arrive while the loop runs.
        for (int i = 0; i < 50; i++, idle(100))
            for (PushRequest request : Host.server().getPushRequests().subList(from, Host.server().getPushRequests().size()))
                if (request.path.equals(path)) return request;
        // Fails with the path when no matching request appears within the polling limit.
        throw new AssertionError("no " + path);
    }

    private static JsonObject body(PushRequest request) {
        return new Gson().fromJson(request.body, JsonObject.class);
    }

    @Test
    public void registrationSendsTheTokenAPushShowsTheCallAndUnregistrationRemovesTheToken() throws Exception {
        StandInServer server = Host.server();
        // Counts the requests already recorded so find() skips those from earlier tests on the
        // shared server.
        int before = server.getPushRequests().size();
        DataModel.getAccountModel(app).saveAccount(account("1001", "127.0.0.1", server.getPort()));
        ActivityController<MainActivity> main = main();
        idle(100);
        main.get().findViewById(R.id.dialer_call_nav_switch).performClick();
        // The token the app stored in its "tpush" preferences must match the one sent to
        // /set_token.
        String token = app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null);
        JsonObject setToken = body(find(before, "/set_token"));
        assertEquals(token, setToken.get("token").getAsString());
        // The code field is the no-wrap Base64 of the token placed between the fixed strings
        // "My4x" and "wNj".
        assertEquals(Base64.encodeToString(("My4x" + token + "wNj").getBytes(), Base64.NO_WRAP), setToken.get("code").getAsString());
        assertEquals("1001 android", setToken.get("user").getAsString() + " " + setToken.get("platform").getAsString());
        // Registration also marks the user active through the query string of /active.
        assertEquals("user=1001&active=1", find(before, "/active").query);

        // Pushes are sent with the activity stopped, as when the app is in the background.
        main.pause().stop();
        assertEquals("Incoming Call:Alice", push("call", "Alice"));
        // A "stop" push leaves no notification at all, so the call notification shown just before
        // is gone too.
        assertNull(push("stop", "Alice"));
        main.restart().resume();

        // Counted again so the /del_token search starts after this test's registration requests.
        before = server.getPushRequests().size();
        main.get().findViewById(R.id.dialer_call_nav_switch).performClick();
        PushRequest delToken = find(before, "/del_token");
        assertEquals(token + " 1001", body(delToken).get("token").getAsString() + " " + body(delToken).get("user").getAsString());
    }

    @Test
    public void pushSwitchOffShowsNothingAndACallerWithoutNameShowsTheNumber() throws Exception {
        ActivityController<MainActivity> main = main();
        // Opens the call settings screen from the settings root. Its DND switch is what turns
        // pushes off in PushServer.
        settings(main.get(), R.id.setting_root_call_menu_item);
        main.get().findViewById(R.id.setting_switch_push_dnd).performClick();
        idle(100);
        assertFalse(PushServer.getInstance().isOpenPush());
        main.pause().stop();
        // With push switched off, a call push shows nothing.
        assertNull(push("call", "Alice"));
        main.restart().resume();
        main.get().findViewById(R.id.setting_switch_push_dnd).performClick();
        idle(100);
        main.pause().stop();
        // Switched back on, a call push with an empty callerName is titled with the number "1002".
        assertEquals("Incoming Call:1002", push("call", ""));
    }
}
