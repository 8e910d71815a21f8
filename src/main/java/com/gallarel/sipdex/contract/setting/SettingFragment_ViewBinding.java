/*
 * Connects SettingFragment's view fields and click handlers to views found inside a given root
 * view, and later releases them. The constructor looks up each view by resource id, casts it when
 * the fragment field has a specific type, and stores it on the fragment. For each clickable view
 * it installs a DebouncingOnClickListener that calls a fragment method, and keeps that view in one
 * of its own fields. unbind must be called once after construction: it clears the fragment's
 * fields, removes every listener and drops the held views, and a second call throws.
 */
package com.gallarel.sipdex.contract.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled; unbind sets this to null, which is how a repeated unbind is
     * detected.
     */
    private SettingFragment target;

    /**
     * Each of these fields holds one view that got a click listener, so unbind can find it and
     * remove the listener.
     */
    private View view7f0a0269;
    private View view7f0a026a;
    private View view7f0a00a4;
    private View view7f0a03a3;
    private View view7f0a0086;
    private View view7f0a0093;
    private View view7f0a0091;
    private View view7f0a00a8;
    private View view7f0a0259;
    private View view7f0a008c;
    private View view7f0a03a4;

    /**
     * Every lookup uses a findRequired method, so a layout missing any of these ids makes
     * construction fail instead of leaving a field null. The quoted string names the field or
     * method, for that failure message.
     */
    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        target.setting_tv_title = Utils.findRequiredViewAsType(source, R.id.setting_tv_title, "field 'setting_tv_title'", TextView.class);
        target.setting_root_main_menu = Utils.findRequiredView(source, R.id.setting_root_main_menu, "field 'setting_root_main_menu'");
        target.setting_root_account_menu = Utils.findRequiredView(source, R.id.setting_root_account_menu, "field 'setting_root_account_menu'");
        target.setting_root_call_menu = Utils.findRequiredView(source, R.id.setting_root_call_menu, "field 'setting_root_call_menu'");
        target.setting_root_app_menu = Utils.findRequiredView(source, R.id.setting_root_app_menu, "field 'setting_root_app_menu'");
        // setting_iv_back is both a field and a click target. The view is fetched once, cast to
        // ImageView for the field, and also kept in view7f0a0269 for unbind.
        view = Utils.findRequiredView(source, R.id.setting_iv_back, "field 'setting_iv_back' and method 'onClickBack'");
        target.setting_iv_back = Utils.castView(view, R.id.setting_iv_back, "field 'setting_iv_back'", ImageView.class);
        view7f0a0269 = view;
        // The debouncing wrapper filters out rapid repeated taps before onClickBack runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_iv_add_account, "field 'setting_iv_add_account' and method 'onAddAccountClick'");
        target.setting_iv_add_account = Utils.castView(view, R.id.setting_iv_add_account, "field 'setting_iv_add_account'", ImageView.class);
        view7f0a026a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddAccountClick();
            }
        });
        target.setting_recycler_view_account = Utils.findRequiredViewAsType(source, R.id.setting_recycler_view_account, "field 'setting_recycler_view_account'", RecyclerView.class);
        target.setting_tv_app_version = Utils.findRequiredViewAsType(source, R.id.setting_tv_app_version, "field 'setting_tv_app_version'", TextView.class);
        target.setting_tv_app_desc = Utils.findRequiredViewAsType(source, R.id.setting_tv_app_desc, "field 'setting_tv_app_desc'", TextView.class);
        // The handler passes the clicked view p0, unlike most handlers here. onSwitchDndClick is
        // also bound to setting_call_dnd below, so it can receive either view.
        view = Utils.findRequiredView(source, R.id.setting_switch_call_dnd, "field 'dndSwitchButton' and method 'onSwitchDndClick'");
        target.dndSwitchButton = Utils.castView(view, R.id.setting_switch_call_dnd, "field 'dndSwitchButton'", SwitchButton.class);
        view7f0a00a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchDndClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_switch_push_dnd, "field 'pushSwitchButton' and method 'openPush'");
        target.pushSwitchButton = Utils.castView(view, R.id.setting_switch_push_dnd, "field 'pushSwitchButton'", SwitchButton.class);
        view7f0a03a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openPush();
            }
        });
        target.dndTimeTextView = Utils.findRequiredViewAsType(source, R.id.setting_root_call_dnd_setting_time, "field 'dndTimeTextView'", TextView.class);
        target.dndTimeDescTextView = Utils.findRequiredViewAsType(source, R.id.setting_root_call_dnd_setting_time_desc, "field 'dndTimeDescTextView'", TextView.class);
        // From here on the views are bound only for clicks. The fragment has no field for them, so
        // only the view fields in this class keep them.
        view = Utils.findRequiredView(source, R.id.setting_root_sip_menu_item, "method 'onClickSIPMenu'");
        view7f0a0086 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSIPMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_root_account_menu_item, "method 'onClickAccountMenu'");
        view7f0a0093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAccountMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_root_call_menu_item, "method 'onClickCallMenu'");
        view7f0a0091 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCallMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_root_app_menu_item, "method 'onClickAppMenu'");
        view7f0a00a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAppMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_main_move_call, "method 'onMoveCallClick'");
        view7f0a0259 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoveCallClick();
            }
        });
        // This is the second route into onSwitchDndClick; here p0 is the setting_call_dnd view
        // rather than the switch.
        view = Utils.findRequiredView(source, R.id.setting_call_dnd, "method 'onSwitchDndClick'");
        view7f0a008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchDndClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_root_call_dnd_setting, "method 'gotoDndSetting'");
        view7f0a03a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoDndSetting();
            }
        });
    }

    /**
     * target is read into a local first, so the null check and the clearing act on the same value.
     * The exception on a second call shows the bindings were already released.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these means the fragment holds no views after unbind; fragment code that
        // touches these fields afterwards will see null.
        target.setting_tv_title = null;
        target.setting_root_main_menu = null;
        target.setting_root_account_menu = null;
        target.setting_root_call_menu = null;
        target.setting_root_app_menu = null;
        target.setting_iv_back = null;
        target.setting_iv_add_account = null;
        target.setting_recycler_view_account = null;
        target.setting_tv_app_version = null;
        target.setting_tv_app_desc = null;
        target.dndSwitchButton = null;
        target.pushSwitchButton = null;
        target.dndTimeTextView = null;
        target.dndTimeDescTextView = null;

        // Each listener is removed before its view is dropped, because the anonymous listeners
        // capture target and would otherwise keep the fragment reachable from the view tree.
        view7f0a0269.setOnClickListener(null);
        view7f0a0269 = null;
        view7f0a026a.setOnClickListener(null);
        view7f0a026a = null;
        view7f0a00a4.setOnClickListener(null);
        view7f0a00a4 = null;
        view7f0a03a3.setOnClickListener(null);
        view7f0a03a3 = null;
        view7f0a0086.setOnClickListener(null);
        view7f0a0086 = null;
        view7f0a0093.setOnClickListener(null);
        view7f0a0093 = null;
        view7f0a0091.setOnClickListener(null);
        view7f0a0091 = null;
        view7f0a00a8.setOnClickListener(null);
        view7f0a00a8 = null;
        view7f0a0259.setOnClickListener(null);
        view7f0a0259 = null;
        view7f0a008c.setOnClickListener(null);
        view7f0a008c = null;
        view7f0a03a4.setOnClickListener(null);
        view7f0a03a4 = null;
    }
}
