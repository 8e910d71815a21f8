/*
 * Looks up the conference screen's views by id from a source view, stores them in the activity's
 * fields, and attaches debounced click listeners that call the activity's menu handlers. The
 * constructor does all binding in one pass and fails on the first missing view; unbind() reverses
 * it by nulling those fields and detaching each listener, after which the instance cannot be
 * reused.
 */
package com.gallarel.sipdex.contract.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

/**
 * Holds the views and click listeners wired into a VideoConferenceActivity so unbind() can detach
 * them again. One instance binds one target, once.
 */
public class VideoConferenceActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private VideoConferenceActivity target;

  /**
   * The six views that received listeners are kept here because unbind must detach their listeners
   * after the activity's fields have been nulled, and two of them, hang up and screen split, have
   * no activity field at all.
   */
  private View cameraMenuView;

  private View muteMenuView;

  private View muteAllMenuView;

  private View switchCameraMenuView;

  private View hangUpMenuView;

  private View screenSplitMenuView;

  @UiThread
  public VideoConferenceActivity_ViewBinding(VideoConferenceActivity target) {
    // Binds against the activity's decor view, so every id is searched for in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoConferenceActivity_ViewBinding(final VideoConferenceActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click method.
    View view;
    // Butter Knife's findRequiredViewAsType throws IllegalStateException quoting the description
    // string when the id is missing or the view has another type, so a layout lacking any of these
    // ids fails here at bind time.
    target.conference_tv_call_name = Utils.findRequiredViewAsType(source, R.id.conference_tv_call_name, "field 'conference_tv_call_name'", TextView.class);
    target.conference_tv_call_status = Utils.findRequiredViewAsType(source, R.id.conference_tv_call_status, "field 'conference_tv_call_status'", TextView.class);
    target.conference_root_bottom_menu = Utils.findRequiredView(source, R.id.conference_root_bottom_menu, "field 'conference_root_bottom_menu'");
    target.conference_root_top_menu = Utils.findRequiredView(source, R.id.conference_root_top_menu, "field 'conference_root_top_menu'");
    target.conference_tv_camera_disable = Utils.findRequiredViewAsType(source, R.id.conference_tv_camera_disable, "field 'conference_tv_camera_disable'", TextView.class);
    // The description names both the field and the method, so a missing view's error says which
    // bindings depend on it; castView then checks that same view as an ImageView.
    view = Utils.findRequiredView(source, R.id.conference_iv_camera_menu, "field 'conference_iv_camera_menu' and method 'onCameraMenuClick'");
    target.conference_iv_camera_menu = Utils.castView(view, R.id.conference_iv_camera_menu, "field 'conference_iv_camera_menu'", ImageView.class);
    cameraMenuView = view;
    // DebouncingOnClickListener ignores a click while an earlier click from any such listener is
    // still waiting to be re-enabled on the main thread, so two menu taps in the same frame run
    // only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraMenuClick();
      }
    });
    target.conference_tv_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_camera_menu, "field 'conference_tv_camera_menu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conference_iv_mute_menu, "field 'conference_iv_mute_menu' and method 'onMuteMenuClick'");
    target.conference_iv_mute_menu = Utils.castView(view, R.id.conference_iv_mute_menu, "field 'conference_iv_mute_menu'", ImageView.class);
    muteMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteMenuClick();
      }
    });
    target.conference_tv_mute_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_mute_menu, "field 'conference_tv_mute_menu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conference_iv_mute_all_menu, "field 'conference_iv_mute_all_menu' and method 'onMuteMenuAllClick'");
    target.conference_iv_mute_all_menu = Utils.castView(view, R.id.conference_iv_mute_all_menu, "field 'conference_iv_mute_all_menu'", ImageView.class);
    muteAllMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteMenuAllClick();
      }
    });
    target.conference_tv_mute_all_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_mute_all_menu, "field 'conference_tv_mute_all_menu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conference_iv_switch_camera_menu, "field 'conference_iv_switch_camera_menu' and method 'onSwitchCameraMenuClick'");
    target.conference_iv_switch_camera_menu = Utils.castView(view, R.id.conference_iv_switch_camera_menu, "field 'conference_iv_switch_camera_menu'", ImageView.class);
    switchCameraMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraMenuClick();
      }
    });
    target.conference_tv_switch_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_switch_camera_menu, "field 'conference_tv_switch_camera_menu'", TextView.class);
    // Both surfaces are bound as fields only; nothing here listens on them.
    target.conference_surface_view_remote = Utils.findRequiredViewAsType(source, R.id.conference_surface_view_remote, "field 'conference_surface_view_remote'", SurfaceView.class);
    target.conference_surface_view_local = Utils.findRequiredViewAsType(source, R.id.conference_surface_view_local, "field 'conference_surface_view_local'", SurfaceView.class);
    // Method-only binding: the view is not stored on the activity, so this field is the only
    // reference unbind can use.
    view = Utils.findRequiredView(source, R.id.conference_iv_hang_up_menu, "method 'onHangUpMenuClick'");
    hangUpMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangUpMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_iv_screen_split_menu, "method 'onScreenSplitClick'");
    screenSplitMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenSplitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoConferenceActivity target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so unbind can run only once even if a later step throws.
    this.target = null;

    // Nulling the activity's fields drops its hold on the view hierarchy; any activity code that
    // touches them afterwards sees null.
    target.conference_tv_call_name = null;
    target.conference_tv_call_status = null;
    target.conference_root_bottom_menu = null;
    target.conference_root_top_menu = null;
    target.conference_tv_camera_disable = null;
    target.conference_iv_camera_menu = null;
    target.conference_tv_camera_menu = null;
    target.conference_iv_mute_menu = null;
    target.conference_tv_mute_menu = null;
    target.conference_iv_mute_all_menu = null;
    target.conference_tv_mute_all_menu = null;
    target.conference_iv_switch_camera_menu = null;
    target.conference_tv_switch_camera_menu = null;
    target.conference_surface_view_remote = null;
    target.conference_surface_view_local = null;

    // Removing the listeners drops each view's reference back to the activity through the
    // anonymous listener classes.
    cameraMenuView.setOnClickListener(null);
    cameraMenuView = null;
    muteMenuView.setOnClickListener(null);
    muteMenuView = null;
    muteAllMenuView.setOnClickListener(null);
    muteAllMenuView = null;
    switchCameraMenuView.setOnClickListener(null);
    switchCameraMenuView = null;
    hangUpMenuView.setOnClickListener(null);
    hangUpMenuView = null;
    screenSplitMenuView.setOnClickListener(null);
    screenSplitMenuView = null;
  }
}
