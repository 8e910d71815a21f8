/*
 * Connects AudioCallActivity's layout to its view fields and click handlers. The constructor looks
 * up each view by id in a source view, casts it and stores it on the activity, then attaches a
 * debouncing click listener that forwards to the matching activity method. Every view that gets a
 * listener is also kept in a private field here so that unbind can detach it later. unbind may be
 * called only once after construction, and it nulls every activity field the constructor set and
 * removes every listener it installed.
 */
package com.gallarel.sipdex.contract.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class AudioCallActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bindings. unbind sets it to null, which is how a second unbind call
   * is detected and rejected.
   */
  private AudioCallActivity target;

  /**
   * These views carry click listeners and are held only so unbind can remove each listener. These
   * five are also stored on the activity as typed fields.
   */
  private View callIvMuteView;
  private View callIvHfView;
  private View callIvHangupView;
  private View callIvHoldView;
  private View callIvAnswerView;

  /**
   * Dial key views get no field on the activity, only a listener that passes the pressed view to
   * onNumberClick so the activity can tell the twelve keys apart.
   */
  private View callIvNumber0View;
  private View callIvNumber1View;
  private View callIvNumber2View;
  private View callIvNumber3View;
  private View callIvNumber4View;
  private View callIvNumber5View;
  private View callIvNumber6View;
  private View callIvNumber7View;
  private View callIvNumber8View;
  private View callIvNumber9View;
  private View callIvNumberAsteriskView;
  private View callIvNumberPoundKeyView;

  /**
   * Both of these views call the same onDialpadClick handler.
   */
  private View callIvDialpadView;
  private View callIvShowKeyboardView;

  /**
   * Extra hangup views that call onHangupClick, as call_iv_hangup does, so three views end the
   * call through one method.
   */
  private View callIvHangup1View;
  private View callIvHangup2View;

  /**
   * Holds the view whose listener calls the activity's onFrowardingClick.
   */
  private View callIvForwardingView;

  /**
   * Binds against the activity's window decor view, so every id must be found somewhere in the
   * whole window. It must run on the UI thread after the content view is set, otherwise the
   * required lookups throw.
   */
  @UiThread
  public AudioCallActivity_ViewBinding(AudioCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit source view. findRequiredView throws when an id is absent, and
   * castView or findRequiredViewAsType throw when the view has a different type; the quoted
   * description only names the field or method in that error. A throw partway through leaves the
   * fields assigned before it already set on the activity.
   */
  @UiThread
  public AudioCallActivity_ViewBinding(final AudioCallActivity target, View source) {
    this.target = target;

    // call_root is kept as a plain View, so no cast is needed.
    target.call_root = Utils.findRequiredView(source, R.id.call_root, "field 'call_root'");

    View view;
    // One lookup serves both the typed field and the listener: the view is cast to ViewGroup for
    // the activity field and kept as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.call_iv_mute, "field 'call_iv_mute' and method 'onMuteClick'");
    target.call_iv_mute = Utils.castView(view, R.id.call_iv_mute, "field 'call_iv_mute'",
         ViewGroup.class);
    callIvMuteView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before it
    // re-enables itself on the main thread, so a quick double tap reaches onMuteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMuteClick();
      }
    });
    // The icon and label inside the mute container are bound as separate typed fields and get no
    // listener of their own.
    target.call_iv_mute_button = Utils.findRequiredViewAsType(source, R.id.call_iv_mute_button, "field 'call_iv_mute_button'",
        ImageView.class);
    target.call_iv_mute_text = Utils.findRequiredViewAsType(source, R.id.call_iv_mute_text, "field 'call_iv_mute_text'",
        TextView.class);

    view = Utils.findRequiredView(source, R.id.call_iv_hf, "field 'call_iv_hf' and method 'onHFClick'");
    target.call_iv_hf = Utils.castView(view, R.id.call_iv_hf, "field 'call_iv_hf'",
         ViewGroup.class);
    callIvHfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHFClick();
      }
    });
    target.call_iv_hf_button = Utils.findRequiredViewAsType(source, R.id.call_iv_hf_button, "field 'call_iv_hf_button'",
        ImageView.class);
    target.call_iv_hf_text = Utils.findRequiredViewAsType(source, R.id.call_iv_hf_text, "field 'call_iv_hf_text'",
        TextView.class);

    // Unlike the mute, hands-free and hold containers, the hangup and answer views are cast to
    // ImageView, so the layout must declare them as images.
    view = Utils.findRequiredView(source, R.id.call_iv_hangup, "field 'call_iv_hangup' and method 'onHangupClick'");
    target.call_iv_hangup = Utils.castView(view, R.id.call_iv_hangup, "field 'call_iv_hangup'",
         ImageView.class);
    callIvHangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangupClick();
      }
    });

    // The hold container calls handleHold rather than a method following the on...Click pattern.
    view = Utils.findRequiredView(source, R.id.call_iv_hold, "field 'call_iv_hold' and method 'handleHold'");
    target.call_iv_hold = Utils.castView(view, R.id.call_iv_hold, "field 'call_iv_hold'",
         ViewGroup.class);
    callIvHoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleHold();
      }
    });
    target.call_iv_hold_button = Utils.findRequiredViewAsType(source, R.id.call_iv_hold_button, "field 'call_iv_hold_button'",
        ImageView.class);
    target.call_iv_hold_text = Utils.findRequiredViewAsType(source, R.id.call_iv_hold_text, "field 'call_iv_hold_text'",
        TextView.class);

    view = Utils.findRequiredView(source, R.id.call_iv_answer, "field 'call_iv_answer' and method 'onAnswerClick'");
    target.call_iv_answer = Utils.castView(view, R.id.call_iv_answer, "field 'call_iv_answer'",
         ImageView.class);
    callIvAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick();
      }
    });

    // Stored as a plain View, like call_root.
    target.call_root_answer_hangup = Utils.findRequiredView(source, R.id.call_root_answer_hangup, "field 'call_root_answer_hangup'");

    target.call_tv_status = Utils.findRequiredViewAsType(source, R.id.call_tv_status, "field 'call_tv_status'",
        TextView.class);
    target.call_tv_name = Utils.findRequiredViewAsType(source, R.id.call_tv_name, "field 'call_tv_name'",
        TextView.class);

    // The field name call_button_bg_view differs from its id call_iv_button_bg. The description
    // string uses the field name.
    target.call_button_bg_view = Utils.findRequiredViewAsType(source, R.id.call_iv_button_bg, "field 'call_button_bg_view'", ViewGroup.class);
    target.call_keyboard_bg = Utils.findRequiredViewAsType(source, R.id.call_iv_keyboard_bg, "field 'call_keyboard_bg'",
        ViewGroup.class);

    // Number keys are looked up without a cast, and each listener passes v, the clicked key, to
    // onNumberClick. The same pattern repeats for keys 1 to 9, asterisk and pound key.
    view = Utils.findRequiredView(source, R.id.call_iv_number_0, "method 'onNumberClick'");
    callIvNumber0View = view;
    callIvNumber0View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_1, "method 'onNumberClick'");
    callIvNumber1View = view;
    callIvNumber1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_2, "method 'onNumberClick'");
    callIvNumber2View = view;
    callIvNumber2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_3, "method 'onNumberClick'");
    callIvNumber3View = view;
    callIvNumber3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_4, "method 'onNumberClick'");
    callIvNumber4View = view;
    callIvNumber4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_5, "method 'onNumberClick'");
    callIvNumber5View = view;
    callIvNumber5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_6, "method 'onNumberClick'");
    callIvNumber6View = view;
    callIvNumber6View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_7, "method 'onNumberClick'");
    callIvNumber7View = view;
    callIvNumber7View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_8, "method 'onNumberClick'");
    callIvNumber8View = view;
    callIvNumber8View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_9, "method 'onNumberClick'");
    callIvNumber9View = view;
    callIvNumber9View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_asterisk, "method 'onNumberClick'");
    callIvNumberAsteriskView = view;
    callIvNumberAsteriskView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_number_pound_key, "method 'onNumberClick'");
    callIvNumberPoundKeyView = view;
    callIvNumberPoundKeyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });

    // The dialpad view and the show-keyboard view both trigger onDialpadClick.
    view = Utils.findRequiredView(source, R.id.call_iv_dialpad, "method 'onDialpadClick'");
    callIvDialpadView = view;
    callIvDialpadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialpadClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_show_keyboard, "method 'onDialpadClick'");
    callIvShowKeyboardView = view;
    callIvShowKeyboardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialpadClick();
      }
    });

    // Two more hangup views route to onHangupClick, giving three entry points with one behaviour.
    view = Utils.findRequiredView(source, R.id.call_iv_hangup_1, "method 'onHangupClick'");
    callIvHangup1View = view;
    callIvHangup1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangupClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.call_iv_hangup_2, "method 'onHangupClick'");
    callIvHangup2View = view;
    callIvHangup2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangupClick();
      }
    });

    // The forwarding view calls the activity's onFrowardingClick.
    view = Utils.findRequiredView(source, R.id.call_iv_forwarding, "method 'onFrowardingClick'");
    callIvForwardingView = view;
    callIvForwardingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrowardingClick();
      }
    });
  }

  /**
   * Reverses the constructor. It first clears the activity's fields, then removes each installed
   * listener and drops the held view. A second call throws IllegalStateException because target is
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudioCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeat call is rejected even if a later
    // line throws.
    this.target = null;

    // Only fields that were set on the activity are cleared here. The number keys and other
    // listener-only views never had activity fields.
    target.call_root = null;

    target.call_iv_mute = null;
    target.call_iv_mute_button = null;
    target.call_iv_mute_text = null;

    target.call_iv_hf = null;
    target.call_iv_hf_button = null;
    target.call_iv_hf_text = null;

    target.call_iv_hangup = null;

    target.call_iv_hold = null;
    target.call_iv_hold_button = null;
    target.call_iv_hold_text = null;

    target.call_iv_answer = null;

    target.call_root_answer_hangup = null;

    target.call_tv_status = null;
    target.call_tv_name = null;

    target.call_button_bg_view = null;
    target.call_keyboard_bg = null;

    // Clearing listeners releases the anonymous listener objects, each of which captured the
    // activity as target.
    callIvMuteView.setOnClickListener(null);
    callIvMuteView = null;
    callIvHfView.setOnClickListener(null);
    callIvHfView = null;
    callIvHangupView.setOnClickListener(null);
    callIvHangupView = null;
    callIvHoldView.setOnClickListener(null);
    callIvHoldView = null;
    callIvAnswerView.setOnClickListener(null);
    callIvAnswerView = null;

    callIvNumber0View.setOnClickListener(null);
    callIvNumber0View = null;
    callIvNumber1View.setOnClickListener(null);
    callIvNumber1View = null;
    callIvNumber2View.setOnClickListener(null);
    callIvNumber2View = null;
    callIvNumber3View.setOnClickListener(null);
    callIvNumber3View = null;
    callIvNumber4View.setOnClickListener(null);
    callIvNumber4View = null;
    callIvNumber5View.setOnClickListener(null);
    callIvNumber5View = null;
    callIvNumber6View.setOnClickListener(null);
    callIvNumber6View = null;
    callIvNumber7View.setOnClickListener(null);
    callIvNumber7View = null;
    callIvNumber8View.setOnClickListener(null);
    callIvNumber8View = null;
    callIvNumber9View.setOnClickListener(null);
    callIvNumber9View = null;
    callIvNumberAsteriskView.setOnClickListener(null);
    callIvNumberAsteriskView = null;
    callIvNumberPoundKeyView.setOnClickListener(null);
    callIvNumberPoundKeyView = null;

    callIvDialpadView.setOnClickListener(null);
    callIvDialpadView = null;
    callIvShowKeyboardView.setOnClickListener(null);
    callIvShowKeyboardView = null;

    callIvHangup1View.setOnClickListener(null);
    callIvHangup1View = null;
    callIvHangup2View.setOnClickListener(null);
    callIvHangup2View = null;

    callIvForwardingView.setOnClickListener(null);
    callIvForwardingView = null;
  }
}
