/*
 * A dial pad screen. Key handlers append characters to the number display up to a length cap, the
 * delete button trims or clears it, and the call button hands the number to
 * DialerPresenter.audioCall. A header bar shows one stored account with a status colour, a name
 * and a switch; toggling the switch registers or unregisters that account through the SIP layer
 * and saves its default-register flag. checkAccountLogin is the one place that reads the stored
 * accounts and sets mAccount, and the presenter calls back into it through
 * refreshAccountItemRegisterStatus whenever registration state or the account list changes.
 */
package com.gallarel.sipdex.contract.dialer;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BaseFragment;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DialerFragment extends BaseFragment<DialerPresenter> {

    @BindView(R.id.dialer_tv_dial_number)
    TextView dialer_tv_dial_number;

    @BindView(R.id.dialer_iv_delete)
    ImageView dialer_iv_delete;

    @BindView(R.id.dialer_call_nav_bg)
    ViewGroup dialer_nav_bg;

    @BindView(R.id.dialer_call_nav_switch)
    SwitchButton switchButton;

    @BindView(R.id.dialer_view_status)
    View statusView;

    @BindView(R.id.dialer_view_name)
    TextView nameTextView;

    /**
     * Position of mAccount in the stored account list as of the last checkAccountLogin; -1 until
     * an account has been picked.
     */
    int index = -1;
    /**
     * Account shown in the header and acted on by the switch; stays null when there are no stored
     * accounts, and toggling then does nothing.
     */
    Account mAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialer, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter joins the event bus when it is made in onCreate, so it leaves it here.
        EventBus.getDefault().unregister(mPresenter);
    }

    @Override
    protected void initView() {
        dialer_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps substring from getting an end index of -1 on an empty display;
                // otherwise one trailing character is dropped, so "123" becomes "12".
                if (!dialer_tv_dial_number.getText().toString().isEmpty()) {
                    String number = dialer_tv_dial_number.getText().toString();
                    dialer_tv_dial_number.setText(number.substring(0, number.length() - 1));
                }
            }
        });
        dialer_iv_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the whole number; returning true consumes the event so a
                // normal click isn't also delivered.
                dialer_tv_dial_number.setText("");
                return true;
            }
        });
        // Runs before the switch listener is attached, so the first sync of the switch position
        // cannot trigger a register or unregister.
        checkAccountLogin();
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mAccount == null) {
                    return;
                }
                if (isChecked) {
                    // An account that already has a non-empty uuid is re-registered; one without a
                    // uuid goes through a first registration.
                    if (mAccount.getUuid()!=null&&mAccount.getUuid().length()>0) {
                        SIPModel.getSIP(mContext).reRegister(mAccount);
                    } else {
                        SIPModel.getSIP(mContext).register(mAccount);
                    }
                    mAccount.setDefaultRegister(true);
                    // The flag is saved so that checkAccountLogin picks this account again on
                    // later refreshes.
                    DataModel.getAccountModel(getContext()).saveAccount(mAccount);
                } else {
                    SIPModel.getSIP(mContext).unRegister(mAccount);
                    mAccount.setDefaultRegister(false);
                    DataModel.getAccountModel(getContext()).saveAccount(mAccount);
                }
                // After switching off, the header is synced again; with this account's flag
                // cleared, checkAccountLogin may pick another flagged account or fall back to the
                // first one.
                if (!isChecked) {
                    checkAccountLogin();
                }
            }
        });
    }

    /**
     * Picks the account to show: the first one flagged default-register, else the first in the
     * list, and hides the header when the list is null or empty. It then sets the switch and the
     * status dot from the account's register state: REGISTERING, REGISTER_SUCCESS and
     * REGISTER_FAIL all show the switch on, while NONE or a null state show it off. For example,
     * with accounts A (not flagged) and B (flagged), B is shown with index 1; with neither
     * flagged, A is shown with index 0.
     */
    private void checkAccountLogin() {
        ArrayList<Account> list = DataModel.getAccountModel(mContext).getAccountList();
        if (list == null || list.size() == 0) {
            dialer_nav_bg.setVisibility(View.GONE);
            return;
        }
        Account account = null;
        for (int i = 0;i < list.size();i++) {
            Account temp = list.get(i);
            if (temp.isDefaultRegister()) {
                account = temp;
                index = i;
                break;
            }
        }
        if (account == null&&list.size()==0) {
            dialer_nav_bg.setVisibility(View.GONE);
            return;
        }
        if (account == null) {
            account = list.get(0);
            index = 0;
        }
        mAccount = account;
        dialer_nav_bg.setVisibility(View.VISIBLE);
        // The status view's background must be a GradientDrawable for this cast to succeed;
        // setColor then recolours it in place.
        GradientDrawable status = (GradientDrawable) statusView.getBackground().mutate();
        if (account.getState() != null) {
            switch (account.getState()) {
                case REGISTERING:
                    // The no-event setter moves the switch without calling onCheckedChanged, so
                    // showing state here never issues a register or unregister.
                    switchButton.setCheckedImmediatelyNoEvent(true);
                    status.setColor(mContext.getResources().getColor(R.color.colorStatusRegistering));
                    break;
                case REGISTER_SUCCESS:
                    switchButton.setCheckedImmediatelyNoEvent(true);
                    status.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterSuccess));
                    break;
                case REGISTER_FAIL:
                    switchButton.setCheckedImmediatelyNoEvent(true);
                    status.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterFail));
                    break;
                case NONE:
                    switchButton.setCheckedImmediatelyNoEvent(false);
                    status.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
                    break;
            }
        } else {
            switchButton.setCheckedImmediatelyNoEvent(false);
            status.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
        }
        // Alias is preferred; the username shows only when the alias is null, so an empty alias
        // still displays as blank.
        nameTextView.setText(account.getAlias() == null ? account.getUsername() : account.getAlias());
    }

    @OnClick(R.id.dialer_root_number_0)
    public void onNumber0Click() {
        // Builds the candidate string first so the length check sees the number as it would be
        // after this key. The other key handlers follow the same steps with their own character.
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_0);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        // The tone is requested only after the character was accepted, so a rejected key plays
        // nothing.
        mPresenter.playDTMFTone(getString(R.string.dialer_number_0));
    }

    @OnClick(R.id.dialer_root_number_1)
    public void onNumber1Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_1);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_1));
    }

    @OnClick(R.id.dialer_root_number_2)
    public void onNumber2Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_2);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_2));
    }

    @OnClick(R.id.dialer_root_number_3)
    public void onNumber3Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_3);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_3));
    }

    @OnClick(R.id.dialer_root_number_4)
    public void onNumber4Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_4);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_4));
    }

    @OnClick(R.id.dialer_root_number_5)
    public void onNumber5Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_5);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_5));
    }

    @OnClick(R.id.dialer_root_number_6)
    public void onNumber6Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_6);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_6));
    }

    @OnClick(R.id.dialer_root_number_7)
    public void onNumber7Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_7);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_7));
    }

    @OnClick(R.id.dialer_root_number_8)
    public void onNumber8Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_8);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_8));
    }

    @OnClick(R.id.dialer_root_number_9)
    public void onNumber9Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_9);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_9));
    }

    @OnClick(R.id.dialer_root_number_asterisk)
    public void onNumberAsteriskClick() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_asterisk);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_asterisk));
    }

    @OnClick(R.id.dialer_root_number_pound_key)
    public void onNumberPoundKeyClick() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_pound_key);
        if (isNumberTooLong(number)) {
            return;
        }
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFTone(getString(R.string.dialer_number_pound_key));
    }

    @OnClick(R.id.dialer_iv_audio_call)
    public void onAudioDialClick() {
        String number = dialer_tv_dial_number.getText().toString();
        // An empty display does nothing; otherwise the display is cleared once the call has been
        // handed over.
        if (!number.isEmpty()) {
            mPresenter.audioCall(number);
            dialer_tv_dial_number.setText("");
        }
    }

    /**
     * Returns true when the candidate reaches 24 characters, and callers then drop the key; with
     * 23 characters shown, one more key gives 24 and is rejected, so the display holds at most 23.
     */
    private boolean isNumberTooLong(String number) {
        return number.length() >= 24;
    }

    /**
     * Re-reads the stored accounts rather than using the given state, so the header shows whatever
     * checkAccountLogin finds in the account list.
     */
    public void refreshAccountItemRegisterStatus(ISIP.RegisterListener.RegisterState state) {
        checkAccountLogin();
    }
}
