/*
 * Fills the header holder's title TextView from the inflated item view, failing at construction if
 * that view is missing or of another type, and clears the field again on unbind. Unbind works
 * once: it nulls its target first, so a second call throws.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ContactAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.HeaderViewHolder target;

  @UiThread
  public ContactAdapter$HeaderViewHolder_ViewBinding(ContactAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.contact_header_item_tv_title = Utils.findRequiredViewAsType(source, R.id.contact_header_item_tv_title, "field 'contact_header_item_tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact_header_item_tv_title = null;
  }
}
