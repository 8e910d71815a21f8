/*
 * Fills the three view fields of AccountAdapter.ViewHolder from a row's item view, and clears them
 * again on unbind.
 */
package com.gallarel.sipdex.contract.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;

public class AccountAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private AccountAdapter.ViewHolder target;

    @UiThread
    public AccountAdapter$ViewHolder_ViewBinding(AccountAdapter.ViewHolder target, View source)
    {
        this.target = target;

        // A missing id or a view of the wrong class throws IllegalStateException here, when the
        // holder is created, not when the row is bound.
        target.setting_tv_account_item_title = Utils.findRequiredViewAsType(source, R.id.setting_tv_account_item_title, "field 'setting_tv_account_item_title'", TextView.class);
        target.setting_switch_account_item_register = Utils.findRequiredViewAsType(source, R.id.setting_switch_account_item_register, "field 'setting_switch_account_item_register'", SwitchButton.class);
        // Untyped lookup: the status dot may be any View, although the adapter later casts its
        // background to GradientDrawable.
        target.setting_view_status = Utils.findRequiredView(source, R.id.setting_view_status, "field 'setting_view_status'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Clears the holder reference first, so a second unbind throws instead of running twice.
        AccountAdapter.ViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setting_tv_account_item_title = null;
        target.setting_switch_account_item_register = null;
        target.setting_view_status = null;
    }
}
