/*
 * Wires the contact detail screen to EventBus and the presenter. onStart registers for events, so
 * a pending sticky ContactEvent is handed to onContactEvent on the main thread; that sets mContact
 * and mLocal and runs refreshData, which fills every view, and onStop unregisters again. Calls and
 * deletion go through the presenter, while plain dialling, email and sharing start other apps with
 * Intents. The line number held by the presenter both labels the extended call and is put in front
 * of the number that call dials.
 */
package com.gallarel.sipdex.contract.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.event.ContactEvent;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one contact and starts calls, email and sharing for it; the contact comes from a sticky
 * ContactEvent, or from the saved state when the screen is recreated, so the handlers below assume
 * it has arrived.
 */
public class ContactDetailActivity extends BaseActivity<ContactDetailPresenter> {

    @BindView(R.id.contact_iv_button_email) ImageView contact_iv_button_email;
    @BindView(R.id.contact_iv_button_audio_call) ImageView contact_iv_button_audio_call;
    @BindView(R.id.contact_iv_button_video_call) ImageView contact_iv_button_video_call;
    @BindView(R.id.contact_iv_button_video_conference) ImageView contact_iv_button_video_conference;
    @BindView(R.id.contact_iv_family_name) ImageView contact_iv_family_name;

    @BindView(R.id.contact_tv_no_info) TextView contact_tv_no_info;
    @BindView(R.id.contact_tv_email) TextView contact_tv_email;
    @BindView(R.id.contact_tv_delete) TextView contact_tv_delete;
    @BindView(R.id.contact_tv_name) TextView contact_tv_name;

    @BindView(R.id.contact_tv_button_email) TextView contact_tv_button_email;
    @BindView(R.id.contact_tv_button_audio_call) TextView contact_tv_button_audio_call;
    @BindView(R.id.contact_tv_button_video_call) TextView contact_tv_button_video_call;
    @BindView(R.id.contact_tv_button_video_conference) TextView contact_tv_button_video_conference;
    @BindView(R.id.contact_tv_extend_line_number_call) TextView contact_tv_extend_line_number_call;
    @BindView(R.id.contact_tv_family_name) TextView contact_tv_family_name;

    @BindView(R.id.contact_root_extend_function) View contact_root_extend_function;
    @BindView(R.id.contact_root_email) View contact_root_email;
    @BindView(R.id.contact_root_phone_number) LinearLayout contact_root_phone_number;
    @BindView(R.id.contact_root_sip_phone_number) LinearLayout contact_root_sip_phone_number;

    /**
     * Set when a delete starts, and cleared when its result or error comes back while it is still
     * showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Null until the sticky event or the saved state supplies a contact; refreshData and most
     * click handlers dereference it.
     */
    private Contact mContact;
    /**
     * When true, refreshData makes the delete text active; when false it greys it and removes its
     * listener.
     */
    private boolean mLocal;

    @Override protected void initView() {

    }

    @Override protected int getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets no sticky event (it was removed when taken), so the contact
        // comes back from the saved state.
        if (savedInstanceState != null && savedInstanceState.getSerializable("contact") != null) {
            // The saved contact is cast back from Serializable, and mLocal reads as false if its
            // key is missing.
            mContact = (Contact) savedInstanceState.getSerializable("contact");
            mLocal = savedInstanceState.getBoolean("local");
            refreshData();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no contact has arrived yet, and onCreate then skips restoring.
        outState.putSerializable("contact", mContact);
        outState.putBoolean("local", mLocal);
    }

    @Override protected void onStart() {
        super.onStart();
        // Registration delivers any pending sticky ContactEvent to onContactEvent right away.
        EventBus.getDefault().register(this);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so no event reaches the screen while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.contact_btn_back) public void onBackClick() {
        onBackPressed();
    }

    /**
     * The main thread mode is needed because refreshData changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onContactEvent(ContactEvent event) {
        mContact = event.getContact();
        // Removing the sticky event keeps a later onStart from delivering it again; refreshData
        // adds phone rows on every run, so a repeat would duplicate them.
        EventBus.getDefault().removeStickyEvent(event);
        mLocal = event.isLocal();
        refreshData();
    }

    private void refreshData() {
        if (mLocal) {
            contact_tv_delete.setTextColor(getResources().getColor(R.color.colorDelete));
            // Deleting asks for confirmation first; only the OK button goes on to deleteContact.
            contact_tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactDetailActivity.this);
                    dialogBuilder.setMessage(R.string.contact_dialog_delete_affirm).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteContact();
                                    // Dismisses after starting the delete; the progress dialog
                                    // from deleteContact then shows until the result arrives.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        } else {
            contact_tv_delete.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            // Clearing the listener leaves the grey delete text inert for contacts that are not
            // local.
            contact_tv_delete.setOnClickListener(null);
        }
        // Avatar choice: sort key "#" shows the image; otherwise a name whose first character is
        // not a Latin letter, such as a digit or a CJK character, shows that character as text,
        // and one starting with a Latin letter shows the image. An empty name would throw in
        // substring.
        if (mContact.getSortKey().equals("#")) {
            contact_tv_family_name.setVisibility(View.GONE);
            contact_iv_family_name.setVisibility(View.VISIBLE);
        } else if (!mContact.getName().substring(0, 1).matches("[a-zA-Z]")) {
            contact_tv_family_name.setText(mContact.getName().substring(0, 1));
            contact_tv_family_name.setVisibility(View.VISIBLE);
            contact_iv_family_name.setVisibility(View.GONE);
        } else {
            contact_tv_family_name.setVisibility(View.GONE);
            contact_iv_family_name.setVisibility(View.VISIBLE);
        }
        contact_tv_name.setText(mContact.getName());
        // With neither numbers nor email, the no-info text replaces the extended functions block.
        if ((mContact.getNumbers() == null || mContact.getNumbers().isEmpty()) && (mContact.getEmail() == null || mContact.getEmail().isEmpty())) {
            contact_tv_no_info.setVisibility(View.VISIBLE);
            contact_root_extend_function.setVisibility(View.GONE);
        } else {
            contact_tv_no_info.setVisibility(View.GONE);
            contact_root_extend_function.setVisibility(View.VISIBLE);
        }
        //call
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            // Any number enables all three call buttons together, since each of them dials from
            // the same number list.
            contact_iv_button_audio_call.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_audio_call.setImageResource(R.drawable.ic_audio_call_enable);
            contact_tv_button_audio_call.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_iv_button_video_call.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_video_call.setImageResource(R.drawable.ic_video_call_enable);
            contact_tv_button_video_call.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_iv_button_video_conference.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_video_conference.setImageResource(R.drawable.ic_video_conference_enable);
            contact_tv_button_video_conference.setTextColor(getResources().getColor(R.color.colorFocused));

            //add Sip Phone
            for (int i = 0; i < mContact.getNumbers().size(); i++) {
                // Each number gets its own inflated row. The labels list is read by the same
                // index, so it needs at least as many entries as the numbers list.
                String phoneNumber = mContact.getNumbers().get(i);
                // Inflated without a parent, so the row's root layout params are not applied, and
                // addView gives it the container's default ones.
                View phoneView = LayoutInflater.from(this).inflate(R.layout.item_contact_phone_number, null);

                TextView phoneNumberTextView = phoneView.findViewById(R.id.contact_item_phone_number);
                phoneNumberTextView.setText(formatPhoneString(phoneNumber));

                // SIP-labelled numbers go into the SIP container and call through the presenter;
                // any other label goes into the phone container and opens the system dialler
                // instead.
                if (mContact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                    phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like the call buttons, this dials the number as formatPhoneString
                            // gives it.
                            mPresenter.audioCall(formatPhoneString(phoneNumber));
                        }
                    });

                    contact_root_sip_phone_number.addView(phoneView);
                } else {
                    phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialler gets the raw number, URI-encoded, without the digit and
                            // '+' filtering that presenter calls apply.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));//跳转到拨号界面，同时传递电话号码
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    contact_root_phone_number.addView(phoneView);
                }

            }
        } else {
            // Without numbers the call buttons only look disabled; their click handlers return
            // early on their own.
            contact_iv_button_audio_call.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_audio_call.setImageResource(R.drawable.ic_audio_call_disable);
            contact_tv_button_audio_call.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            contact_iv_button_video_call.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_video_call.setImageResource(R.drawable.ic_video_call_disable);
            contact_tv_button_video_call.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            contact_iv_button_video_conference.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_video_conference.setImageResource(R.drawable.ic_video_conference_disable);
            contact_tv_button_video_conference.setTextColor(getResources().getColor(R.color.colorLoseFocused));

        }
        // Checked after all rows are added: a container holding exactly one child view is hidden,
        // and any other count leaves its visibility unchanged.
        if (contact_root_sip_phone_number.getChildCount() == 1) {
            contact_root_sip_phone_number.setVisibility(View.GONE);
        }
        if (contact_root_phone_number.getChildCount() == 1) {
            contact_root_phone_number.setVisibility(View.GONE);
        }

        //email
        if (mContact.getEmail() != null && !mContact.getEmail().isEmpty()) {
            // The email row and the email button follow the same presence check that the call
            // buttons use for numbers.
            contact_root_email.setVisibility(View.VISIBLE);
            contact_iv_button_email.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_email.setImageResource(R.drawable.ic_email_enable);
            contact_tv_button_email.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_tv_email.setText(mContact.getEmail());
        } else {
            // The email row is hidden and sendEmail returns early, so the greyed button has no
            // effect.
            contact_root_email.setVisibility(View.GONE);
            contact_iv_button_email.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_email.setImageResource(R.drawable.ic_email_disable);
            contact_tv_button_email.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        }
        // The extended call label shows the presenter's current line number, which
        // onEditLineNumberClick can change.
        contact_tv_extend_line_number_call.setText(getString(R.string.contact_extend_line_number_call, mPresenter.getLineNumber()));
    }

    private void deleteContact() {
        // Any earlier dialog still showing is closed before a new one replaces the reference.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The last argument makes it not cancelable, so the screen stays blocked until onNext or
        // onError closes it.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.contact_dialog_delete), false, false);
        // The presenter deletes by the contact's id and reports through this Observer; onNext
        // carries whether the delete succeeded.
        mPresenter.deleteContact(new Observer<Boolean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(Boolean deleted) {
                // Only a dialog that is still showing is closed and dropped; otherwise the
                // reference is kept.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (deleted) {
                    Toast.makeText(ContactDetailActivity.this, R.string.contact_delete_success, Toast.LENGTH_SHORT).show();
                    // The result code is handed to the calling screen before this one finishes; a
                    // failed delete keeps the screen open.
                    setResult(Const.RESULT_CODE_REFRESH_CONTACT);
                    finish();
                } else {
                    Toast.makeText(ContactDetailActivity.this, R.string.contact_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }

            // An error closes the dialog and shows the failure, as a false result does.
            @Override public void onError(Throwable e) {
                Log.e("SipCall", "[ContactDetailActivity]deleteContact onError", e);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(ContactDetailActivity.this, R.string.contact_delete_fail, Toast.LENGTH_SHORT).show();
            }

            @Override public void onComplete() {

            }
        }, mContact.getId());
    }

    /**
     * Keeps only the digits and '+' in their order, dropping spaces, brackets and dashes: "+86
     * (10) 1234-5678" becomes "+861012345678". An empty input gives an empty string.
     */
    private String formatPhoneString(String originPhone) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < originPhone.length(); i++) {
            String character = originPhone.substring(i, i + 1);
            if (character.matches("[0123456789\\+]")) {
                stringBuilder.append(character);
            }
        }
        return stringBuilder.toString();
    }

    @OnClick({ R.id.contact_iv_button_email, R.id.contact_tv_email }) public void sendEmail() {
        // Without an email nothing happens, though the button stays clickable.
        if (mContact.getEmail() == null || mContact.getEmail().isEmpty()) return;
        Intent data = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        data.setData(Uri.parse("mailto:" + mContact.getEmail()));
        startActivity(Intent.createChooser(data, getString(R.string.contact_select_email_app)));
    }

    @OnClick(R.id.contact_iv_button_audio_call) public void onAudioCallClick() {
        // Nothing happens without numbers; the disabled look set in refreshData does not block the
        // click itself.
        if (mContact.getNumbers() == null || mContact.getNumbers().isEmpty()) return;
        // One number is called directly; with several, a picker lists the raw numbers, and the
        // chosen index is looked up again in the list and filtered before calling.
        if (mContact.getNumbers().size() == 1) {
            mPresenter.audioCall(formatPhoneString(mContact.getNumbers().get(0)));
        } else {
            UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number), mContact.getNumbers().toArray(new String[] {}), new UIUtils.OnSingleClickListener() {
                @Override public void onClick(int which, String content) {
                    // which is the picked position in the array made from the list, so it indexes
                    // the same list; content is not used.
                    mPresenter.audioCall(formatPhoneString(mContact.getNumbers().get(which)));
                }
            });
        }
    }

    @OnClick(R.id.contact_iv_button_video_call) public void onVideoCallClick() {
        // Same selection flow as onAudioCallClick, ending in a video call.
        if (mContact.getNumbers() == null || mContact.getNumbers().isEmpty()) return;
        if (mContact.getNumbers().size() == 1) {
            mPresenter.videoCall(formatPhoneString(mContact.getNumbers().get(0)));
        } else {
            UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number), mContact.getNumbers().toArray(new String[] {}), new UIUtils.OnSingleClickListener() {
                @Override public void onClick(int which, String content) {
                    mPresenter.videoCall(formatPhoneString(mContact.getNumbers().get(which)));
                }
            });
        }
    }

    @OnClick(R.id.contact_iv_button_video_conference) public void onVideoConferenceClick() {
        // Same selection flow again, ending in a video conference.
        if (mContact.getNumbers() == null || mContact.getNumbers().isEmpty()) return;
        if (mContact.getNumbers().size() == 1) {
            mPresenter.videoConference(formatPhoneString(mContact.getNumbers().get(0)));
        } else {
            UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number), mContact.getNumbers().toArray(new String[] {}), new UIUtils.OnSingleClickListener() {
                @Override public void onClick(int which, String content) {
                    mPresenter.videoConference(formatPhoneString(mContact.getNumbers().get(which)));
                }
            });
        }
    }

    @OnClick(R.id.contact_root_extend_btn_share_contact) public void onShareContactClick() {
        // Builds the shared text line by line: the name title, the name, then the phone title and
        // each filtered number, then the email title and email. For name N and one number "12 34"
        // the lines are the name title, N, the phone title and 1234, each followed by a line
        // break.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.contact_share_contact_name_title)).append("\n");
        builder.append(mContact.getName());

        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            builder.append("\n");
            builder.append(getString(R.string.contact_share_contact_phone_title)).append("\n");
            for (int i = 0; i < mContact.getNumbers().size(); i++) {
                builder.append(formatPhoneString(mContact.getNumbers().get(i)));
                builder.append("\n");
            }
        }
        // With no numbers the name line has no line break yet, so one goes before the email title.
        if (mContact.getEmail() != null && !mContact.getEmail().isEmpty()) {
            if (builder.charAt(builder.length() - 1) != '\n') {
                builder.append("\n");
            }
            builder.append(getString(R.string.contact_share_contact_email_title)).append("\n");
            builder.append(mContact.getEmail());
            builder.append("\n");
        }
        Intent data = new Intent();
        data.setAction(Intent.ACTION_SEND);
        data.putExtra(Intent.EXTRA_TEXT, builder.toString());
        // The plain text type lets the chooser offer any app that takes shared text.
        data.setType("text/plain");
        startActivity(Intent.createChooser(data, getString(R.string.contact_extend_select_share_contact_app)));
    }

    @OnClick(R.id.contact_root_extend_btn_line_number) public void onAddLineNumberSIPCall() {
        if (mContact.getNumbers() == null || mContact.getNumbers().isEmpty()) return;
        if (mContact.getNumbers().size() == 1) {
            // The presenter's line number is joined in front of the filtered number as text: line
            // number 9 and "010-1234" dial "90101234".
            mPresenter.audioCall(mPresenter.getLineNumber() + formatPhoneString(mContact.getNumbers().get(0)));
        } else {
            UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number), mContact.getNumbers().toArray(new String[] {}), new UIUtils.OnSingleClickListener() {
                @Override public void onClick(int which, String content) {
                    mPresenter.audioCall(mPresenter.getLineNumber() + formatPhoneString(mContact.getNumbers().get(which)));
                }
            });
        }
    }

    @OnClick(R.id.contact_root_extend_btn_line_number_edit) public void onEditLineNumberClick() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout's root must be an EditText for this cast to work.
        final EditText editText = (EditText) inflater.inflate(R.layout.contact_et_line_number, null);

        // Prefilled with the current line number so it can be edited in place.
        editText.setText(String.valueOf(mPresenter.getLineNumber()));
        new AlertDialog.Builder(this).setTitle(R.string.contact_extend_line_number_call_edit)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // An empty entry, or one that is not a valid int (too long for one),
                        // saves nothing.
                        if (!editText.getText().toString().isEmpty()) {
                            try {
                                mPresenter.setLineNumber(Integer.parseInt(editText.getText().toString()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Parses the text again for the label; this runs only after the first
                            // parse succeeded, so it cannot throw.
                            contact_tv_extend_line_number_call.setText(getString(R.string.contact_extend_line_number_call, Integer.parseInt(editText.getText().toString())));
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
