/*
 * Lets the user enter a new contact and hands it to the presenter for saving. A sticky
 * ContactEditEvent arrives once the activity registers with EventBus in onStart; it sets the edit
 * mode and starts the phone list with one row. addPhoneItem then adds and removes rows as numbers
 * are typed or cleared, and mPhoneItemList stays in the same order as the row views inside
 * contact_edit_root_phone. The back and save handlers both check isInfoEmpty. Saving copies every
 * text field, plus each row's number and label index, into a Contact, then waits for the
 * presenter's Observer callback before closing with a refresh result.
 */
package com.gallarel.sipdex.contract.contact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.event.ContactEditEvent;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.utils.CommonUtils;
import com.gallarel.sipdex.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactEditActivity extends BaseActivity<ContactEditPresenter> {

    /**
     * One phone row. type is the index of its chosen label in contact_label_array, and number is
     * the text last typed into the row (null until the field first changes). root is the inflated
     * row view, which is used to remove the row and to find its delete icon and number field.
     */
    class PhoneItem {
        int type;
        String number;
        private View root;

        PhoneItem(int type, String number) {
            this.type = type;
            this.number = number;
        }

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }

        String getNumber() {
            return number;
        }

        void setNumber(String number) {
            this.number = number;
        }

        View getRoot() {
            return root;
        }

        void setRoot(View root) {
            this.root = root;
        }
    }

    /**
     * Rows in on-screen order. The last entry is the trailing blank row, whose delete icon is
     * hidden, so these handlers never drop the list below one entry.
     */
    private ArrayList<PhoneItem> mPhoneItemList = new ArrayList<>();

    @BindView(R.id.contact_edit_root_phone) LinearLayout contact_edit_root_phone;
    @BindView(R.id.contact_edit_et_name) EditText contact_edit_et_name;
    @BindView(R.id.contact_edit_et_company) EditText contact_edit_et_company;
    @BindView(R.id.contact_edit_et_department) EditText contact_edit_et_department;
    @BindView(R.id.contact_edit_et_company_position) EditText contact_edit_et_company_position;
    @BindView(R.id.contact_edit_et_email) EditText contact_edit_et_email;
    @BindView(R.id.contact_edit_et_company_address) EditText contact_edit_et_company_address;
    @BindView(R.id.contact_edit_et_country) EditText contact_edit_et_country;
    @BindView(R.id.contact_edit_et_city) EditText contact_edit_et_city;
    @BindView(R.id.contact_edit_et_personal_address) EditText contact_edit_et_personal_address;
    @BindView(R.id.contact_edit_et_postcode) EditText contact_edit_et_postcode;
    @BindView(R.id.contact_edit_root_advanced_options) View contact_edit_root_advanced_options;
    @BindView(R.id.contact_edit_tv_advanced_options) TextView contact_edit_tv_advanced_options;

    /**
     * Set only by onContactEditEvent; while it is null, onBackClick and onSaveClick do nothing.
     */
    private Const.CONTACT_EDIT_TYPE mType;
    private Contact mContact;
    /**
     * Shown while the presenter saves, and dismissed in both onNext and onError.
     */
    private ProgressDialog mSaveProgressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_edit;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here is what delivers the pending sticky ContactEditEvent to
        // onContactEditEvent when the activity starts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart so the bus holds no reference to a stopped activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onContactEditEvent(ContactEditEvent event) {
        mType = event.getType();
        mContact = event.getContact();
        // Removing the sticky event stops it being delivered again when the activity returns
        // through onStart after onStop, which would add another blank phone row.
        EventBus.getDefault().removeStickyEvent(event);

        // A new contact starts with one blank row, labelled with the first entry of
        // contact_label_array.
        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            addPhoneItem(0, null);
        } else if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {

        }
    }


    /**
     * Inflates one phone row, appends it to both mPhoneItemList and contact_edit_root_phone, and
     * wires its label, delete and text handlers. position is used both as the initial label index
     * and as the row's type, so it must be a valid index into contact_label_array.
     */
    private void addPhoneItem(int position, String number) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.contact_edit_phone_item, null);
        final AutofitTextView contact_edit_tv_phone_item_label = itemView.findViewById(R.id.contact_edit_tv_phone_item_label);
        final View contact_edit_root_phone_item_label = itemView.findViewById(R.id.contact_edit_root_phone_item_label);
        final EditText contact_edit_et_phone_item_number = itemView.findViewById(R.id.contact_edit_et_phone_item_number);
        final ImageView contact_edit_iv_phone_item_delete = itemView.findViewById(R.id.contact_edit_iv_phone_item_delete);
        final String labels[] = getResources().getStringArray(R.array.contact_label_array);
        contact_edit_tv_phone_item_label.setText(labels[position]);
        final PhoneItem item = new PhoneItem(position, number);
        mPhoneItemList.add(item);

        // Tapping the label opens a single-choice list of the same labels; the index of the choice
        // becomes the row's type, and its text replaces the shown label.
        contact_edit_root_phone_item_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.showSingleClickDialog(ContactEditActivity.this, getString(R.string.contact_edit_phone_item_select_label), labels, new UIUtils.OnSingleClickListener() {
                    @Override
                    public void onClick(int position, String content) {
                        item.setType(position);
                        contact_edit_tv_phone_item_label.setText(content);
                        contact_edit_tv_phone_item_label.invalidate();
                    }
                });
            }
        });

        // Removes the row from the list and from the layout together, which keeps their orders
        // matched. Only non-last rows show this icon, so the trailing blank row cannot be deleted
        // here.
        contact_edit_iv_phone_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneItemList.remove(item);
                contact_edit_root_phone.removeView(itemView);
            }
        });

        // Keeps exactly one empty phone row at the end of the list
        contact_edit_et_phone_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Trace with rows [A, B], where B is the blank trailing row: clearing A gives
                // index 0 == size 2 - 2, so B is removed and A becomes the trailing row. Typing
                // into the row at index size - 1, such as the only row in [A], adds a new blank
                // row after it. Clearing a row further up, such as A in [A, B, C], changes neither
                // list.
                if (editable.toString() == null || editable.toString().isEmpty()) {
                    int index = mPhoneItemList.indexOf(item);
                    if (index == mPhoneItemList.size() - 2) {
                        contact_edit_root_phone.removeView(mPhoneItemList.get(mPhoneItemList.size() - 1).getRoot());
                        mPhoneItemList.remove(mPhoneItemList.size() - 1);
                    }
                } else {
                    int index = mPhoneItemList.indexOf(item);
                    if (index == mPhoneItemList.size() - 1) {
                        addPhoneItem(0, null);
                    }
                }
                // A cleared field clears the item's number too, so it is not saved.
                item.setNumber(editable.toString());
                // The row count may have changed above, so the delete icons are recomputed to hide
                // only the icon of the new last row.
                refreshDeleteIcon();
            }
        });

        // Root must be set before refreshDeleteIcon runs, because that method reads each item's
        // root to find its delete icon.
        item.setRoot(itemView);
        contact_edit_root_phone.addView(itemView);
        refreshDeleteIcon();
    }


    /**
     * For a new contact, leaving with anything entered asks for confirmation first; with nothing
     * entered the screen just closes.
     */
    @OnClick(R.id.contact_edit_iv_back)
    public void onBackClick() {
        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            if (!isInfoEmpty()) {
                showBackConfirmDialog();
            } else {
                finish();
            }
        } else if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {

        }
    }

    /**
     * With nothing entered, save just closes the screen; otherwise it shows a progress dialog,
     * builds a Contact and hands it to the presenter. numbers and labels are filled index by index
     * from mPhoneItemList, so numbers.get(i) and labels.get(i) describe the same row, and the
     * trailing row is included too.
     */
    @OnClick(R.id.contact_edit_iv_save)
    public void onSaveClick() {
        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            if (isInfoEmpty()) {
                finish();
            } else {
                // The last argument, false, makes the dialog non-cancelable, so the user cannot
                // dismiss it and act again while the save runs.
                mSaveProgressDialog = ProgressDialog.show(this, "", getString(R.string.contact_edit_dialog_saving), false, false);
                ArrayList<String> numbers = new ArrayList<>();
                ArrayList<Integer> labels = new ArrayList<>();
                for (int i = 0; i < mPhoneItemList.size(); i ++) {
                    numbers.add(mPhoneItemList.get(i).getNumber());
                    labels.add(mPhoneItemList.get(i).getType());
                }

                Contact contact = new Contact();
                contact.setNumbers(numbers);
                contact.setLabels(labels);
                contact.setName(contact_edit_et_name.getText().toString());
                contact.setCompany(contact_edit_et_company.getText().toString());
                contact.setCompanyPosition(contact_edit_et_company_position.getText().toString());
                contact.setEmail(contact_edit_et_email.getText().toString());
                contact.setCompanyAddress(contact_edit_et_company_address.getText().toString());
                contact.setCompanyDepartment(contact_edit_et_department.getText().toString());
                contact.setPersonalAddress(contact_edit_et_personal_address.getText().toString());
                contact.setPersonalCountry(contact_edit_et_country.getText().toString());
                contact.setPersonalCity(contact_edit_et_city.getText().toString());
                contact.setPersonalPostcode(contact_edit_et_postcode.getText().toString());

                mPresenter.saveNewContact(contact, new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean saveSuccess) {
                        mSaveProgressDialog.dismiss();
                        // On success the caller receives Const.RESULT_CODE_REFRESH_CONTACT as the
                        // result code. On failure the screen stays open with its entries kept, so
                        // the user can save again.
                        if (saveSuccess) {
                            setResult(Const.RESULT_CODE_REFRESH_CONTACT);
                            finish();
                        } else {
                            UIUtils.showToastDialog(ContactEditActivity.this, getString(R.string.contact_edit_dialog_save_fail), UIUtils.TOAST_DELAY_SHORT);
                        }
                    }

                    // An error is reported the same way as a false result.
                    @Override
                    public void onError(Throwable e) {
                        mSaveProgressDialog.dismiss();
                        UIUtils.showToastDialog(ContactEditActivity.this, getString(R.string.contact_edit_dialog_save_fail), UIUtils.TOAST_DELAY_SHORT);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {

        }
    }


    /**
     * True only when all ten text fields are empty and there is exactly one phone row whose field
     * is empty. The phone check reads the first row's EditText directly rather than its stored
     * number.
     */
    private boolean isInfoEmpty() {
        // Both callers reach this only in NEW mode, where onContactEditEvent has already added a
        // row, so index 0 exists.
        View view = mPhoneItemList.get(0).getRoot();
        EditText contact_edit_et_phone_item_number = view.findViewById(R.id.contact_edit_et_phone_item_number);
        return contact_edit_et_name.getText().toString().isEmpty()
                && contact_edit_et_company.getText().toString().isEmpty()
                && contact_edit_et_company_position.getText().toString().isEmpty()
                && contact_edit_et_email.getText().toString().isEmpty()
                && contact_edit_et_company_address.getText().toString().isEmpty()
                && contact_edit_et_department.getText().toString().isEmpty()
                && contact_edit_et_country.getText().toString().isEmpty()
                && contact_edit_et_city.getText().toString().isEmpty()
                && contact_edit_et_personal_address.getText().toString().isEmpty()
                && contact_edit_et_postcode.getText().toString().isEmpty()
                && mPhoneItemList.size() == 1
                && contact_edit_et_phone_item_number.getText().toString().isEmpty();
    }

    /**
     * Confirms discarding entered data: OK closes the activity, and Cancel only closes the dialog.
     */
    private void showBackConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(ContactEditActivity.this)
                .setMessage(R.string.contact_edit_dialog_back_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    /**
     * Shows the delete icon on every row except the last; with three rows, for example, the icons
     * are visible, visible, gone.
     */
    private void refreshDeleteIcon() {
        for (int i = 0; i < mPhoneItemList.size(); i ++) {
            View view = mPhoneItemList.get(i).getRoot();
            ImageView contact_edit_iv_phone_item_delete = view.findViewById(R.id.contact_edit_iv_phone_item_delete);
            if (i == mPhoneItemList.size() - 1) {
                contact_edit_iv_phone_item_delete.setVisibility(View.GONE);
            } else {
                contact_edit_iv_phone_item_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the advanced-options label with the options panel in two steps. First the label's
     * height shrinks to 0 over 200 ms; then the label is set GONE and the panel grows from 0 to
     * its measured height over Const.ANIMATION_DURATION. Both views must sit in a LinearLayout,
     * since their layout params are cast to LinearLayout.LayoutParams.
     */
    @OnClick(R.id.contact_edit_tv_advanced_options)
    public void onAdvancedOptionsClick() {
        // getGoneViewSize returns an array whose second element is used here as a height, for both
        // the label and the panel.
        final int[] size=CommonUtils.getGoneViewSize(contact_edit_tv_advanced_options);
        final int showHeight = CommonUtils.getGoneViewSize(contact_edit_root_advanced_options)[1];

        final ValueAnimator animatorShow = ValueAnimator.ofInt(0, showHeight).setDuration(Const.ANIMATION_DURATION);
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Height is forced to 0 before the panel becomes visible, so the panel does not
                // show at full size before the first update.
                contact_edit_root_advanced_options.getLayoutParams().height=0;
                contact_edit_root_advanced_options.requestLayout();
                contact_edit_root_advanced_options.setVisibility(View.VISIBLE);
            }
        });
        animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value into the layout height, and setLayoutParams
                // applies it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contact_edit_root_advanced_options.getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                contact_edit_root_advanced_options.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator animatorHide = ValueAnimator.ofInt(size[1], 0).setDuration(200);

        animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contact_edit_tv_advanced_options.getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                contact_edit_tv_advanced_options.setLayoutParams(layoutParams);
            }
        });
        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contact_edit_tv_advanced_options.setVisibility(View.GONE);
                // Starting the show animation only after the hide ends keeps the two steps in
                // sequence rather than overlapping.
                animatorShow.start();
            }
        });

        animatorHide.start();

    }
}
