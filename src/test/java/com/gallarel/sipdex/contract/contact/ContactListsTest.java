/*
 * Robolectric tests of the two contact lists, run with native graphics. Local contacts are added
 * through UserSteps; the company list is loaded by the app once its title is tapped. shown() waits
 * until a list has rows, headers() turns each item's header id into a character, and pull() drags
 * the local list down to refresh it. The tests check sort order, letter headers, the side index
 * and the jump from the index to a row.
 */
package com.gallarel.sipdex.contract.contact;

import static com.gallarel.sipdex.UserSteps.await;
import static com.gallarel.sipdex.UserSteps.idle;
import static com.gallarel.sipdex.UserSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;

// The local contacts and the company contacts, on the contacts tab.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactListsTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void phone() {
        UserSteps.phone();
    }

    private static RecyclerView shown(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        // Waits for both an adapter and at least one laid-out child, then idles so the first rows
        // are bound before they are read.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        idle();
        return list;
    }

    private static String headers(RecyclerView list) {
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The header id is cast to a char, so each id is the code of the letter shown; names
            // starting with a digit get #.
            headers.append((char) ((ContactAdapter) list.getAdapter()).getHeaderId(i));
        }
        return headers.toString();
    }

    /** A finger dragged down the list from its top; the spinner's end is the frame a phone draws. */
    private static void pull(View refresh) {
        // Settles the layout first so the drag starts on a laid-out refresh view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirty moves of 20 px down to y 700, each stamped y milliseconds after the press, so
        // time advances with position.
        for (int y = 120; y <= 700; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reaches the private mCircleView field by name, so this step depends on the refresh
        // layout's internal field names.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
    }

    @Test
    public void localListIsSortedUnderLetterHeadersJumpsByItsIndexAndRefreshesOnPull() {
        // The names mix case, include a leading digit and run up to Z. Sorting ignores case, so
        // "adam" comes before "Anna", and the name starting with a digit comes first, under #.
        String[] names = {"Zoe Park", "adam Smith", "Bea Ng", "1 Help Desk", "Anna Berg", "Carl Holm", "Dora Kay",
                "Eve Lin", "Finn Roe", "Gus Ode", "Hal Ito", "Ida Moe", "Jan Fox", "Kim Ray"};
        for (int i = 0; i < names.length; i++) {
            UserSteps.contact(names[i], null, 2, "30" + i);
        }
        MainActivity main = UserSteps.openTab(R.id.main_root_contact).get();
        RecyclerView local = shown(main, R.id.contact_recycler_view_local);
        RecyclerView index = shown(main, R.id.contact_recycler_view_local_sort);
        // rows() yields only the first six of the fourteen here, while headers() walks every
        // adapter item.
        assertEquals("1 Help Desk\nadam Smith\nAnna Berg\nBea Ng\nCarl Holm\nDora Kay", rows(local));
        assertEquals("#AABCDEFGHIJKZ", headers(local));
        assertEquals("#\nA\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nZ", rows(index));

        // A contact added after loading appears only once the pull refreshes the list, raising the
        // count to 15 and adding L.
        UserSteps.contact("Lea Wu", null, 2, "399");
        pull(main.findViewById(R.id.contact_refresh_local));
        await(() -> local.getAdapter().getItemCount() == 15);
        assertEquals("#AABCDEFGHIJKLZ", headers(local));

        // Index child 6 is F; after the jump, the first fully visible row must be the F contact.
        index.getChildAt(6).performClick();
        idle();
        int first = ((LinearLayoutManager) local.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertEquals("F Finn Roe", rows(index).split("\n")[6] + " "
                + Host.screenText(local.findViewHolderForAdapterPosition(first).itemView).trim());
    }

    @Test
    public void companyListShowsTheDirectorysUsersSortedAndIndexed() {
        MainActivity main = UserSteps.openTab(R.id.main_root_contact).get();
        main.findViewById(R.id.contact_tv_title_remote).performClick();
        RecyclerView company = shown(main, R.id.contact_recycler_view_remote);
        RecyclerView index = shown(main, R.id.contact_recycler_view_remote_sort);
        // Company names sort with both names starting with a digit first under #, then by letter
        // ignoring case, with the non-Latin name last under Z.
        assertEquals("1003\n8th Floor Reception\nAlice Martin\nbob Chen\nCarol Diaz\n张伟", rows(company));
        assertEquals("##ABCZ", headers(company));
        assertEquals("#\nA\nB\nC\nZ", rows(index));
    }
}
