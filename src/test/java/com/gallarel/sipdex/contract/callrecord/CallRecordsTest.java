/*
 * Robolectric tests of the call-records tab. Each test writes records straight into the
 * call-record table through the DAO, opens the main screen on that tab, and reads the all and
 * missed lists back as row text. call() dates every record a whole number of minutes after T, and
 * the zone is fixed to UTC, so the row order and the shown times follow from those offsets. The
 * tests go on to call a number back, open a detail screen, swipe-delete rows and clear the lists,
 * and check both the screen and what stays in the table. The last test checks how a call's name is
 * chosen: local contact first, then company contact, then the number itself.
 */
package com.gallarel.sipdex.contract.callrecord;

import static com.gallarel.sipdex.UserSteps.app;
import static com.gallarel.sipdex.UserSteps.await;
import static com.gallarel.sipdex.UserSteps.idle;
import static com.gallarel.sipdex.UserSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.contract.call.AudioCallActivity;
import com.gallarel.sipdex.contract.main.MainActivity;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.greendao.CallRecordDao;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.Call;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;

// Browsing the call records, and the names callers are shown by.
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {
    /**
     * Base instant in epoch milliseconds. call() adds whole minutes to it, so only the differences
     * between offsets decide the order and the shown times: minute 1 and minute 4 show three
     * minutes apart.
     */
    private static final long T = 1_700_000_000_000L;

    /**
     * Runs once for the whole class, before any per-test phone setup.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void phone() {
        // The default zone is fixed before the phone is set up, so the times formatted from T do
        // not depend on the machine running the tests; without it the expected strings would shift
        // with that machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        UserSteps.phone();
    }

    private static CallRecordDao dao() {
        return ((SIPApplication) app()).getDaoSession().getCallRecordDao();
    }

    /**
     * Inserts one record whose stored name is the number itself. A missed record is marked
     * incoming with a period of 0; an answered one is outgoing with a period of 65, which the
     * detail screen shows as 01:05. For example, call("201", 4, true) is dated 240 000 ms after T.
     */
    private static void call(String number, long minute, boolean missed) {
        CallRecord record = new CallRecord();
        record.setNumber(number);
        record.setName(number);
        record.setDate(T + minute * 60_000);
        record.setIncoming(missed);
        record.setMissed(missed);
        record.setPeriod(missed ? 0 : 65);
        record.setLocal("100");
        dao().insert(record);
    }

    /**
     * The adapter may be set some time after the tab opens, so this waits for it; reading rows
     * earlier would find no adapter.
     */
    private static RecyclerView list(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** Swipes the row open and taps its delete item. */
    private static void swipeDelete(RecyclerView list, int position) {
        // Looks the holder up by adapter position, so the row must be laid out; a position that is
        // not bound gives a null holder, and reading itemView then throws.
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        row.smoothOpenRightMenu();
        // Advances the main looper by a second so the scheduled open-menu animation can run before
        // the menu is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.computeScroll(); // the frame a phone draws once the swipe has run
        // Searches the row's children for menu views rather than assuming a child index, and
        // clicks item 0 of every non-empty one.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SwipeMenuView && ((ViewGroup) row.getChildAt(i)).getChildCount() > 0) {
                ((ViewGroup) row.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        // Runs the work the delete started, so callers can check the list and the table straight
        // afterwards.
        idle();
    }

    @Test
    public void recordsTabGroupsCallsCallsBackOpensTheDetailDeletesAndClears() {
        // 201 has an answered call at minute 1 and a missed call at minute 4, 202 a missed call at
        // minute 3, and 203 an answered call at minute 2. The all list merges a number's records
        // into one row dated by its newest record, so 201 (2) comes first, then 202, then 203.
        call("201", 1, false);
        call("202", 3, true);
        call("203", 2, false);
        call("201", 4, true);
        // Giving 203 a local contact makes its row lead with the contact's name above the number;
        // rows for numbers with no contact show only the stored name.
        UserSteps.contact("Ann Lee", null, 2, "203");
        UserSteps.registeredAccount();
        MainActivity main = UserSteps.openTab(R.id.main_root_call_record).get();
        RecyclerView all = list(main, R.id.call_record_recycler_view_all);
        assertEquals("201 (2)|Missed|2023-11-14 22:17|Details|Delete\n202|Missed|2023-11-14 22:16|Details|Delete\n"
                + "Ann Lee|203|Outgoing|2023-11-14 22:15|Details|Delete", rows(all));
        main.findViewById(R.id.call_record_tv_title_missed).performClick();
        RecyclerView missed = list(main, R.id.call_record_recycler_view_missed);
        idle();
        // Only missed records are listed here, so 201 has a single entry and shows no count.
        assertEquals("201|Missed|2023-11-14 22:17|Details|Delete\n202|Missed|2023-11-14 22:16|Details|Delete", rows(missed));

        // Child 1 is the 202 row; tapping a row calls its number back by starting the audio call
        // screen with that number.
        missed.getChildAt(1).performClick();
        Intent callBack = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("202", callBack.getStringExtra("audio_call_number"));

        main.findViewById(R.id.call_record_tv_title_all).performClick();
        idle();
        // Details on the merged 201 row list both of its calls, newest first, with the seconds T
        // carries and each call's period.
        all.getChildAt(0).findViewById(R.id.call_record_item_tv_detail).performClick();
        Activity detail = Host.follow(main);
        idle();
        assertEquals("Back\nCall details\n201\n201\n2023-11-14 22:17:20\nMissed\n00:00\n2023-11-14 22:14:20\nOutgoing\n01:05\n",
                Host.screenText(detail.getWindow().getDecorView()));

        // Position 2 is the 203 row. Deleting it removes that number's one record from the table,
        // leaving 3 of the 4, and removes its row from the list.
        swipeDelete(all, 2);
        await(() -> dao().queryBuilder().where(CallRecordDao.Properties.Number.eq("203")).count() == 0);
        assertEquals(3, dao().count());
        assertEquals(2, all.getChildCount());

        // Clear asks for confirmation first. The positive button empties the table, and then both
        // lists must have no items.
        main.findViewById(R.id.call_record_tv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> dao().count() == 0);
        idle();
        assertEquals(0, all.getAdapter().getItemCount() + missed.getAdapter().getItemCount());
    }

    @Test
    public void clearingBeforeTheListsHaveLoadedLeavesThemEmpty() {
        call("201", 1, false);
        // Any work scheduled on RxJava's new-thread scheduler is held on this TestScheduler until
        // triggerActions(). The clear therefore completes while loading is held, and the late load
        // must still find an empty table.
        TestScheduler loading = new TestScheduler();
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> loading);
        try {
            MainActivity main = UserSteps.openTab(R.id.main_root_call_record).get();
            main.findViewById(R.id.call_record_tv_clear).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> dao().count() == 0);
            loading.triggerActions();
            assertEquals(0, list(main, R.id.call_record_recycler_view_all).getAdapter().getItemCount());
        } finally {
            // The scheduler hook is global, so it is reset even when the test fails; a handler
            // left behind would hold back later tests' work.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void swipingAMissedRowTakesItsMissedCallsOutOfTheAllList() {
        call("201", 1, false);
        call("201", 4, true);
        call("202", 3, true);
        MainActivity main = UserSteps.openTab(R.id.main_root_call_record).get();
        RecyclerView all = list(main, R.id.call_record_recycler_view_all);
        main.findViewById(R.id.call_record_tv_title_missed).performClick();
        RecyclerView missed = list(main, R.id.call_record_recycler_view_missed);
        idle();

        // The missed list holds 201 (minute 4) at position 0 and 202 (minute 3) at position 1.
        // Deleting position 1 first keeps position 0 pointing at the same row. Only missed records
        // go, so one record is left.
        swipeDelete(missed, 1);
        swipeDelete(missed, 0);
        await(() -> dao().count() == 1);
        main.findViewById(R.id.call_record_tv_title_all).performClick();
        idle();
        // 202 had only missed calls and is gone; 201 keeps its answered call
        assertEquals("201|Outgoing|2023-11-14 22:14|Details|Delete", rows(all));
        assertEquals(0, missed.getAdapter().getItemCount());
    }

    @Test
    public void aNumberIsNamedByItsLocalContactElseItsCompanyContactElseItself() {
        // Company contacts are fetched before any Call is named, so 1002, which has no local
        // contact, can take its name from them.
        DataModel.getRemote(app()).getRemoteContacts(true);
        UserSteps.contact("Ann Lee", null, 0, "1001");
        String[] names = new String[3];
        String[] numbers = {"1001", "1002", "1009"};
        for (int i = 0; i < 3; i++) {
            Call call = new Call();
            // setNumber resolves the name at once, while the record written below keeps the bare
            // number as its stored name; the list further down shows the same lookup applied when
            // rows are displayed.
            call.setNumber(app(), numbers[i]);
            names[i] = call.getName();
            call(numbers[i], i, false);
        }
        assertEquals("Ann Lee bob Chen 1009", String.join(" ", names));

        MainActivity main = UserSteps.openTab(R.id.main_root_call_record).get();
        RecyclerView all = list(main, R.id.call_record_recycler_view_all);
        idle();
        assertEquals("1009|Outgoing|2023-11-14 22:15|Details|Delete\nbob Chen|1002|Outgoing|2023-11-14 22:14|Details|Delete\n"
                + "Ann Lee|1001|Outgoing|2023-11-14 22:13|Details|Delete", rows(all));
    }
}
