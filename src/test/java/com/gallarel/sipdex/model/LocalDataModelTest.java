/*
 * Saves contacts through UserSteps and DataModel.getLocal, then reads them back through the local
 * model to check sorting, index letters, caching, detail lookup, lookup by number and deletion.
 * listed(refresh) renders each contact as its name and sort key, so one string checks both order
 * and indexing.
 */
package com.gallarel.sipdex.model;

import static com.gallarel.sipdex.UserSteps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.sipdex.UserSteps;
import com.gallarel.sipdex.bean.Contact;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The device contacts as LocalDataModel keeps them.
@RunWith(RobolectricTestRunner.class)
public class LocalDataModelTest {

    /**
     * Runs UserSteps.phone before each test, so every test begins from the state it sets up.
     */
    @Before
    public void phone() {
        UserSteps.phone();
    }

    private static String listed(boolean refresh) {
        StringBuilder listed = new StringBuilder();
        for (Contact contact : DataModel.getLocal().getLocalContacts(app(), refresh)) {
            listed.append(contact.getName()).append(' ').append(contact.getSortKey()).append(';');
        }
        return listed.toString();
    }

    @Test
    public void savedContactsComeBackSortedUnderTheirIndexLetterAndCachedUntilARefresh() {
        UserSteps.contact("ben Ode", null, 2, "301");
        UserSteps.contact("2nd Office", null, 2, "302");
        // A name starting with a digit goes under "#" and sorts before the lettered names. The
        // lower-case "ben" still gets the index "B".
        assertEquals("2nd Office #;ben Ode B;", listed(true));
        UserSteps.contact("Al Fox", null, 2, "303");
        // Without a refresh the earlier list comes back, so "Al Fox", saved after it, is missing
        // until listed(true) reloads.
        assertEquals("2nd Office #;ben Ode B;", listed(false));
        assertEquals("2nd Office #;Al Fox A;ben Ode B;", listed(true));
    }

    @Test
    public void aContactWithNoNameIsListedUnderHashWithTheOthers() {
        Contact cityOnly = new Contact();
        cityOnly.setPersonalCity("Oslo");
        DataModel.getLocal().saveNewLocalContact(app(), cityOnly);
        UserSteps.contact("Al Fox", null, 2, "303");
        // The unnamed contact prints its name as "null" and still sorts under "#", ahead of "A".
        assertEquals("null #;Al Fox A;", listed(true));
    }

    @Test
    public void aSavedContactGivesItsNumbersAndEmailIsFoundByNumberAndIsDeleted() {
        UserSteps.contact("Ben Ode", "ben@example.org", 0, "1002", 2, "+1 555 0100");
        Contact contact = DataModel.getLocal().getLocalContacts(app(), true).get(0);
        // getLocalContactCompleteInfo fills the numbers, labels and email into the contact passed
        // in. The listed contact is not relied on for them.
        DataModel.getLocal().getLocalContactCompleteInfo(app(), contact);
        assertEquals("[1002, +1 555 0100] [0, 2] ben@example.org", contact.getNumbers() + " " + contact.getLabels() + " " + contact.getEmail());
        assertEquals("Ben Ode", DataModel.getLocal().queryContactByNumber(app(), "1002"));
        // An unknown number resolves to an empty string, not null.
        assertEquals("", DataModel.getLocal().queryContactByNumber(app(), "1009"));

        assertTrue(DataModel.getLocal().deleteLocalContact(app(), contact.getId()));
        // After deletion a refreshed list is empty, and the deleted contact's number no longer
        // resolves to a name.
        assertEquals(new ArrayList<Contact>(), DataModel.getLocal().getLocalContacts(app(), true));
        assertEquals("", DataModel.getLocal().queryContactByNumber(app(), "1002"));
    }
}
