/*
 * Checks that when the company directory cannot be reached, the company list never gets an adapter
 * and its progress bar ends hidden, while the local contacts still load and show. The server
 * property is pointed at a port that was free a moment earlier, so nothing answers there.
 */
package com.gallarel.sipdex.contract.contact;

import static com.gallarel.sipdex.UserSteps.await;
import static com.gallarel.sipdex.UserSteps.idle;
import static com.gallarel.sipdex.UserSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The company contacts with no company directory to reach (a port nothing listens on), on a phone with nothing cached.
@RunWith(RobolectricTestRunner.class)
public class CompanyDirectoryDownTest {

    @BeforeClass
    public static void noDirectory() throws IOException {
        // Port 0 lets the system pick a free port. The socket closes on leaving the try, so the
        // URL names a port that nothing listens on any more.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty(Const.PROPERTY_SERVER, "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
    }

    @Test
    public void theCompanyListStaysEmptyAndTheAppGoesOn() throws InterruptedException {
        UserSteps.phone();
        UserSteps.contact("Ann Lee", null, 2, "301");
        MainActivity main = UserSteps.openTab(R.id.main_root_contact).get();
        main.findViewById(R.id.contact_tv_title_remote).performClick();
        // A real second passes so the failing request can come back before idle() runs what it
        // posted to the main thread.
        Thread.sleep(1000);
        idle();
        assertNull(((RecyclerView) main.findViewById(R.id.contact_recycler_view_remote)).getAdapter());
        assertEquals(View.GONE, main.findViewById(R.id.contact_progress_bar_remote).getVisibility());

        main.findViewById(R.id.contact_tv_title_local).performClick();
        RecyclerView local = main.findViewById(R.id.contact_recycler_view_local);
        await(() -> local.getChildCount() == 1);
        assertEquals("Ann Lee", rows(local));
    }
}
