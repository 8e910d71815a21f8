/*
 * Shows the call history in two tabs, all calls and missed calls. Each tab is a swipeable list
 * with one row per phone number. On every resume both lists are queried again through the
 * presenter, and the results arrive on the main thread. The first result for a tab creates that
 * tab's adapter, and later results refresh it. currentType decides which list is visible and which
 * result may hide the shared progress bar. Deleting a row changes the list at once and then
 * deletes those records in the database; a missed-call delete also trims that number's entry in
 * the all-list.
 */
package com.gallarel.sipdex.contract.callrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.event.CallRecordEvent;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.mvp.BaseFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CallRecordFragment extends BaseFragment<CallRecordPresenter> {

    /**
     * Values for currentType, which marks the tab on screen; the all-calls tab is selected at
     * start.
     */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_MISSED = 2;
    private int currentType = TYPE_ALL;

    @BindView(R.id.call_record_tv_title_all)
    TextView call_record_tv_title_all;
    @BindView(R.id.call_record_tv_title_missed)
    TextView call_record_tv_title_missed;
    @BindView(R.id.call_record_recycler_view_all)
    SwipeMenuRecyclerView call_record_recycler_view_all;
    @BindView(R.id.call_record_recycler_view_missed)
    SwipeMenuRecyclerView call_record_recycler_view_missed;
    @BindView(R.id.call_record_progress_bar_loading)
    ProgressBar call_record_progress_bar_loading;

    /**
     * These lists are replaced by each query result, and the click and swipe handlers index into
     * them by adapter position, so they must hold exactly what the adapters show.
     */
    private ArrayList<CallRecordItem> mAllRecordList;
    private ArrayList<CallRecordItem> mMissedRecordList;

    /**
     * Both stay null until their first query result arrives, which is why the clear handler checks
     * them.
     */
    private CallRecordAdapter mAllRecordAdapter;
    private CallRecordAdapter mMissedRecordAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_call_record, container, false);
    }

    @Override
    protected void initView() {
        // The spinner shows and both lists stay hidden until the result for the selected tab
        // arrives.
        call_record_progress_bar_loading.setVisibility(View.VISIBLE);
        call_record_recycler_view_all.setVisibility(View.GONE);
        call_record_recycler_view_missed.setVisibility(View.GONE);

        call_record_recycler_view_all.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        call_record_recycler_view_missed.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Every row gets a single delete item in its right-hand swipe menu.
        call_record_recycler_view_all.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem rightItem = new SwipeMenuItem(mContext)
                        .setText(R.string.delete)
                        .setTextColor(mContext.getResources().getColor(R.color.colorWhite))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(getResources().getDimensionPixelOffset(R.dimen.x48))
                        .setBackground(mContext.getResources().getDrawable(R.color.colorDelete));
                rightMenu.addMenuItem(rightItem);
            }
        });
        call_record_recycler_view_all.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The row stands for every record of one number, so the whole group is dropped
                // from the list and the view at once. The presenter deletes the same records in
                // the database later, on an io thread.
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.closeMenu();
                synchronized (CallRecordFragment.this) {
                    ArrayList<CallRecord> deleteCallRecords = mAllRecordList.get(adapterPosition).getCallRecords();
                    mAllRecordList.remove(adapterPosition);
                    mAllRecordAdapter.notifyItemRemoved(adapterPosition);
                    mPresenter.deleteCallRecordItem(deleteCallRecords);
                }
            }
        });
        call_record_recycler_view_missed.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem rightItem = new SwipeMenuItem(mContext)
                        .setText(R.string.delete)
                        .setTextColor(mContext.getResources().getColor(R.color.colorWhite))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(getResources().getDimensionPixelOffset(R.dimen.x48))
                        .setBackground(mContext.getResources().getDrawable(R.color.colorDelete));
                rightMenu.addMenuItem(rightItem);
            }
        });
        call_record_recycler_view_missed.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.closeMenu();
                synchronized (CallRecordFragment.this) {
                    ArrayList<CallRecord> deleteCallRecords = mMissedRecordList.get(adapterPosition).getCallRecords();
                    // All records in a group share one number, so the first record names the
                    // group; it is used to find the matching entry in the all-list.
                    String targetNumber = deleteCallRecords.get(0).getNumber();
                    mMissedRecordList.remove(adapterPosition);
                    mMissedRecordAdapter.notifyItemRemoved(adapterPosition);
                    mPresenter.deleteCallRecordItem(deleteCallRecords);
                    // Drop the missed calls of this number from its entry in the full list as well
                    for (int i = 0; i < mAllRecordList.size(); i++) {
                        // Only the first entry with this number is changed, since the loop breaks
                        // after it. For example, records [missed, answered, missed] shrink to
                        // [answered] and the row is redrawn, while an entry holding only missed
                        // calls is removed.
                        if (mAllRecordList.get(i).getCallRecords().get(0).getNumber().equals(targetNumber)) {
                            ArrayList<CallRecord> callRecords = mAllRecordList.get(i).getCallRecords();
                            for (int j = 0; j < callRecords.size(); j++) {
                                if (callRecords.get(j).getMissed()) {
                                    callRecords.remove(j);
                                    // Step back because remove shifts the next record into slot j.
                                    // Without this, the second of two adjacent missed records
                                    // would be skipped.
                                    j--;
                                }
                            }
                            if (callRecords.isEmpty()) {
                                mAllRecordList.remove(i);
                                mAllRecordAdapter.notifyItemRemoved(i);
                            } else {
                                mAllRecordAdapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, so calls logged while the fragment was hidden show up.
        // Each result touches the spinner only for its own tab.
        refreshAllList();
        refreshMissedList();
    }

    @OnClick(R.id.call_record_tv_title_all)
    public void onAllClick() {
        // Does nothing when the all tab is already selected; otherwise it swaps the highlight
        // drawables and text colors and shows the other list.
        if (currentType == TYPE_MISSED) {
            call_record_tv_title_all.setBackgroundResource(R.drawable.call_record_bg_title_left_focused);
            call_record_tv_title_all.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            call_record_tv_title_missed.setBackgroundResource(R.drawable.call_record_bg_title_right_default);
            call_record_tv_title_missed.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            currentType = TYPE_ALL;
            call_record_recycler_view_all.setVisibility(View.VISIBLE);
            call_record_recycler_view_missed.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.call_record_tv_title_missed)
    public void onMissedClick() {
        // Mirror of onAllClick, moving the selection to the missed tab.
        if (currentType == TYPE_ALL) {
            call_record_tv_title_all.setBackgroundResource(R.drawable.call_record_bg_title_left_default);
            call_record_tv_title_all.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            call_record_tv_title_missed.setBackgroundResource(R.drawable.call_record_bg_title_right_focused);
            call_record_tv_title_missed.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            currentType = TYPE_MISSED;
            call_record_recycler_view_all.setVisibility(View.GONE);
            call_record_recycler_view_missed.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.call_record_tv_clear)
    public void onClearClick() {
        // Clearing needs confirmation; only the positive button changes anything.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.call_record_clear_dialog_affirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fresh empty lists replace both fields before the database clear is
                        // posted, so the screen empties at once while the presenter deletes every
                        // row on an io thread.
                        mMissedRecordList = new ArrayList<CallRecordItem>();
                        mAllRecordList = new ArrayList<>();
                        // An adapter is still missing while its first query has not delivered.
                        if (mAllRecordAdapter != null) {
                            mAllRecordAdapter.refreshList(mAllRecordList);
                        }
                        if (mMissedRecordAdapter != null) {
                            mMissedRecordAdapter.refreshList(mMissedRecordList);
                        }
                        mPresenter.clearCallRecord();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void refreshAllList() {
        mPresenter.getAllCallRecordList(new Observer<ArrayList<CallRecordItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<CallRecordItem> callRecordItems) {
                // The field is replaced even when the adapter already exists, so the click
                // handlers below, which read mAllRecordList, index the same list that refreshList
                // receives.
                mAllRecordList = callRecordItems;
                if (mAllRecordAdapter == null) {
                    // The adapter and its listeners are built only once; every later result goes
                    // through refreshList.
                    mAllRecordAdapter = new CallRecordAdapter(mContext, mAllRecordList, new CallRecordAdapter.OnClickListener() {
                        @Override
                        public void onRootClick(int position) {
                            // Calls the number of the group's first record. Groups are built from
                            // a date-descending query, so this is the newest call.
                            mPresenter.audioCall(getActivity(), mAllRecordList.get(position).getCallRecords().get(0).getNumber());
                        }

                        @Override
                        public void onRightButtonClick(int position) {
                            // The item is posted as a sticky event, which EventBus keeps for later
                            // subscribers, so the detail screen still receives it although it is
                            // posted after startActivity.
                            Intent intent = new Intent(mContext, CallRecordDetailActivity.class);
                            startActivity(intent);
                            EventBus.getDefault().postSticky(new CallRecordEvent(mAllRecordList.get(position)));
                        }
                    });
                    call_record_recycler_view_all.setAdapter(mAllRecordAdapter);
                } else {
                    mAllRecordAdapter.refreshList(callRecordItems);
                }
                // The spinner is shared by both tabs, so only the result for the visible tab hides
                // it and shows its list.
                if (currentType == TYPE_ALL) {
                    call_record_recycler_view_all.setVisibility(View.VISIBLE);
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is hidden but the list stays hidden.
                if (currentType == TYPE_ALL) {
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as refreshAllList, for the missed-calls query, the missed adapter and
     * mMissedRecordList.
     */
    private void refreshMissedList() {
        mPresenter.getMissedCallRecordList(new Observer<ArrayList<CallRecordItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<CallRecordItem> callRecordItems) {
                mMissedRecordList = callRecordItems;
                if (mMissedRecordAdapter == null) {
                    mMissedRecordAdapter = new CallRecordAdapter(mContext, mMissedRecordList, new CallRecordAdapter.OnClickListener() {
                        @Override
                        public void onRootClick(int position) {
                            mPresenter.audioCall(getActivity(), mMissedRecordList.get(position).getCallRecords().get(0).getNumber());
                        }

                        @Override
                        public void onRightButtonClick(int position) {
                            Intent intent = new Intent(mContext, CallRecordDetailActivity.class);
                            startActivity(intent);
                            EventBus.getDefault().postSticky(new CallRecordEvent(mMissedRecordList.get(position)));
                        }
                    });
                    call_record_recycler_view_missed.setAdapter(mMissedRecordAdapter);
                } else {
                    mMissedRecordAdapter.refreshList(callRecordItems);
                }
                // This result hides the spinner only while the missed tab is the one on screen.
                if (currentType == TYPE_MISSED) {
                    call_record_recycler_view_missed.setVisibility(View.VISIBLE);
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (currentType == TYPE_MISSED) {
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
