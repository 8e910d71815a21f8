/*
 * Connects the three clickable views of the add-account screen to the activity's gotoBack,
 * scanning and choosePhoto handlers, and keeps the views so that unbind can detach them. The
 * one-argument constructor binds against the window's decor view. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.gallarel.sipdex.contract.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ChooseAddAccountActivity_ViewBinding implements Unbinder {
  private ChooseAddAccountActivity target;

  private View view2131361966;

  private View view2131361965;

  private View view2131361964;

  @UiThread
  public ChooseAddAccountActivity_ViewBinding(ChooseAddAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseAddAccountActivity_ViewBinding(final ChooseAddAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found under the source view, and the handler
    // description passed here goes into the message.
    view = Utils.findRequiredView(source, R.id.choose_setting_iv_back, "method 'gotoBack'");
    view2131361966 = view;
    // DebouncingOnClickListener drops further clicks on any bound view until the main thread's
    // next message, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_account_scanning, "method 'scanning'");
    view2131361965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanning();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_account_photo, "method 'choosePhoto'");
    view2131361964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, and clearing it first makes a repeated unbind fail at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131361966.setOnClickListener(null);
    view2131361966 = null;
    view2131361965.setOnClickListener(null);
    view2131361965 = null;
    view2131361964.setOnClickListener(null);
    view2131361964 = null;
  }
}
