/*
 * Binds ContactFragment's views with ButterKnife: the constructor looks up each annotated view in
 * the inflated layout, casts it to its field's type and assigns it, then attaches click listeners
 * that call onLocalClick, onRemoteClick and onAddContactClick. unbind must be called once, after
 * which it nulls every view field and detaches those listeners; a second call throws.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131362071;

  private View view2131362072;

  private View view2131362038;

  /**
   * Runs on the UI thread; a missing view, or one of the wrong type, makes the lookup throw with
   * the field named in the message.
   */
  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contact_tv_title_local, "field 'contact_tv_title_local' and method 'onLocalClick'");
    target.contact_tv_title_local = Utils.castView(view, R.id.contact_tv_title_local, "field 'contact_tv_title_local'", TextView.class);
    view2131362071 = view;
    // The debouncing listener lets one click through and drops clicks that follow before the main
    // thread next runs, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tv_title_remote, "field 'contact_tv_title_remote' and method 'onRemoteClick'");
    target.contact_tv_title_remote = Utils.castView(view, R.id.contact_tv_title_remote, "field 'contact_tv_title_remote'", TextView.class);
    view2131362072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoteClick();
      }
    });
    target.contact_root_local = Utils.findRequiredView(source, R.id.contact_root_local, "field 'contact_root_local'");
    target.contact_root_remote = Utils.findRequiredView(source, R.id.contact_root_remote, "field 'contact_root_remote'");
    target.contact_recycler_view_local = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_local, "field 'contact_recycler_view_local'", RecyclerView.class);
    target.contact_progress_bar_local = Utils.findRequiredViewAsType(source, R.id.contact_progress_bar_local, "field 'contact_progress_bar_local'", ProgressBar.class);
    target.contact_recycler_view_remote = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_remote, "field 'contact_recycler_view_remote'", RecyclerView.class);
    target.contact_progress_bar_remote = Utils.findRequiredViewAsType(source, R.id.contact_progress_bar_remote, "field 'contact_progress_bar_remote'", ProgressBar.class);
    target.contact_refresh_local = Utils.findRequiredViewAsType(source, R.id.contact_refresh_local, "field 'contact_refresh_local'", SmartRefreshLayout.class);
    target.contact_refresh_remote = Utils.findRequiredViewAsType(source, R.id.contact_refresh_remote, "field 'contact_refresh_remote'", SmartRefreshLayout.class);
    target.contact_recycler_view_local_sort = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_local_sort, "field 'contact_recycler_view_local_sort'", RecyclerView.class);
    target.contact_recycler_view_remote_sort = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_remote_sort, "field 'contact_recycler_view_remote_sort'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.contact_iv_add, "field 'contact_iv_add' and method 'onAddContactClick'");
    target.contact_iv_add = Utils.castView(view, R.id.contact_iv_add, "field 'contact_iv_add'", ImageView.class);
    view2131362038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddContactClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // Because target is cleared just below, a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree, so those views are
    // no longer reachable through the fragment.
    target.contact_tv_title_local = null;
    target.contact_tv_title_remote = null;
    target.contact_root_local = null;
    target.contact_root_remote = null;
    target.contact_recycler_view_local = null;
    target.contact_progress_bar_local = null;
    target.contact_recycler_view_remote = null;
    target.contact_progress_bar_remote = null;
    target.contact_refresh_local = null;
    target.contact_refresh_remote = null;
    target.contact_recycler_view_local_sort = null;
    target.contact_recycler_view_remote_sort = null;
    target.contact_iv_add = null;

    // Removing the listeners stops the views from reaching the fragment through their click
    // callbacks.
    view2131362071.setOnClickListener(null);
    view2131362071 = null;
    view2131362072.setOnClickListener(null);
    view2131362072 = null;
    view2131362038.setOnClickListener(null);
    view2131362038 = null;
  }
}
