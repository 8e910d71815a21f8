/*
 * Looks up the sort row's TextView in the inflated item, assigns it to the holder, and releases it
 * again on unbind.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ContactSortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactSortAdapter.ViewHolder target;

  @UiThread
  public ContactSortAdapter$ViewHolder_ViewBinding(ContactSortAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view isn't a TextView, so a layout mismatch fails
    // when the holder is built rather than on the first setText.
    target.contact_item_tv_sort = Utils.findRequiredViewAsType(source, R.id.contact_item_tv_sort, "field 'contact_item_tv_sort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSortAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact_item_tv_sort = null;
  }
}
