/*
 * Connects MainActivity to its layout. The constructor looks up nine views by id and stores them
 * in the activity's fields. It also attaches debounced click listeners to four tab roots, which
 * call the matching tab handler. unbind reverses this by nulling the fields and detaching the
 * listeners, and it may run only once per binding.
 */
package com.gallarel.sipdex.contract.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * The four clickable roots are kept only so that unbind can remove their listeners.
   */
  private View view2131362190;

  private View view2131362189;

  private View view2131362188;

  private View view2131362191;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has another type; the
    // quoted text names the field in that failure.
    target.main_iv_dialer = Utils.findRequiredViewAsType(source, R.id.main_iv_dialer, "field 'main_iv_dialer'", ImageView.class);
    target.main_iv_contact = Utils.findRequiredViewAsType(source, R.id.main_iv_contact, "field 'main_iv_contact'", ImageView.class);
    target.main_iv_call_record = Utils.findRequiredViewAsType(source, R.id.main_iv_call_record, "field 'main_iv_call_record'", ImageView.class);
    target.main_iv_setting = Utils.findRequiredViewAsType(source, R.id.main_iv_setting, "field 'main_iv_setting'", ImageView.class);
    target.main_tv_dialer = Utils.findRequiredViewAsType(source, R.id.main_tv_dialer, "field 'main_tv_dialer'", TextView.class);
    target.main_tv_contact = Utils.findRequiredViewAsType(source, R.id.main_tv_contact, "field 'main_tv_contact'", TextView.class);
    target.main_tv_call_record = Utils.findRequiredViewAsType(source, R.id.main_tv_call_record, "field 'main_tv_call_record'", TextView.class);
    target.main_tv_setting = Utils.findRequiredViewAsType(source, R.id.main_tv_setting, "field 'main_tv_setting'", TextView.class);
    target.main_frame_layout_contract = Utils.findRequiredViewAsType(source, R.id.main_frame_layout_contract, "field 'main_frame_layout_contract'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.main_root_dialer, "method 'onDialerClick'");
    view2131362190 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap cannot run a tab handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_root_contact, "method 'onContactClick'");
    view2131362189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_root_call_record, "method 'onCallRecordClick'");
    view2131362188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_root_setting, "method 'onSettingClick'");
    view2131362191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_iv_dialer = null;
    target.main_iv_contact = null;
    target.main_iv_call_record = null;
    target.main_iv_setting = null;
    target.main_tv_dialer = null;
    target.main_tv_contact = null;
    target.main_tv_call_record = null;
    target.main_tv_setting = null;
    target.main_frame_layout_contract = null;

    // Removing the listeners drops the views' references to the target through the anonymous
    // classes.
    view2131362190.setOnClickListener(null);
    view2131362190 = null;
    view2131362189.setOnClickListener(null);
    view2131362189 = null;
    view2131362188.setOnClickListener(null);
    view2131362188 = null;
    view2131362191.setOnClickListener(null);
    view2131362191 = null;
  }
}
