/*
 * Edits the do-not-disturb setting, which SIPCallManager holds as a start and an end time in
 * minutes since midnight. A pair of 0 and 0 means the all-day mode, and any other pair means a
 * time window. initView reads the stored pair, the two switch handlers keep one mode active
 * through openTime, and the picker changes the pair. onSaveClick writes the pair back and posts
 * "DND" on the default EventBus.
 */
package com.gallarel.sipdex.contract.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DndSettingActivity extends BaseActivity<DndPresenter> implements OnDateSetListener{

    @BindView(R.id.dnd_setting_switch_all)
    SwitchButton allSwitchButton;
    @BindView(R.id.dnd_setting_switch_time)
    SwitchButton timeSwitchButton;
    @BindView(R.id.dnd_setting_start_number)
    TextView startTimeTextView;
    @BindView(R.id.dnd_setting_start_bg)
    View startView;
    @BindView(R.id.dnd_setting_end_number)
    TextView endTimeTextView;
    @BindView(R.id.dnd_setting_end_bg)
    View endView;

    /**
     * Minutes since midnight, from 0 to 1439, e.g. 22:30 is 1350.
     */
    private int startTime;
    private int endTime;
    /**
     * True while the time-window mode is chosen.
     */
    private boolean openTime;

    @Override
    protected void initView() {
        startTime = SIPCallManager.getInstance().getDndStartTime();
        endTime = SIPCallManager.getInstance().getDndEndTime();

        // A stored window from 00:00 to 00:00 cannot be told apart from the all-day mode and
        // reopens as it.
        openTime = (startTime != 0 || endTime != 0);

        if (openTime){
            timeSwitchButton.setCheckedNoEvent(true);
            startTimeTextView.setText(formatTime(startTime));
            endTimeTextView.setText(formatTime(endTime));
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
        }else {
            allSwitchButton.setCheckedNoEvent(true);
        }
    }

    @OnClick({R.id.dnd_setting_switch_all, R.id.dnd_setting_all})
    public void onSwitchAllClick(View v) {
        // Tapping the mode that is already active re-checks its switch without firing events, so a
        // mode can be left only by choosing the other one.
        if (!openTime){
            allSwitchButton.setCheckedNoEvent(true);
            return;
        }

        // A tap on the row, not the switch, checks the switch here in code.
        if (v.getId() == R.id.dnd_setting_all) {
            allSwitchButton.setChecked(true);
        }

        timeSwitchButton.setChecked(false);
        openTime = false;

        startView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
    }

    @OnClick({R.id.dnd_setting_switch_time, R.id.dnd_setting_time})
    public void onSwitchTimeClick(View v) {
        if (openTime){
            timeSwitchButton.setCheckedNoEvent(true);
            return;
        }

        if (v.getId() == R.id.dnd_setting_time) {
            timeSwitchButton.setChecked(true);
        }

        allSwitchButton.setChecked(false);
        openTime = true;

        startView.setVisibility(View.VISIBLE);
        endView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.dnd_setting_save)
    public void onSaveClick() {
        // The all-day mode saves as 0 and 0; a window, also one across midnight such as 22:00 to
        // 06:00 (start after end), is kept as picked.
        if (!openTime){
            startTime = 0;
            endTime = 0;
        }
        SIPCallManager.getInstance().setDndStartTime(startTime);
        SIPCallManager.getInstance().setDndEndTime(endTime);

        EventBus.getDefault().post("DND");

        finish();
    }

    @OnClick({R.id.dnd_setting_start_bg, R.id.dnd_setting_end_bg})
    public void onTimeClick(View v) {
        // Both time rows open the same hour-and-minute picker; onDateSet uses the fragment tag,
        // "end" or "start", to decide which field to update.
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setTitleStringId("")
                .setHourText("")
                .setMinuteText("")
                .setThemeColor(getResources().getColor(R.color.colorTheme))
                .setType(Type.HOURS_MINS)
                .build();
        dialog.show(getSupportFragmentManager(), v.getId() == R.id.dnd_setting_end_bg ? "end" : "start");
    }

    @OnClick(R.id.dnd_setting_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dnd_setting;
    }

    @Override
    public void onDateSet(TimePickerDialog dialog, long millseconds) {
        // getHours and getMinutes read the picked instant in the default time zone, e.g. 22:30
        // gives 22 * 60 + 30 = 1350. Both labels are refreshed even when only one value changed.
        Date date = new Date(millseconds);
        if (dialog.getTag().equals("end")){
            endTime = date.getHours() * 60 + date.getMinutes();
        }else {
            startTime = date.getHours() * 60 + date.getMinutes();
        }

        startTimeTextView.setText(formatTime(startTime));
        endTimeTextView.setText(formatTime(endTime));
    }

    private String formatTime(int time){
        // Splits minutes into hours and minutes, so 1350 prints as "22:30", and values under 600
        // get a leading zero, e.g. 75 prints as "01:15".
        int hour = time / 60;
        int min = time % 60;

        return String.format("%02d:%02d", hour, min);
    }
}
