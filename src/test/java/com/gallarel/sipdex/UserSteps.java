package com.gallarel.sipdex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ContactsProviderStandIn;
import standin.Host;

/** What a user does on the phone around the screens under test: contacts, an account, the launcher. */
public final class UserSteps {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's contacts (the provider stand-in) and the permissions the app asks for. */
    public static void phone() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Host.grantPermissions();
    }

    /** The main screen as the launcher opens it, then the tab behind the given bottom-bar view. */
    public static ActivityController<MainActivity> openTab(int tabId) {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main.get().findViewById(tabId).performClick();
        idle();
        return main;
    }

    /** A device contact with its numbers, each given as label (0 = SIP, else a phone type) then number. */
    public static void contact(String name, String email, Object... labelsAndNumbers) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setEmail(email);
        contact.setNumbers(new ArrayList<String>());
        contact.setLabels(new ArrayList<Integer>());
        for (int i = 0; i < labelsAndNumbers.length; i += 2) {
            contact.getLabels().add((Integer) labelsAndNumbers[i]);
            contact.getNumbers().add((String) labelsAndNumbers[i + 1]);
        }
        DataModel.getLocal().saveNewLocalContact(app(), contact);
    }

    /** Registers an account with the SIP core and waits for REGISTER_SUCCESS. */
    public static void registeredAccount() {
        Account account = new Account();
        account.setUsername("100");
        account.setPassword("secret");
        account.setDomain("127.0.0.1");
        account.setPushPort(Host.server().getPort());
        SIPModel.getSIP(app()).register(account);
        await(() -> SIPModel.getSIP(app()).getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (work of the app's background threads arrives there). */
    public static void await(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 500; i++) {
                idle();
                if (done.call()) return;
                Thread.sleep(10);
            }
            assertTrue("waited 5 s in vain", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a list's rows, one string per row, its lines joined by '|'. */
    public static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(rows.length() == 0 ? "" : "\n").append(Host.screenText(row).trim().replace('\n', '|'));
        }
        return rows.toString();
    }
}
