/*
 * Exercises the account store behind DataModel.getAccountModel: an empty store, id assignment for
 * new accounts, replacement by id and deletion. It also checks that the list is read again from
 * its file once the static sFile field is cleared.
 */
package com.gallarel.sipdex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gallarel.sipdex.bean.Account;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountDataModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Account account(int id, String username) {
        Account account = new Account();
        account.setId(id);
        account.setUsername(username);
        return account;
    }

    @Test
    public void emptyStoreGivesNull() {
        // A store that has never been written returns null rather than an empty list.
        assertNull(DataModel.getAccountModel(context).getAccountList());
    }

    @Test
    public void newAccountsTakeNextIdSavedIdReplacesDeleteRemovesAndListSurvivesRestart() {
        DataModel.IAccountDataModel model = DataModel.getAccountModel(context);
        // Id 0 marks a new account, so these three get ids 1, 2 and 3. After id 2 is deleted,
        // "103" gets id 4, so freed ids are not reused. Saving id 1 then replaces "100" with
        // "200".
        model.saveAccount(account(0, "100"));
        model.saveAccount(account(0, "101"));
        model.saveAccount(account(0, "102"));
        model.deleteAccount(account(2, null));
        model.saveAccount(account(0, "103"));
        model.saveAccount(account(1, "200"));

        // a new process: the store is read again from its file
        ReflectionHelpers.setStaticField(AccountDataModel.class, "sFile", null);
        ArrayList<Account> list = DataModel.getAccountModel(context).getAccountList();
        // The order 1, 3, 4 shows that the replaced account keeps its place at the front and the
        // new one is added at the end.
        assertEquals(3, list.size());
        assertEquals(1, list.get(0).getId());
        assertEquals("200", list.get(0).getUsername());
        assertEquals(3, list.get(1).getId());
        assertEquals(4, list.get(2).getId());
        assertEquals("103", list.get(2).getUsername());
    }
}
