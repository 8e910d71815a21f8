/*
 * Shows all the calls for one number. From onStart to onStop the activity is registered on the
 * default EventBus and receives the sticky CallRecordEvent on the main thread. It fills the header
 * from the item's first record and inflates one row per record into recordsRoot. Because the event
 * is sticky, one posted before the screen starts is still delivered when registration happens.
 * Each row's type text comes from CallRecordAdapter.getTypeText and uses the same missed-call
 * colour rule as the list.
 */
package com.gallarel.sipdex.contract.callrecord;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.event.CallRecordEvent;
import com.gallarel.sipdex.greendao.CallRecord;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists every call of one number, newest first, with its direction, time and duration. The row
 * comes from the sticky CallRecordEvent that the call records list posts.
 */
public class CallRecordDetailActivity extends BaseActivity<CallRecordDetailPresenter> {

    private TextView nameTextView;
    private TextView numberTextView;
    private LinearLayout recordsRoot;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_record_number_detail;
    }

    @Override
    protected void initView() {
        nameTextView = findViewById(R.id.call_record_detail_tv_name);
        numberTextView = findViewById(R.id.call_record_detail_tv_number);
        recordsRoot = findViewById(R.id.call_record_detail_root_records);
        findViewById(R.id.call_record_detail_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This register is paired with the unregister in onStop. EventBus refuses a second
        // register of the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallRecordEvent(CallRecordEvent event) {
        // Taken once: the rows stay when the screen comes back to the front.
        EventBus.getDefault().removeStickyEvent(event);
        CallRecordItem item = event.getCallRecordItem();
        // The first record supplies the header name and number, so the item must hold at least one
        // record.
        CallRecord first = item.getCallRecords().get(0);
        nameTextView.setText(first.getName());
        numberTextView.setText(first.getNumber());

        // A new formatter is made for each event, and it shows seconds, unlike the list's
        // minute-level format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Clears rows left by any earlier delivery so records are not listed twice.
        recordsRoot.removeAllViews();
        for (CallRecord record : item.getCallRecords()) {
            // The row is inflated with recordsRoot as parent only for its layout params and is not
            // attached; addView below attaches it.
            View recordView = LayoutInflater.from(this).inflate(R.layout.item_call_record_number_detail, recordsRoot, false);
            TextView typeTextView = recordView.findViewById(R.id.call_record_detail_item_tv_type);
            typeTextView.setText(CallRecordAdapter.getTypeText(this, record));
            typeTextView.setTextColor(getResources().getColor(record.getMissed() ? R.color.colorDelete : R.color.colorText));
            ((TextView) recordView.findViewById(R.id.call_record_detail_item_tv_date)).setText(dateFormat.format(new Date(record.getDate())));
            ((TextView) recordView.findViewById(R.id.call_record_detail_item_tv_period)).setText(SIPCallManager.formatCallTime(record.getPeriod()));
            recordsRoot.addView(recordView);
        }
    }
}
