/*
 * Connects the do-not-disturb screen's views to the fields and handlers of a DndSettingActivity,
 * and later takes those connections apart. The constructor looks up each required view by id,
 * stores the typed ones in the target's fields, and keeps every clickable view in a private field.
 * Each of those gets a debouncing listener that forwards the click to the target. unbind clears
 * the target's fields, removes every listener and drops the stored views; it works once, and a
 * second call throws.
 */
package com.gallarel.sipdex.contract.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;

/**
 * Binds the do-not-disturb screen's switches, time rows and buttons to a DndSettingActivity. The
 * switch and its row call the same handler with the clicked view.
 */
public class DndSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null once unbind has run, which is how a repeated unbind
   * is detected.
   */
  private DndSettingActivity target;

  /**
   * Each view field below is kept only so unbind can remove that view's click listener.
   */
  private View dndSettingSwitchAllView;

  private View dndSettingAllView;

  private View dndSettingSwitchTimeView;

  private View dndSettingTimeView;

  private View dndSettingStartBgView;

  private View dndSettingEndBgView;

  private View dndSettingSaveView;

  private View dndSettingBackView;

  @UiThread
  public DndSettingActivity_ViewBinding(DndSettingActivity target) {
    // The window's decor view is the root that is searched, so every id must be inside the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DndSettingActivity_ViewBinding(final DndSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method so the failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.dnd_setting_switch_all, "field 'allSwitchButton' and method 'onSwitchAllClick'");
    // castView checks that the view is a SwitchButton and throws with the field description
    // otherwise.
    target.allSwitchButton = Utils.castView(view, R.id.dnd_setting_switch_all, "field 'allSwitchButton'", SwitchButton.class);
    dndSettingSwitchAllView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dnd_setting_switch_time, "field 'timeSwitchButton' and method 'onSwitchTimeClick'");
    target.timeSwitchButton = Utils.castView(view, R.id.dnd_setting_switch_time, "field 'timeSwitchButton'", SwitchButton.class);
    dndSettingSwitchTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    // Only assigned, with no listener, so unbind clears just the target's field for it.
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.dnd_setting_start_number, "field 'startTimeTextView'", TextView.class);
    // The start and end rows both call onTimeClick; the view passed in is the only thing that
    // tells the two calls apart.
    view = Utils.findRequiredView(source, R.id.dnd_setting_start_bg, "field 'startView' and method 'onTimeClick'");
    target.startView = view;
    dndSettingStartBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick(p0);
      }
    });
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.dnd_setting_end_number, "field 'endTimeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dnd_setting_end_bg, "field 'endView' and method 'onTimeClick'");
    target.endView = view;
    dndSettingEndBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick(p0);
      }
    });
    // The whole row and the switch both call onSwitchAllClick, so that handler can receive either
    // of two different views.
    view = Utils.findRequiredView(source, R.id.dnd_setting_all, "method 'onSwitchAllClick'");
    dndSettingAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dnd_setting_time, "method 'onSwitchTimeClick'");
    dndSettingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    // Save and back call handlers that take no view.
    view = Utils.findRequiredView(source, R.id.dnd_setting_save, "method 'onSaveClick'");
    dndSettingSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dnd_setting_back, "method 'onBackClick'");
    dndSettingBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DndSettingActivity target = this.target;
    // On a second unbind the target is already null, so this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so the check above fails on any later call.
    this.target = null;

    // Clears the target's view fields so the activity no longer holds views bound here.
    target.allSwitchButton = null;
    target.timeSwitchButton = null;
    target.startTimeTextView = null;
    target.startView = null;
    target.endTimeTextView = null;
    target.endView = null;

    // Removing each listener drops the reference from the view back to the target.
    dndSettingSwitchAllView.setOnClickListener(null);
    dndSettingSwitchAllView = null;
    dndSettingSwitchTimeView.setOnClickListener(null);
    dndSettingSwitchTimeView = null;
    dndSettingStartBgView.setOnClickListener(null);
    dndSettingStartBgView = null;
    dndSettingEndBgView.setOnClickListener(null);
    dndSettingEndBgView = null;
    dndSettingAllView.setOnClickListener(null);
    dndSettingAllView = null;
    dndSettingTimeView.setOnClickListener(null);
    dndSettingTimeView = null;
    dndSettingSaveView.setOnClickListener(null);
    dndSettingSaveView = null;
    dndSettingBackView.setOnClickListener(null);
    dndSettingBackView = null;
  }
}
