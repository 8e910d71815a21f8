/*
 * Looks up the row holder's title TextView and divider view in the item view when constructed, and
 * nulls both fields on unbind so the holder stops referencing those views.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolder target;

  @UiThread
  public ContactAdapter$ViewHolder_ViewBinding(ContactAdapter.ViewHolder target, View source) {
    this.target = target;

    target.contact_item_tv_title = Utils.findRequiredViewAsType(source, R.id.contact_item_tv_title, "field 'contact_item_tv_title'", TextView.class);
    // The divider is fetched as a plain View, so no type check applies to it.
    target.contact_item_view_divider = Utils.findRequiredView(source, R.id.contact_item_view_divider, "field 'contact_item_view_divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact_item_tv_title = null;
    target.contact_item_view_divider = null;
  }
}
