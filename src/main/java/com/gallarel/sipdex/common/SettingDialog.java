/*
 * Shows a titled message with two buttons from a layout resource; the chained setters store the
 * texts and the listener, and onCreate applies them when it builds the views.
 */
package com.gallarel.sipdex.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallarel.sipdex.R;

/**
 * A dialog with a title, a message and a positive and a negative button; each button reports to
 * the OnClickBottomListener, which decides whether to dismiss. Set the texts before show().
 */
public class SettingDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Read only in onCreate, which runs when the dialog is first shown, so later changes do not
     * reach views already displayed.
     */
    private String title;
    private String message;
    private OnClickBottomListener onClickBottomListener;

    public SettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a window feature after content has been added
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting_common);
        // Only the buttons close it.
        setCanceledOnTouchOutside(false);

        TextView titleTextView = findViewById(R.id.setting_dialog_tv_title);
        TextView messageTextView = findViewById(R.id.setting_dialog_tv_message);
        titleTextView.setText(title);
        messageTextView.setText(message);

        findViewById(R.id.setting_dialog_tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so setOnClickBottomListener has to run before
                // either button is clicked.
                onClickBottomListener.onPositiveClick();
            }
        });
        findViewById(R.id.setting_dialog_tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence): it only stores the text for
     * the layout's title view and returns this for chaining, leaving the window title untouched.
     */
    public SettingDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SettingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public SettingDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
