/*
 * Connects CallRecordFragment's annotated fields and click handlers to the views of its inflated
 * layout. The constructor looks up each required view by id and stores it in the fragment's field.
 * It attaches debouncing click listeners that call onAllClick, onMissedClick and onClearClick, and
 * keeps the three clickable views in its own fields so unbind can detach them. unbind nulls the
 * fragment's view fields and those listeners, and a second call throws IllegalStateException.
 */
package com.gallarel.sipdex.contract.callrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CallRecordFragment_ViewBinding implements Unbinder {
  private CallRecordFragment target;

  private View view2131361950;

  private View view2131361951;

  private View view2131361948;

  @UiThread
  public CallRecordFragment_ViewBinding(final CallRecordFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing from the layout,
    // naming both the field and the method that need this view.
    view = Utils.findRequiredView(source, R.id.call_record_tv_title_all, "field 'call_record_tv_title_all' and method 'onAllClick'");
    target.call_record_tv_title_all = Utils.castView(view, R.id.call_record_tv_title_all, "field 'call_record_tv_title_all'", TextView.class);
    view2131361950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_tv_title_missed, "field 'call_record_tv_title_missed' and method 'onMissedClick'");
    target.call_record_tv_title_missed = Utils.castView(view, R.id.call_record_tv_title_missed, "field 'call_record_tv_title_missed'", TextView.class);
    view2131361951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMissedClick();
      }
    });
    // These views have no click handler, so they are looked up and cast in one step and nothing is
    // kept for unbind.
    target.call_record_recycler_view_all = Utils.findRequiredViewAsType(source, R.id.call_record_recycler_view_all, "field 'call_record_recycler_view_all'", SwipeMenuRecyclerView.class);
    target.call_record_recycler_view_missed = Utils.findRequiredViewAsType(source, R.id.call_record_recycler_view_missed, "field 'call_record_recycler_view_missed'", SwipeMenuRecyclerView.class);
    target.call_record_progress_bar_loading = Utils.findRequiredViewAsType(source, R.id.call_record_progress_bar_loading, "field 'call_record_progress_bar_loading'", ProgressBar.class);
    // The clear button has no field in the fragment, only a click handler, so this reference
    // exists only to remove its listener in unbind.
    view = Utils.findRequiredView(source, R.id.call_record_tv_clear, "method 'onClearClick'");
    view2131361948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordFragment target = this.target;
    // target is nulled right after this check, so a repeated unbind fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.call_record_tv_title_all = null;
    target.call_record_tv_title_missed = null;
    target.call_record_recycler_view_all = null;
    target.call_record_recycler_view_missed = null;
    target.call_record_progress_bar_loading = null;

    // Detaching the listeners drops their hold on the fragment, whose handlers they call.
    view2131361950.setOnClickListener(null);
    view2131361950 = null;
    view2131361951.setOnClickListener(null);
    view2131361951 = null;
    view2131361948.setOnClickListener(null);
    view2131361948 = null;
  }
}
