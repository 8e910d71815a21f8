/*
 * Binds VideoCallActivity's view fields and click handlers to views found under a root view, and
 * later releases them. The constructor looks up each view by id and stores it in the activity's
 * field. For the five clickable views it also keeps its own reference and installs a listener that
 * forwards to an activity method. unbind nulls the same fields and detaches those listeners. The
 * constructor must run first, and unbind may succeed only once.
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
 * The five clickable views are held here because two of them (hang-up and switch camera) have no
 * field on the activity, yet unbind must still reach every one to detach its listener.
 */
public class VideoCallActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it has already
   * run.
   */
  private VideoCallActivity target;

  private View answerView;

  private View hangUpWhenAnswerView;

  private View muteView;

  private View hangUpView;

  private View switchCameraView;

  @UiThread
  public VideoCallActivity_ViewBinding(VideoCallActivity target) {
    // The window's decor view is the search root, so any id inside the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCallActivity_ViewBinding(final VideoCallActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent under source or the view is not of the given
    // type; the quoted text names the member in that error.
    target.video_call_surface_view_remote = Utils.findRequiredViewAsType(source, R.id.video_call_surface_view_remote, "field 'video_call_surface_view_remote'", SurfaceView.class);
    target.video_call_surface_view_local = Utils.findRequiredViewAsType(source, R.id.video_call_surface_view_local, "field 'video_call_surface_view_local'", SurfaceView.class);
    target.video_call_root_view_cover = Utils.findRequiredView(source, R.id.video_call_root_view_cover, "field 'video_call_root_view_cover'");
    target.video_call_root_answer_hangup = Utils.findRequiredView(source, R.id.video_call_root_answer_hangup, "field 'video_call_root_answer_hangup'");
    // The description names both a field and a method because this one view is stored on the
    // activity and also wired to onAnswerClick.
    view = Utils.findRequiredView(source, R.id.video_call_iv_answer, "field 'video_call_iv_answer' and method 'onAnswerClick'");
    target.video_call_iv_answer = Utils.castView(view, R.id.video_call_iv_answer, "field 'video_call_iv_answer'", ImageView.class);
    answerView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it is re-enabled on the main
    // looper, so a quick double tap calls onAnswerClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerClick();
      }
    });
    target.video_call_root_function_btn = Utils.findRequiredView(source, R.id.video_call_root_function_btn, "field 'video_call_root_function_btn'");
    // This view and video_call_iv_hang_up both route to onHangupClick; this one is also stored as
    // a plain View, with no cast.
    view = Utils.findRequiredView(source, R.id.video_call_iv_hang_up_when_answer, "field 'video_call_iv_hang_up_when_answer' and method 'onHangupClick'");
    target.video_call_iv_hang_up_when_answer = view;
    hangUpWhenAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_iv_mute, "field 'video_call_iv_mute' and method 'onMuteClick'");
    target.video_call_iv_mute = Utils.castView(view, R.id.video_call_iv_mute, "field 'video_call_iv_mute'", ImageView.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteClick();
      }
    });
    target.video_call_tv_status = Utils.findRequiredViewAsType(source, R.id.video_call_tv_status, "field 'video_call_tv_status'", TextView.class);
    target.video_call_tv_name = Utils.findRequiredViewAsType(source, R.id.video_call_tv_name, "field 'video_call_tv_name'", TextView.class);
    // Wired only to a method, so nothing is written to the activity; the local reference is kept
    // solely so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.video_call_iv_hang_up, "method 'onHangupClick'");
    hangUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_iv_switch_camera, "method 'onSwitchCamera'");
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCallActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once bindings are released.
    target.video_call_surface_view_remote = null;
    target.video_call_surface_view_local = null;
    target.video_call_root_view_cover = null;
    target.video_call_root_answer_hangup = null;
    target.video_call_iv_answer = null;
    target.video_call_root_function_btn = null;
    target.video_call_iv_hang_up_when_answer = null;
    target.video_call_iv_mute = null;
    target.video_call_tv_status = null;
    target.video_call_tv_name = null;

    // Each listener is an anonymous class that captures target, so clearing it stops clicks from
    // reaching the activity after unbind and stops the views from keeping it reachable.
    answerView.setOnClickListener(null);
    answerView = null;
    hangUpWhenAnswerView.setOnClickListener(null);
    hangUpWhenAnswerView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    hangUpView.setOnClickListener(null);
    hangUpView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
