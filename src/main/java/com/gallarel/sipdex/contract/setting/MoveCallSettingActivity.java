/*
 * Lets the user set or clear the number held by SIPCallManager. initView fills the field from
 * getMoveNumber; save trims the text, stores it and closes; back closes without storing anything.
 */
package com.gallarel.sipdex.contract.setting;

import android.view.View;
import android.widget.EditText;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

/**
 * Edits the number SIPCallManager moves every incoming call to. Saving an empty field clears it,
 * and incoming calls ring here again.
 */
public class MoveCallSettingActivity extends BaseActivity<MoveCallSettingPresenter> {

    private EditText numberEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_call_number;
    }

    @Override
    protected void initView() {
        numberEditText = findViewById(R.id.move_call_setting_et_number);
        // Read once when the view is built, so a change made elsewhere while this screen is open
        // is not shown.
        numberEditText.setText(SIPCallManager.getInstance().getMoveNumber());

        findViewById(R.id.move_call_setting_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberEditText.getText().toString().trim();
                // Whitespace-only input trims to empty and is stored as null, e.g. "  " becomes ""
                // and then null. Any other text is stored trimmed, e.g. " 801 " becomes "801".
                SIPCallManager.getInstance().setMoveNumber(number.isEmpty() ? null : number);
                finish();
            }
        });
        // Back finishes without touching SIPCallManager, so unsaved edits are lost.
        findViewById(R.id.move_call_setting_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
