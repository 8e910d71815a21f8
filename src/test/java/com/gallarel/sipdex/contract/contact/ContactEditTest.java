/*
 * Robolectric tests of the new-contact form. Before each test the contacts tab's add button is
 * tapped, the main screen is stopped, and the edit activity is built from the intent that tap
 * recorded; after each test that activity is destroyed. Helpers type into fields and fill phone
 * rows, and data() reads back from the device contacts provider whatever was saved, by MIME type.
 * The tests check what a save writes, that an emptied number is left out, and that leaving with
 * changes asks first.
 */
package com.gallarel.sipdex.contract.contact;

import static com.gallarel.sipdex.UserSteps.await;
import static com.gallarel.sipdex.UserSteps.idle;
import static com.gallarel.sipdex.UserSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.contract.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// A new contact from the contacts tab's add button.
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {
    private ActivityController<MainActivity> mMain;
    private ActivityController<ContactEditActivity> mEdit;

    @Before
    public void addContact() {
        UserSteps.phone();
        mMain = UserSteps.openTab(R.id.main_root_contact);
        mMain.get().findViewById(R.id.contact_iv_add).performClick();
        mMain.pause().stop();
        mEdit = Robolectric.buildActivity(ContactEditActivity.class, shadowOf(mMain.get()).getNextStartedActivity()).setup();
        idle();
    }

    @After
    public void close() {
        // Runs after each test, whether it passed or not, so no edit screen outlives its test.
        mEdit.pause().stop().destroy();
    }

    private void type(int id, String text) {
        ((EditText) mEdit.get().findViewById(id)).setText(text);
    }

    /** Types into the last phone row, after choosing its label from the list. */
    private void number(int label, String number) {
        // Each call fills the current last row. The first test saves three numbers, which shows
        // that a new last row is ready for each following call.
        ViewGroup rows = mEdit.get().findViewById(R.id.contact_edit_root_phone);
        ViewGroup row = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        // label is an index into the label dialog's list, and the first test expects that index to
        // be saved as the number's type.
        row.findViewById(R.id.contact_edit_root_phone_item_label).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_root_single_click_item)).getChildAt(label).performClick();
        ((EditText) row.findViewById(R.id.contact_edit_et_phone_item_number)).setText(number);
    }

    /**
     * Joins one column of every Data row of the given MIME type, in _id order, separated by
     * commas. A null value is appended as the text "null", and no rows gives an empty string.
     */
    private static String data(String column, String mimeType) {
        StringBuilder values = new StringBuilder();
        try (Cursor cursor = UserSteps.app().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{column}, "mimetype = ?", new String[]{mimeType}, "_id")) {
            while (cursor.moveToNext()) {
                // The separator is skipped while the builder is empty, so if the first value is
                // itself empty the next value also gets no comma.
                values.append(values.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
        }
        return values.toString();
    }

    @Test
    public void aNewContactIsSavedToTheDeviceContactsAndListed() {
        type(R.id.contact_edit_et_name, "Ben Ode");
        number(0, "1002");
        number(2, "+1 555 0100");
        number(3, "555 0200");
        type(R.id.contact_edit_et_email, "ben@example.org");
        type(R.id.contact_edit_et_company, "Sipdex");
        mEdit.get().findViewById(R.id.contact_edit_tv_advanced_options).performClick();
        // The tap on advanced options comes first, and the looper is advanced a second so anything
        // it schedules runs before the advanced fields are typed into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(R.id.contact_edit_et_department, "Sales");
        type(R.id.contact_edit_et_company_position, "Lead");
        type(R.id.contact_edit_et_company_address, "1 Work St");
        type(R.id.contact_edit_et_country, "NZ");
        type(R.id.contact_edit_et_city, "Nelson");
        type(R.id.contact_edit_et_personal_address, "2 Home Rd");
        type(R.id.contact_edit_et_postcode, "7010");
        mEdit.get().findViewById(R.id.contact_edit_iv_save).performClick();
        await(() -> mEdit.get().isFinishing());
        assertEquals(200, shadowOf(mEdit.get()).getResultCode());

        // Numbers are saved in the order they were entered, and data2 holds the label index chosen
        // for each: 0, 2 and 3.
        assertEquals("1002,+1 555 0100,555 0200", data("data1", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals("0,2,3", data("data2", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        // Only 1002, the number given label 0, is also saved as a SIP address.
        assertEquals("1002", data("data1", ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE));
        assertEquals("ben@example.org", data("data1", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE));
        // In the contacts contract, data1, data5 and data4 of an organization row are the company,
        // the department and the title.
        assertEquals("Sipdex Sales Lead", data("data1", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) + " "
                + data("data5", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) + " "
                + data("data4", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE));
        String postal = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
        // Three postal rows in _id order. The first has no formatted address (data1) but holds
        // country NZ, city Nelson and postcode 7010. The next two hold only the company address
        // and the personal address. Every missing value reads as null.
        assertEquals("null,1 Work St,2 Home Rd NZ,null,null Nelson,null,null 7010,null,null",
                data("data1", postal) + " " + data("data10", postal) + " " + data("data7", postal) + " " + data("data9", postal));

        // Bringing the main screen back reloads its local list, which must now show the saved
        // contact.
        mMain.restart().resume();
        RecyclerView local = mMain.get().findViewById(R.id.contact_recycler_view_local);
        await(() -> local.getAdapter().getItemCount() == 1);
        assertEquals("Ben Ode", rows(local));
    }

    @Test
    public void aNumberClearedBeforeSavingIsNotSaved() {
        type(R.id.contact_edit_et_name, "Ben Ode");
        number(2, "555 0100");
        number(0, "1002");
        // Rows were filled 555 0100 and then 1002, so child 1 is the 1002 row. Emptying it must
        // keep it out of the saved phone numbers.
        ViewGroup rows = mEdit.get().findViewById(R.id.contact_edit_root_phone);
        ((EditText) rows.getChildAt(1).findViewById(R.id.contact_edit_et_phone_item_number)).setText("");
        mEdit.get().findViewById(R.id.contact_edit_iv_save).performClick();
        await(() -> mEdit.get().isFinishing());
        assertEquals("555 0100", data("data1", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        type(R.id.contact_edit_et_city, "Nelson");
        mEdit.get().findViewById(R.id.contact_edit_iv_back).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the user editing. Asked a second time, the positive button
        // leaves the screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mEdit.get().isFinishing());
        mEdit.get().findViewById(R.id.contact_edit_iv_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mEdit.get().isFinishing());
    }
}
