/*
 * Connects ContactEditActivity to its layout. The constructor looks up each view by id, stores it
 * in the matching activity field, and attaches click listeners that call onAdvancedOptionsClick,
 * onBackClick and onSaveClick. The three clicked views are kept in fields so unbind can detach
 * their listeners. unbind then clears every field it set and may run only once per binding.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

public class ContactEditActivity_ViewBinding implements Unbinder {
  private ContactEditActivity target;

  private View view2131362031;

  private View view2131362023;

  private View view2131362025;

  @UiThread
  public ContactEditActivity_ViewBinding(ContactEditActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout; the
    // activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactEditActivity_ViewBinding(final ContactEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing or the view has another type,
    // so a layout mismatch shows up here rather than as a later null field.
    target.contact_edit_root_phone = Utils.findRequiredViewAsType(source, R.id.contact_edit_root_phone, "field 'contact_edit_root_phone'", LinearLayout.class);
    target.contact_edit_et_name = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_name, "field 'contact_edit_et_name'", EditText.class);
    target.contact_edit_et_company = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_company, "field 'contact_edit_et_company'", EditText.class);
    target.contact_edit_et_department = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_department, "field 'contact_edit_et_department'", EditText.class);
    target.contact_edit_et_company_position = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_company_position, "field 'contact_edit_et_company_position'", EditText.class);
    target.contact_edit_et_email = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_email, "field 'contact_edit_et_email'", EditText.class);
    target.contact_edit_et_company_address = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_company_address, "field 'contact_edit_et_company_address'", EditText.class);
    target.contact_edit_et_country = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_country, "field 'contact_edit_et_country'", EditText.class);
    target.contact_edit_et_city = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_city, "field 'contact_edit_et_city'", EditText.class);
    target.contact_edit_et_personal_address = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_personal_address, "field 'contact_edit_et_personal_address'", EditText.class);
    target.contact_edit_et_postcode = Utils.findRequiredViewAsType(source, R.id.contact_edit_et_postcode, "field 'contact_edit_et_postcode'", EditText.class);
    target.contact_edit_root_advanced_options = Utils.findRequiredView(source, R.id.contact_edit_root_advanced_options, "field 'contact_edit_root_advanced_options'");
    // This view is both a field and a click target, so it is looked up once and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.contact_edit_tv_advanced_options, "field 'contact_edit_tv_advanced_options' and method 'onAdvancedOptionsClick'");
    target.contact_edit_tv_advanced_options = Utils.castView(view, R.id.contact_edit_tv_advanced_options, "field 'contact_edit_tv_advanced_options'", TextView.class);
    view2131362031 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap normally
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvancedOptionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_edit_iv_back, "method 'onBackClick'");
    view2131362023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_edit_iv_save, "method 'onSaveClick'");
    view2131362025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactEditActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views the activity was holding.
    target.contact_edit_root_phone = null;
    target.contact_edit_et_name = null;
    target.contact_edit_et_company = null;
    target.contact_edit_et_department = null;
    target.contact_edit_et_company_position = null;
    target.contact_edit_et_email = null;
    target.contact_edit_et_company_address = null;
    target.contact_edit_et_country = null;
    target.contact_edit_et_city = null;
    target.contact_edit_et_personal_address = null;
    target.contact_edit_et_postcode = null;
    target.contact_edit_root_advanced_options = null;
    target.contact_edit_tv_advanced_options = null;

    // The listeners are removed because each one captures target and would keep calling into the
    // activity after unbinding.
    view2131362031.setOnClickListener(null);
    view2131362031 = null;
    view2131362023.setOnClickListener(null);
    view2131362023 = null;
    view2131362025.setOnClickListener(null);
    view2131362025 = null;
  }
}
