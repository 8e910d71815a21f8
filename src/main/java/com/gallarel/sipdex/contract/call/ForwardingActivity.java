/*
 * Lets the user pick a target for transferring the current call, either by typing a number on a
 * twelve-key pad or by tapping a contact in the local list. Typed characters build up in
 * forwarding_tv_dial_number. The transfer button's background switches between two colours as that
 * text changes from empty to non-empty and back. Both paths end in transferNumber, which asks the
 * SIP layer to transfer the call and closes the screen. Contacts arrive asynchronously through the
 * Observer that initView hands to the presenter.
 */
package com.gallarel.sipdex.contract.call;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.contract.contact.ContactAdapter;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ForwardingActivity extends BaseActivity<ForwardingPresenter> {

    @BindView(R.id.forwarding_iv_delete)
    ImageView forwarding_iv_delete;
    @BindView(R.id.forwarding_dialer_call_btn)
    LinearLayout mTransferView;
    @BindView(R.id.forwarding_tv_dial_number)
    TextView forwarding_tv_dial_number;
    @BindView(R.id.forwarding_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Holds the latest non-empty contact list; the contact click handler reads positions from it.
     */
    private ArrayList<Contact> mLocalContactList;

    /**
     * Created once, on the first non-empty contact emission.
     */
    private ContactAdapter mLocalAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.call_forwarding_select;
    }

    @Override
    protected void initView() {
        //初始化联系人列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Contacts are delivered to the observer from getLocalContactLoadObserver. The list shows
        // nothing until an adapter is set there.
        mPresenter.getLocalContact(getLocalContactLoadObserver(), false);
    }

    /**
     * Removes the last character. For example, "123" becomes "12" with no colour change. "5"
     * becomes "" and resets the button to its idle colour, because number still holds the text
     * from before the deletion. When the text is already empty, nothing happens.
     */
    @OnClick(R.id.forwarding_iv_delete)
    public void onDeleteClick() {
        if (!forwarding_tv_dial_number.getText().toString().isEmpty()) {
            String number = forwarding_tv_dial_number.getText().toString();
            forwarding_tv_dial_number.setText(number.substring(0, number.length() - 1));
            if (number.length() == 1) {
                mTransferView.setBackgroundColor(Color.parseColor("#94D7AC"));
            }
        }
    }

    @OnLongClick(R.id.forwarding_iv_delete)
    public boolean onDeleteLongClick() {
        // Clears the text and, like deleting the last character, returns the transfer button to
        // its idle colour.
        forwarding_tv_dial_number.setText("");
        mTransferView.setBackgroundColor(Color.parseColor("#94D7AC"));
        return true;
    }

    /**
     * Appends the pressed key's character to the dialled text. The colour changes only when the
     * result has length 1, meaning on the first character: "" plus 7 gives "7" and changes the
     * colour, while "7" plus 8 gives "78" and does not. An id not matched in the switch leaves num
     * null and returns with no change.
     */
    @OnClick({R.id.dialer_forwarding_number_0,
            R.id.dialer_forwarding_number_1,
            R.id.dialer_forwarding_number_2,
            R.id.dialer_forwarding_number_3,
            R.id.dialer_forwarding_number_4,
            R.id.dialer_forwarding_number_5,
            R.id.dialer_forwarding_number_6,
            R.id.dialer_forwarding_number_7,
            R.id.dialer_forwarding_number_8,
            R.id.dialer_forwarding_number_9,
            R.id.dialer_forwarding_number_asterisk,
            R.id.dialer_forwarding_number_pound_key})
    public void onNumberClick(View v) {
        String num = null;
        switch (v.getId()) {
            case R.id.dialer_forwarding_number_0:
                num = "0";
                break;
            case R.id.dialer_forwarding_number_1:
                num = "1";
                break;
            case R.id.dialer_forwarding_number_2:
                num = "2";
                break;
            case R.id.dialer_forwarding_number_3:
                num = "3";
                break;
            case R.id.dialer_forwarding_number_4:
                num = "4";
                break;
            case R.id.dialer_forwarding_number_5:
                num = "5";
                break;
            case R.id.dialer_forwarding_number_6:
                num = "6";
                break;
            case R.id.dialer_forwarding_number_7:
                num = "7";
                break;
            case R.id.dialer_forwarding_number_8:
                num = "8";
                break;
            case R.id.dialer_forwarding_number_9:
                num = "9";
                break;
            case R.id.dialer_forwarding_number_asterisk:
                num = "*";
                break;
            case R.id.dialer_forwarding_number_pound_key:
                num = "#";
                break;
            default:
                break;
        }
        if (null == num) return;
        String number = forwarding_tv_dial_number.getText().toString();
        number = number + num;
        if (number.length() == 1) {
            mTransferView.setBackgroundColor(Color.parseColor("#53D669"));
        }
        forwarding_tv_dial_number.setText(number);
    }

    /**
     * An empty number is ignored and the screen stays open. Otherwise the text is transferred
     * exactly as typed, including any * or #.
     */
    @OnClick(R.id.forwarding_dialer_call_btn)
    public void onTransferlClick() {
        String number = forwarding_tv_dial_number.getText().toString();
        if (!number.isEmpty()) {
            transferNumber(number);
        }
    }

    @OnClick(R.id.forwarding_btn_back)
    public void onForwardingBack() {
        finish();
    }

    /**
     * Back only finishes this screen, without calling super, and no transfer is requested.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns a raw Observer. onSubscribe and onComplete do nothing, so the Disposable is not
     * kept.
     */
    private Observer getLocalContactLoadObserver() {
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<Contact> contacts) {
                // Null or empty emissions are ignored, which leaves any earlier list and adapter
                // in place.
                if (contacts == null || contacts.isEmpty()) return;
                mLocalContactList = contacts;
                // The adapter is built only once. A later emission replaces mLocalContactList but
                // does not set a new adapter.
                if (mLocalAdapter == null) {
                    mLocalAdapter = new ContactAdapter(ForwardingActivity.this, mLocalContactList,
                            new ContactAdapter.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // The position indexes the current mLocalContactList, and only
                                    // the first number is transferred. For example, a contact with
                                    // numbers [A, B] is transferred to A. A contact with no
                                    // numbers gets only the presenter call.
                                    Contact contact = mLocalContactList.get(position);
                                    mPresenter.getLocalContactCompleteInfo(contact);
                                    ArrayList<String> numbers = contact.getNumbers();
                                    if (numbers != null && numbers.size() > 0) {
                                        transferNumber(numbers.get(0));
                                    }
                                }
                            });
                    mRecyclerView.setAdapter(mLocalAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged. If no adapter was set before the error, the list stays
                // empty.
                Log.e("SipCall", "[ContactFragment]initLocalContact error", e);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Finishes immediately after requesting the transfer and does not wait for any result from the
     * SIP layer.
     */
    private void transferNumber(String num) {
        SIPModel.getSIP(this).transferCallTo(num);
        finish();
    }

}
