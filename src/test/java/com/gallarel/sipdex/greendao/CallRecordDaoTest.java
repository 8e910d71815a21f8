/*
 * Checks that call records inserted through one greenDAO session are read back by a query in a new
 * session on the same helper's database. The query keeps only missed calls, orders them newest
 * first, and checks that the fields set by record() survive storage.
 */
package com.gallarel.sipdex.greendao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallRecordDaoTest {

    /**
     * Only date, missed flag and number vary per record. Period 5 and local "100" are fixed so the
     * last asserts can check that fields the query doesn't use come back intact.
     */
    private static CallRecord record(long date, boolean missed, String number) {
        CallRecord record = new CallRecord();
        record.setDate(date);
        record.setMissed(missed);
        record.setNumber(number);
        record.setPeriod(5);
        record.setLocal("100");
        return record;
    }

    @Test
    public void recordsAreStoredAndQueriedThroughTheSession() {
        GreenDaoHelper helper = new GreenDaoHelper(RuntimeEnvironment.getApplication(), "sipcall.db", null);
        CallRecordDao dao = new DaoMaster(helper.getWritableDatabase()).newSession().getCallRecordDao();
        dao.insert(record(1000, true, "201"));
        dao.insert(record(3000, false, "202"));
        dao.insert(record(2000, true, "203"));

        // a new session reads the rows back from the table
        List<CallRecord> missed = new DaoMaster(helper.getWritableDatabase()).newSession().getCallRecordDao()
                .queryBuilder().where(CallRecordDao.Properties.Missed.eq(true))
                .orderDesc(CallRecordDao.Properties.Date).list();
        // Of dates 1000, 3000 and 2000, only 1000 and 2000 are missed. Descending by date gives
        // "203" (2000) before "201" (1000), and "202" is filtered out.
        assertEquals(2, missed.size());
        assertEquals("203", missed.get(0).getNumber());
        assertEquals("201", missed.get(1).getNumber());
        assertEquals(5, missed.get(1).getPeriod());
        assertEquals("100", missed.get(1).getLocal());
    }
}
