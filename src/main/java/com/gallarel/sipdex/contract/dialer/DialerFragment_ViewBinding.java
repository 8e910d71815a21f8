/*
 * Wires DialerFragment to its inflated layout: the constructor fills the fragment's view fields
 * and attaches click listeners that forward each key, and the call button, to the matching
 * fragment method. Every clickable view is also kept in a field here so unbind can detach its
 * listener; unbind then nulls the fragment's fields and these references. The constructor must run
 * once, on the UI thread, with the fragment's root view before any handler or initView touches the
 * fields, and after unbind those fields stay null until a new binding is made.
 */
package com.gallarel.sipdex.contract.dialer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;

public class DialerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private DialerFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view; the other key and call fields
   * below serve the same purpose.
   */
  private View dialerRootNumber0View;

  private View dialerRootNumber1View;

  private View dialerRootNumber2View;

  private View dialerRootNumber3View;

  private View dialerRootNumber4View;

  private View dialerRootNumber5View;

  private View dialerRootNumber6View;

  private View dialerRootNumber7View;

  private View dialerRootNumber8View;

  private View dialerRootNumber9View;

  private View dialerRootNumberAsteriskView;

  private View dialerRootNumberPoundKeyView;

  private View dialerAudioCallView;

  @UiThread
  public DialerFragment_ViewBinding(final DialerFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; the lasting reference goes into that view's own
    // field.
    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, naming the field in the message, so a layout that drifts from the fragment fails here
    // rather than leaving a null field.
    target.dialer_tv_dial_number = Utils.findRequiredViewAsType(source, R.id.dialer_tv_dial_number, "field 'dialer_tv_dial_number'", TextView.class);
    target.dialer_iv_delete = Utils.findRequiredViewAsType(source, R.id.dialer_iv_delete, "field 'dialer_iv_delete'", ImageView.class);
    target.dialer_nav_bg = Utils.findRequiredViewAsType(source, R.id.dialer_call_nav_bg, "field 'dialer_nav_bg'", ViewGroup.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.dialer_call_nav_switch, "field 'switchButton'", SwitchButton.class);
    // statusView is a plain View, so only its presence is checked; the fragment later casts its
    // background to GradientDrawable.
    target.statusView = Utils.findRequiredView(source, R.id.dialer_view_status, "field 'statusView'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.dialer_view_name, "field 'nameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialer_root_number_0, "method 'onNumber0Click'");
    dialerRootNumber0View = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until a
    // posted re-enable runs on the main thread, so a fast double tap doesn't append the digit
    // twice. Each key below is wired the same way to its own handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_1, "method 'onNumber1Click'");
    dialerRootNumber1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_2, "method 'onNumber2Click'");
    dialerRootNumber2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_3, "method 'onNumber3Click'");
    dialerRootNumber3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_4, "method 'onNumber4Click'");
    dialerRootNumber4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_5, "method 'onNumber5Click'");
    dialerRootNumber5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_6, "method 'onNumber6Click'");
    dialerRootNumber6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_7, "method 'onNumber7Click'");
    dialerRootNumber7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_8, "method 'onNumber8Click'");
    dialerRootNumber8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber8Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_9, "method 'onNumber9Click'");
    dialerRootNumber9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumber9Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_asterisk, "method 'onNumberAsteriskClick'");
    dialerRootNumberAsteriskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberAsteriskClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_pound_key, "method 'onNumberPoundKeyClick'");
    dialerRootNumberPoundKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberPoundKeyClick();
      }
    });
    // The call button is bound like the keys; the delete button isn't bound here, since the
    // fragment sets its click and long-click listeners itself in initView.
    view = Utils.findRequiredView(source, R.id.dialer_iv_audio_call, "method 'onAudioDialClick'");
    dialerAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioDialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerFragment target = this.target;
    // unbind runs only once; a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields drops its references to the view hierarchy; code that runs after
    // this must not touch these fields.
    target.dialer_tv_dial_number = null;
    target.dialer_iv_delete = null;
    target.dialer_nav_bg = null;
    target.switchButton = null;
    target.statusView = null;
    target.nameTextView = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // anonymous listener, and then the field is cleared.
    dialerRootNumber0View.setOnClickListener(null);
    dialerRootNumber0View = null;
    dialerRootNumber1View.setOnClickListener(null);
    dialerRootNumber1View = null;
    dialerRootNumber2View.setOnClickListener(null);
    dialerRootNumber2View = null;
    dialerRootNumber3View.setOnClickListener(null);
    dialerRootNumber3View = null;
    dialerRootNumber4View.setOnClickListener(null);
    dialerRootNumber4View = null;
    dialerRootNumber5View.setOnClickListener(null);
    dialerRootNumber5View = null;
    dialerRootNumber6View.setOnClickListener(null);
    dialerRootNumber6View = null;
    dialerRootNumber7View.setOnClickListener(null);
    dialerRootNumber7View = null;
    dialerRootNumber8View.setOnClickListener(null);
    dialerRootNumber8View = null;
    dialerRootNumber9View.setOnClickListener(null);
    dialerRootNumber9View = null;
    dialerRootNumberAsteriskView.setOnClickListener(null);
    dialerRootNumberAsteriskView = null;
    dialerRootNumberPoundKeyView.setOnClickListener(null);
    dialerRootNumberPoundKeyView = null;
    dialerAudioCallView.setOnClickListener(null);
    dialerAudioCallView = null;
  }
}
