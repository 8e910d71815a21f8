package com.gallarel.sipdex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.contract.alive.SIPAliveService;
import com.gallarel.sipdex.contract.alive.ServerConnectionReceiver;
import com.gallarel.sipdex.sip.SIPModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Host;
import standin.ShadowJni;

/** The keep-alive service, its alarm and the heartbeat they reach. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final SIPApplication app = (SIPApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void keepAliveRunsInTheForegroundArmsTheAlarmAndItsTickReachesHeartBeat() throws Exception {
        Account account = new Account();
        account.setUsername("1001");
        account.setPassword("secret");
        account.setDomain("127.0.0.1");
        account.setPushPort(Host.server().getPort());
        SIPModel.getSIP(app).register(account);
        StartTest.awaitRegistered(account);

        SIPAliveService service = Robolectric.buildService(SIPAliveService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.getNextScheduledAlarm();
        assertNotNull(armed);

        int heartbeats = ShadowJni.heartbeats();
        Intent tick = shadowOf(armed.operation).getSavedIntent();
        assertEquals(1, shadowOf(app).getReceiversForIntent(tick).size());
        new ServerConnectionReceiver().onReceive(app, tick);
        assertEquals(heartbeats + 1, ShadowJni.heartbeats());
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime >= armed.triggerAtTime);
    }
}
