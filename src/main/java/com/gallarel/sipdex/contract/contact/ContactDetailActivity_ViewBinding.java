/*
 * Connects the contact detail layout to its activity. The constructor looks up each required view
 * by id under a root view and stores it in the activity's fields. It also attaches click listeners
 * that call the activity's handlers for email, audio call, video call, video conference,
 * line-number call, line-number edit, share and back. Views that carry a listener are also kept in
 * private fields so unbind can detach them. Build one instance per layout and call unbind once; a
 * second call throws.
 */
package com.gallarel.sipdex.contract.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.sipdex.R;

/**
 * The target reference marks the binding as live. unbind sets it to null, which is how a repeated
 * unbind is detected.
 */
public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  /**
   * Clickable views are held here, apart from the activity's fields, so unbind can clear each
   * listener. The back, share and line-number edit views are held only here, because the activity
   * gets no field for them.
   */
  private View contactTvEmailView;

  private View contactIvButtonAudioCallView;

  private View contactIvButtonVideoCallView;

  private View contactIvButtonEmailView;

  private View contactTvExtendLineNumberCallView;

  private View contactIvButtonVideoConferenceView;

  private View contactIvBackView;

  private View contactTvExtendShareContactView;

  private View contactTvExtendLineNumberCallEditView;

  /**
   * Uses the window's decor view as the search root, so each id may sit anywhere in the activity's
   * window.
   */
  @UiThread
  public ContactDetailActivity_ViewBinding(ContactDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source, and a typed lookup also throws if the
   * view has another class. The description string names the field or method in that error
   * message. Fields are filled in this order, so a failure partway leaves the earlier fields set
   * and the later ones null.
   */
  @UiThread
  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    // One scratch reference is reused for every view that needs both a field and a click listener.
    View view;
    target.contact_tv_family_name = Utils.findRequiredViewAsType(source, R.id.contact_tv_family_name, "field 'contact_tv_family_name'", TextView.class);
    target.contact_iv_family_name = Utils.findRequiredViewAsType(source, R.id.contact_iv_family_name, "field 'contact_iv_family_name'", ImageView.class);
    target.contact_tv_name = Utils.findRequiredViewAsType(source, R.id.contact_tv_name, "field 'contact_tv_name'", TextView.class);
    target.contact_root_sip_phone_number = Utils.findRequiredViewAsType(source, R.id.contact_root_sip_phone_number, "field 'contact_root_sip_phone_number'", LinearLayout.class);
    target.contact_root_phone_number = Utils.findRequiredViewAsType(source, R.id.contact_root_phone_number, "field 'contact_root_phone_number'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view class at this id is accepted.
    target.contact_root_email = Utils.findRequiredView(source, R.id.contact_root_email, "field 'contact_root_email'");
    // Found once as an untyped View and then cast, so the same instance serves as the activity
    // field, the held reference and the click source.
    view = Utils.findRequiredView(source, R.id.contact_tv_email, "field 'contact_tv_email' and method 'sendEmail'");
    target.contact_tv_email = Utils.castView(view, R.id.contact_tv_email, "field 'contact_tv_email'", TextView.class);
    contactTvEmailView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls sendEmail
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
    // The audio call icon gets a listener, but its label below is bound as a field only and does
    // not react to taps.
    view = Utils.findRequiredView(source, R.id.contact_iv_button_audio_call, "field 'contact_iv_button_audio_call' and method 'onAudioCallClick'");
    target.contact_iv_button_audio_call = Utils.castView(view, R.id.contact_iv_button_audio_call, "field 'contact_iv_button_audio_call'", ImageView.class);
    contactIvButtonAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioCallClick();
      }
    });
    target.contact_tv_button_audio_call = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_audio_call, "field 'contact_tv_button_audio_call'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contact_iv_button_video_call, "field 'contact_iv_button_video_call' and method 'onVideoCallClick'");
    target.contact_iv_button_video_call = Utils.castView(view, R.id.contact_iv_button_video_call, "field 'contact_iv_button_video_call'", ImageView.class);
    contactIvButtonVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallClick();
      }
    });
    target.contact_tv_button_video_call = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_video_call, "field 'contact_tv_button_video_call'", TextView.class);
    // The email icon and the email text both call sendEmail, so a tap on either behaves the same.
    view = Utils.findRequiredView(source, R.id.contact_iv_button_email, "field 'contact_iv_button_email' and method 'sendEmail'");
    target.contact_iv_button_email = Utils.castView(view, R.id.contact_iv_button_email, "field 'contact_iv_button_email'", ImageView.class);
    contactIvButtonEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
    target.contact_tv_button_email = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_email, "field 'contact_tv_button_email'", TextView.class);
    target.contact_tv_delete = Utils.findRequiredViewAsType(source, R.id.contact_tv_delete, "field 'contact_tv_delete'", TextView.class);
    target.contact_tv_no_info = Utils.findRequiredViewAsType(source, R.id.contact_tv_no_info, "field 'contact_tv_no_info'", TextView.class);
    // Bound untyped, like the email row, because the activity only needs it as a View.
    target.contact_root_extend_function = Utils.findRequiredView(source, R.id.contact_root_extend_function, "field 'contact_root_extend_function'");
    // A tap on the line-number call text calls onAddLineNumberSIPCall, while the separate edit
    // view below calls onEditLineNumberClick.
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_line_number_call, "field 'contact_tv_extend_line_number_call' and method 'onAddLineNumberSIPCall'");
    target.contact_tv_extend_line_number_call = Utils.castView(view, R.id.contact_tv_extend_line_number_call, "field 'contact_tv_extend_line_number_call'", TextView.class);
    contactTvExtendLineNumberCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLineNumberSIPCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_iv_button_video_conference, "field 'contact_iv_button_video_conference' and method 'onVideoConferenceClick'");
    target.contact_iv_button_video_conference = Utils.castView(view, R.id.contact_iv_button_video_conference, "field 'contact_iv_button_video_conference'", ImageView.class);
    contactIvButtonVideoConferenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoConferenceClick();
      }
    });
    target.contact_tv_button_video_conference = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_video_conference, "field 'contact_tv_button_video_conference'", TextView.class);
    // Listener only: the activity has no field for the back button, so contactIvBackView is the
    // only reference held.
    view = Utils.findRequiredView(source, R.id.contact_iv_back, "method 'onBackClick'");
    contactIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_share_contact, "method 'onShareContactClick'");
    contactTvExtendShareContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareContactClick();
      }
    });
    // Listener only, like back and share. The edit view is held here just so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_line_number_call_edit, "method 'onEditLineNumberClick'");
    contactTvExtendLineNumberCallEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLineNumberClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the rest of the method can still
    // reach the activity. The null check makes a second unbind fail here instead of reaching the
    // already cleared listener views.
    ContactDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor set in the activity, so none of these views can
    // be reached through it after unbind.
    target.contact_tv_family_name = null;
    target.contact_iv_family_name = null;
    target.contact_tv_name = null;
    target.contact_root_sip_phone_number = null;
    target.contact_root_phone_number = null;
    target.contact_root_email = null;
    target.contact_tv_email = null;
    target.contact_iv_button_audio_call = null;
    target.contact_tv_button_audio_call = null;
    target.contact_iv_button_video_call = null;
    target.contact_tv_button_video_call = null;
    target.contact_iv_button_email = null;
    target.contact_tv_button_email = null;
    target.contact_tv_delete = null;
    target.contact_tv_no_info = null;
    target.contact_root_extend_function = null;
    target.contact_tv_extend_line_number_call = null;
    target.contact_iv_button_video_conference = null;
    target.contact_tv_button_video_conference = null;

    // Listeners are removed before each reference is dropped. The anonymous listeners capture
    // target, so a view that kept one would keep the activity reachable.
    contactTvEmailView.setOnClickListener(null);
    contactTvEmailView = null;
    contactIvButtonAudioCallView.setOnClickListener(null);
    contactIvButtonAudioCallView = null;
    contactIvButtonVideoCallView.setOnClickListener(null);
    contactIvButtonVideoCallView = null;
    contactIvButtonEmailView.setOnClickListener(null);
    contactIvButtonEmailView = null;
    contactTvExtendLineNumberCallView.setOnClickListener(null);
    contactTvExtendLineNumberCallView = null;
    contactIvButtonVideoConferenceView.setOnClickListener(null);
    contactIvButtonVideoConferenceView = null;
    contactIvBackView.setOnClickListener(null);
    contactIvBackView = null;
    contactTvExtendShareContactView.setOnClickListener(null);
    contactTvExtendShareContactView = null;
    contactTvExtendLineNumberCallEditView.setOnClickListener(null);
    contactTvExtendLineNumberCallEditView = null;
  }
}
