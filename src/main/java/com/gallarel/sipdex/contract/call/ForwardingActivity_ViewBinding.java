/*
 * Binds the forwarding activity's layout views into the activity's fields and sends their clicks
 * to its handler methods, then undoes all of it on unbind. The one-argument constructor searches
 * from the window's decor view, and the two-argument constructor does the lookups, casts and
 * listener registration in one pass. Each view that gets a listener is also kept in a private
 * field of this class so unbind can detach that listener later. unbind works once only: after the
 * first call target is null, so a second call throws.
 */
package com.gallarel.sipdex.contract.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ForwardingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which treats a null value as proof that the
   * bindings are already gone.
   */
  private ForwardingActivity target;

  /**
   * This field and the View fields below each hold a view that a listener was attached to, kept so
   * unbind can remove it; the keypad and back views have no field on the activity, so these are
   * the only references kept to them.
   */
  private View forwardingIvDeleteView;

  private View forwardingDialerCallBtnView;

  private View dialerForwardingNumber0View;

  private View dialerForwardingNumber1View;

  private View dialerForwardingNumber2View;

  private View dialerForwardingNumber3View;

  private View dialerForwardingNumber4View;

  private View dialerForwardingNumber5View;

  private View dialerForwardingNumber6View;

  private View dialerForwardingNumber7View;

  private View dialerForwardingNumber8View;

  private View dialerForwardingNumber9View;

  private View dialerForwardingNumberAsteriskView;

  private View dialerForwardingNumberPoundKeyView;

  private View forwardingBackView;

  @UiThread
  public ForwardingActivity_ViewBinding(ForwardingActivity target) {
    // The decor view is the search root, so the activity's layout must already be inflated, or the
    // required lookups below throw for the missing ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardingActivity_ViewBinding(final ForwardingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.forwarding_tv_dial_number = Utils.findRequiredViewAsType(source, R.id.forwarding_tv_dial_number, "field 'forwarding_tv_dial_number'", TextView.class);
    View view;
    // Looked up once as a plain View and then cast, so the same instance backs the field, the
    // click listener and the long-click listener.
    view = Utils.findRequiredView(source, R.id.forwarding_iv_delete, "field 'forwarding_iv_delete', method 'onDeleteClick', and method 'onDeleteLongClick'");
    target.forwarding_iv_delete = Utils.castView(view, R.id.forwarding_iv_delete, "field 'forwarding_iv_delete'", ImageView.class);
    forwardingIvDeleteView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a fast
    // double tap on delete reaches onDeleteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // Long-click is not debounced, and the handler's boolean is returned as-is, so a false result
    // leaves the press unconsumed and a normal click may also fire on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onDeleteLongClick();
      }
    });
    // Bound only as a field with no listener, so unbind just nulls it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.forwarding_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The call-button id backs both mTransferView and onTransferlClick, whose name as written must
    // match the activity's method.
    view = Utils.findRequiredView(source, R.id.forwarding_dialer_call_btn, "field 'mTransferView' and method 'onTransferlClick'");
    target.mTransferView = Utils.castView(view, R.id.forwarding_dialer_call_btn, "field 'mTransferView'", LinearLayout.class);
    forwardingDialerCallBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTransferlClick();
      }
    });
    // All twelve keypad keys call the same onNumberClick and pass the tapped view in. The handler
    // has to work out which key was pressed from that view, so each key needs a distinct id.
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_0, "method 'onNumberClick'");
    dialerForwardingNumber0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped key view, the only information onNumberClick gets about which key was
        // pressed.
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_1, "method 'onNumberClick'");
    dialerForwardingNumber1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_2, "method 'onNumberClick'");
    dialerForwardingNumber2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_3, "method 'onNumberClick'");
    dialerForwardingNumber3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_4, "method 'onNumberClick'");
    dialerForwardingNumber4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_5, "method 'onNumberClick'");
    dialerForwardingNumber5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_6, "method 'onNumberClick'");
    dialerForwardingNumber6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_7, "method 'onNumberClick'");
    dialerForwardingNumber7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_8, "method 'onNumberClick'");
    dialerForwardingNumber8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_9, "method 'onNumberClick'");
    dialerForwardingNumber9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_asterisk, "method 'onNumberClick'");
    dialerForwardingNumberAsteriskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_forwarding_number_pound_key, "method 'onNumberClick'");
    dialerForwardingNumberPoundKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    // The back control has no activity field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.forwarding_back, "method 'onForwardingBack'");
    forwardingBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardingBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before any cleanup, so a repeated call fails fast
    // at the guard instead of on the already-null view fields.
    ForwardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from keeping the layout's views after unbinding.
    target.forwarding_tv_dial_number = null;
    target.forwarding_iv_delete = null;
    target.mRecyclerView = null;
    target.mTransferView = null;

    // The delete view was given both a click and a long-click listener, so both are removed here.
    forwardingIvDeleteView.setOnClickListener(null);
    forwardingIvDeleteView.setOnLongClickListener(null);
    forwardingIvDeleteView = null;
    forwardingDialerCallBtnView.setOnClickListener(null);
    forwardingDialerCallBtnView = null;
    // The twelve keypad views and the back view each had one click listener; each is detached and
    // then its reference dropped.
    dialerForwardingNumber0View.setOnClickListener(null);
    dialerForwardingNumber0View = null;
    dialerForwardingNumber1View.setOnClickListener(null);
    dialerForwardingNumber1View = null;
    dialerForwardingNumber2View.setOnClickListener(null);
    dialerForwardingNumber2View = null;
    dialerForwardingNumber3View.setOnClickListener(null);
    dialerForwardingNumber3View = null;
    dialerForwardingNumber4View.setOnClickListener(null);
    dialerForwardingNumber4View = null;
    dialerForwardingNumber5View.setOnClickListener(null);
    dialerForwardingNumber5View = null;
    dialerForwardingNumber6View.setOnClickListener(null);
    dialerForwardingNumber6View = null;
    dialerForwardingNumber7View.setOnClickListener(null);
    dialerForwardingNumber7View = null;
    dialerForwardingNumber8View.setOnClickListener(null);
    dialerForwardingNumber8View = null;
    dialerForwardingNumber9View.setOnClickListener(null);
    dialerForwardingNumber9View = null;
    dialerForwardingNumberAsteriskView.setOnClickListener(null);
    dialerForwardingNumberAsteriskView = null;
    dialerForwardingNumberPoundKeyView.setOnClickListener(null);
    dialerForwardingNumberPoundKeyView = null;
    forwardingBackView.setOnClickListener(null);
    forwardingBackView = null;
  }
}
