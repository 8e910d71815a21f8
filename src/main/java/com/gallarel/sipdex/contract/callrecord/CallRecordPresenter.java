/*
 * Loads call records from the database off the main thread and groups them by number for the
 * fragment's two lists. Each query sorts by date descending, runs on a new thread, and hands one
 * grouped list to the observer on the main thread. getIntegrationList does the grouping and looks
 * up a display name once per number. Deletes and clears run on an io thread with no result
 * reported back, and calls are passed to SIPCallManager.
 */
package com.gallarel.sipdex.contract.callrecord;

import android.app.Activity;

import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.greendao.CallRecordDao;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.SIPCallManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallRecordPresenter extends BasePresenter<CallRecordFragment> {


    public CallRecordPresenter(CallRecordFragment containerFragment) {
        super(containerFragment);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    void getAllCallRecordList(Observer<ArrayList<CallRecordItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<CallRecordItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CallRecordItem>> e) throws Exception {
                // Newest first; the grouping below depends on this order to place rows and each
                // row's first record.
                List<CallRecord> list = getDaoSession().getCallRecordDao().queryBuilder()
                        .orderDesc(CallRecordDao.Properties.Date)
                        .list();
                e.onNext(getIntegrationList(list));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    void getMissedCallRecordList(Observer<ArrayList<CallRecordItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<CallRecordItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CallRecordItem>> e) throws Exception {
                // Same as the full query, but only records flagged missed, so a missed-tab row
                // holds just that number's missed calls.
                List<CallRecord> list = getDaoSession().getCallRecordDao().queryBuilder()
                        .where(CallRecordDao.Properties.Missed.eq(true))
                        .orderDesc(CallRecordDao.Properties.Date)
                        .list();
                e.onNext(getIntegrationList(list));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    void deleteCallRecordItem(final ArrayList<CallRecord> callRecords) {
        // Observable.empty completes at once. observeOn moves that completion, and with it the
        // doOnComplete delete, onto an io thread, and subscribe starts it.
        Observable.empty().observeOn(Schedulers.io()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                getDaoSession().getCallRecordDao().deleteInTx(callRecords);
            }
        }).subscribe();
    }

    void clearCallRecord() {
        Observable.empty().observeOn(Schedulers.io()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                getDaoSession().getCallRecordDao().deleteAll();
            }
        }).subscribe();
    }

    private ArrayList<CallRecordItem> getIntegrationList(List<CallRecord> list) {
        // LinkedHashMap keeps numbers in first-seen order. Since the input is newest first, rows
        // come out ordered by each number's newest call, and each group stays newest first. For
        // example, input A(3), B(2), A(1) gives [A:[3,1], B:[2]].
        HashMap<String, Boolean> contactFlagMap = new HashMap<>();
        LinkedHashMap<String, ArrayList<CallRecord>> callRecordMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (callRecordMap.containsKey(list.get(i).getNumber())) {
                callRecordMap.get(list.get(i).getNumber()).add(list.get(i));
            } else {
                ArrayList<CallRecord> callRecords = new ArrayList<>();
                // The name lookup runs once per number, on its first and newest record, and only
                // that record gets setName; later records of the same number are added unchanged.
                String name = DataModel.getLocal().queryContactByNumber(mContext, list.get(i).getNumber());
                // With no contact name, the lookup falls back to the company contacts.
                if (name.isEmpty()) {
                    name = DataModel.getRemote(mContext).queryContactByNumber(list.get(i).getNumber());
                }
                // With no name, the number itself is the display name and the group is flagged as
                // not a contact.
                if (name == null || name.isEmpty()) {
                    list.get(i).setName(list.get(i).getNumber());
                    contactFlagMap.put(list.get(i).getNumber(), false);
                } else {
                    list.get(i).setName(name);
                    contactFlagMap.put(list.get(i).getNumber(), true);
                }
                callRecords.add(list.get(i));
                callRecordMap.put(list.get(i).getNumber(), callRecords);
            }
        }
        ArrayList<CallRecordItem> callRecordItems = new ArrayList<>();
        Iterator<Map.Entry<String, ArrayList<CallRecord>>> iterator = callRecordMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<CallRecord>> next = iterator.next();
            // Both maps are filled together for each new number, so every group's first number has
            // a flag here.
            callRecordItems.add(new CallRecordItem(next.getValue(), contactFlagMap.get(next.getValue().get(0).getNumber())));
        }
        return callRecordItems;
    }

    /**
     * Places a voice call to the given number through the shared SIPCallManager instance.
     */
    void audioCall(Activity activity, String target) {
        SIPCallManager.getInstance().audioCall(activity, target);
    }

    void videoCall(Activity activity, String target){
        SIPCallManager.getInstance().videoCall(activity, target);
    }

}
