/*
 * Connects AccountActivity's layout to the activity. The constructor looks up each required view
 * by id and stores it in the matching activity field. It also attaches click listeners that
 * forward to the activity's no-argument handler methods. Every view that carries a listener is
 * kept in this object's own fields, so unbind can later detach each listener, clear the activity's
 * view fields and drop the activity reference. Binding has to run on the UI thread once the layout
 * is in place, and unbind can run only once, because a second call throws.
 */
package com.gallarel.sipdex.contract.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;

public class AccountActivity_ViewBinding implements Unbinder
{
    /**
     * Activity that receives the views and clicks; it becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    private AccountActivity target;

    /**
     * Views that hold a click listener, kept only so unbind can remove each one; apart from the
     * delete and advanced-options views, none of them is stored on the activity.
     */
    private View deleteView;
    private View advancedOptionsView;
    private View saveView;
    private View backView;
    private View defaultRegisterView;
    private View transportView;
    private View answerModeView;
    private View audioCodesView;
    private View videoCodesView;
    private View ptimeView;
    private View mediaEncView;
    private View mediaNatView;
    private View rtpKeepView;
    private View sipNatView;
    private View dtmfView;

    /**
     * Uses the window's decor view as the search root, so every id in the activity's content view
     * can be found; calling this before the content view is set makes the first required lookup
     * throw.
     */
    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException, naming the quoted field or method, if the id is
     * absent from source. The typed lookups also throw if the view is of another class, so a
     * layout change that drops or retypes one of these ids fails here instead of later as a null
     * field.
     */
    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source)
    {
        this.target = target;

        // Reused for every view that gets a listener; each value is copied into its own field
        // before the variable is overwritten.
        View view;
        target.account_tv_title = Utils.findRequiredViewAsType(source, R.id.account_tv_title, "field 'account_tv_title'", TextView.class);                // 标题
        target.account_et_alias = Utils.findRequiredViewAsType(source, R.id.account_et_alias, "field 'account_et_alias'", EditText.class);                // 账号别名
        target.account_et_username = Utils.findRequiredViewAsType(source, R.id.account_et_username, "field 'account_et_username'", EditText.class);      // 账号用户名
        target.account_et_password = Utils.findRequiredViewAsType(source, R.id.account_et_password, "field 'account_et_password'", EditText.class);      // 账号密码
        target.account_et_domain = Utils.findRequiredViewAsType(source, R.id.account_et_domain, "field 'account_et_domain'", EditText.class);             // 域名
        // Found as a plain View first because it serves both a field and a click handler; castView
        // then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.account_tv_delete, "field 'account_tv_delete' and method 'onDeleteClick'");
        target.account_tv_delete = Utils.castView(view, R.id.account_tv_delete, "field 'account_tv_delete'", TextView.class);   // 删除
        deleteView = view;
        // Debounced listeners share one enabled flag, so a click that arrives before the main
        // thread runs the re-enabling task is dropped, whichever of these views it hits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onDeleteClick();
            }
        });

        // Plain View lookups, with no type check, for containers the activity holds only as View.
        target.account_root = Utils.findRequiredView(source, R.id.account_root, "field 'account_root'");
        target.account_root_advanced_options = Utils.findRequiredView(source, R.id.account_root_advanced_options, "field 'account_root_advanced_options'");
        // The advanced-options trigger is stored on the activity as a plain View, so its layout
        // element may be of any view class.
        view = Utils.findRequiredView(source, R.id.account_tv_advanced_options, "field 'account_tv_advanced_options' and method 'onAdvancedOptionsClick'");
        target.account_tv_advanced_options = view;        // 高级选项
        advancedOptionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onAdvancedOptionsClick();
            }
        });

        target.account_info_bg = Utils.findRequiredView(source, R.id.account_info_bg, "field 'account_info_bg'");
        target.account_switch_default_register = Utils.findRequiredViewAsType(source, R.id.account_switch_default_register, "field 'account_switch_default_register'", SwitchButton.class);            // 默认注册
        target.account_tv_transport = Utils.findRequiredViewAsType(source, R.id.account_tv_transport, "field 'account_tv_transport'", TextView.class);          // 网络连接方式
        target.account_tv_answer_mode = Utils.findRequiredViewAsType(source, R.id.account_tv_answer_mode, "field 'account_tv_answer_mode'", TextView.class);     // 接听方式
        target.account_tv_audio_codes = Utils.findRequiredViewAsType(source, R.id.account_tv_audio_codes, "field 'account_tv_audio_codes'", TextView.class);   // 音频编码
        target.account_tv_video_codes = Utils.findRequiredViewAsType(source, R.id.account_tv_video_codes, "field 'account_tv_video_codes'", TextView.class);   // 视频编码
        target.account_tv_ptime = Utils.findRequiredViewAsType(source, R.id.account_tv_ptime, "field 'account_tv_ptime'", TextView.class);                       // 采样时间

        target.account_tv_mediaenc = Utils.findRequiredViewAsType(source, R.id.account_tv_mediaenc, "field 'account_tv_mediaenc'", TextView.class);             // 媒体加密
        target.account_tv_medianat = Utils.findRequiredViewAsType(source, R.id.account_tv_medianat, "field 'account_tv_medianat'", TextView.class);             // 媒体穿越
        target.account_et_outbound = Utils.findRequiredViewAsType(source, R.id.account_et_outbound, "field 'account_et_outbound'", EditText.class);             // 外呼代理
        target.account_et_outbound2 = Utils.findRequiredViewAsType(source, R.id.account_et_outbound2, "field 'account_et_outbound2'", EditText.class);           // 外呼代理2
        target.account_et_regint = Utils.findRequiredViewAsType(source, R.id.account_et_regint, "field 'account_et_regint'", EditText.class);                   // 注册时间
        target.account_et_pubint = Utils.findRequiredViewAsType(source, R.id.account_et_pubint, "field 'account_et_pubint'", EditText.class);                   // 发布时间
        target.account_et_regq = Utils.findRequiredViewAsType(source, R.id.account_et_regq, "field 'account_et_regq'", EditText.class);                         // 注册质量
        target.account_tv_rtpkeep = Utils.findRequiredViewAsType(source, R.id.account_tv_rtpkeep, "field 'account_tv_rtpkeep'", TextView.class);                 // RTP保持
        target.account_tv_sipnat = Utils.findRequiredViewAsType(source, R.id.account_tv_sipnat, "field 'account_tv_sipnat'", TextView.class);                     // SIP穿越
        target.account_et_stunuser = Utils.findRequiredViewAsType(source, R.id.account_et_stunuser, "field 'account_et_stunuser'", EditText.class);               // Stun用户名
        target.account_et_stunpass = Utils.findRequiredViewAsType(source, R.id.account_et_stunpass, "field 'account_et_stunpass'", EditText.class);               // Stun密码
        target.account_et_stunserver = Utils.findRequiredViewAsType(source, R.id.account_et_stunserver, "field 'account_et_stunserver'", EditText.class);         // Stun服务器
        // The id name differs from the field name here, so renaming either one in the layout or in
        // the activity has to keep this pairing.
        target.account_dtmf = Utils.findRequiredViewAsType(source, R.id.setting_account_dtmf_text, "field 'account_dtmf'", TextView.class);

        // Views from here on are bound only for clicks: they are looked up, given a listener and
        // remembered in this object, but no activity field receives them.
        view = Utils.findRequiredView(source, R.id.account_iv_save, "method 'onSaveClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onSaveClick();
            }
        });

        // Handlers take no view argument, so the activity cannot tell which view fired; that is
        // why each clickable row needs its own handler method.
        view = Utils.findRequiredView(source, R.id.account_iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onBackClick();
            }
        });

        // The listener goes on account_root_default_register, a separate id from the
        // account_switch_default_register SwitchButton, so the switch's own checked changes are
        // not reported through onDefaultRegisterClick.
        view = Utils.findRequiredView(source, R.id.account_root_default_register, "method 'onDefaultRegisterClick'");
        defaultRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onDefaultRegisterClick();
            }
        });

        // Like the rows below, this only forwards a no-argument callback; the matching value
        // TextViews bound earlier, such as account_tv_transport, are separate ids and get no
        // listener of their own.
        view = Utils.findRequiredView(source, R.id.account_root_transport, "method 'onTransportClick'");
        transportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onTransportClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_answer_mode, "method 'onAnswerModeClick'");
        answerModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onAnswerModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_audio_codes, "method 'onAudioCodesClick'");
        audioCodesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onAudioCodesClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_video_codes, "method 'onVideoCodesClick'");
        videoCodesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onVideoCodesClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_ptime, "method 'onPTimeClick'");
        ptimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onPTimeClick();
            }
        });

        // Each anonymous listener captures the constructor parameter target rather than reading
        // this.target, which is why that parameter is declared final.
        view = Utils.findRequiredView(source, R.id.account_root_mediaenc, "method 'onMediaEncClick'");
        mediaEncView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onMediaEncClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_medianat, "method 'onMediaNatClick'");
        mediaNatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onMediaNatClick();
            }
        });

        // Every listener registered here needs a matching pair of lines in unbind, so adding a row
        // means adding its field, its binding and its cleanup together.
        view = Utils.findRequiredView(source, R.id.account_root_rtpkeep, "method 'onRTPKeepClick'");
        rtpKeepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onRTPKeepClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.account_root_sipnat, "method 'onSIPNatClick'");
        sipNatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onSIPNatClick();
            }
        });

        // The DTMF row's value view was bound above under setting_account_dtmf_text, while its
        // click target uses account_root_dtmf.
        view = Utils.findRequiredView(source, R.id.account_root_dtmf, "method 'onDtmfClick'");
        dtmfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onDtmfClick();
            }
        });
    }

    /**
     * Marked CallSuper so a subclass that overrides unbind still runs this cleanup.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        // Reads and clears the reference first, so a second call finds null and throws instead of
        // touching views that are already cleared.
        AccountActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The views stay reachable through the activity until these fields are cleared; afterwards
        // every one of these fields on the activity reads null.
        target.account_tv_title = null;
        target.account_et_alias = null;
        target.account_et_username = null;
        target.account_et_password = null;
        target.account_et_domain = null;
        target.account_tv_delete = null;
        target.account_root = null;
        target.account_root_advanced_options = null;
        target.account_tv_advanced_options = null;
        target.account_info_bg = null;
        target.account_switch_default_register = null;
        target.account_tv_transport = null;
        target.account_tv_answer_mode = null;
        target.account_tv_audio_codes = null;
        target.account_tv_video_codes = null;
        target.account_tv_ptime = null;
        target.account_tv_mediaenc = null;
        target.account_tv_medianat = null;
        target.account_et_outbound = null;
        target.account_et_outbound2 = null;
        target.account_et_regint = null;
        target.account_et_pubint = null;
        target.account_et_regq = null;
        target.account_tv_rtpkeep = null;
        target.account_tv_sipnat = null;
        target.account_et_stunuser = null;
        target.account_et_stunpass = null;
        target.account_et_stunserver = null;
        target.account_dtmf = null;

        // The listeners reach the activity through the captured target, so removing them cuts that
        // link from the view tree back to the activity; each field is then nulled.
        deleteView.setOnClickListener(null);
        deleteView = null;
        advancedOptionsView.setOnClickListener(null);
        advancedOptionsView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
        defaultRegisterView.setOnClickListener(null);
        defaultRegisterView = null;
        transportView.setOnClickListener(null);
        transportView = null;
        answerModeView.setOnClickListener(null);
        answerModeView = null;
        audioCodesView.setOnClickListener(null);
        audioCodesView = null;
        videoCodesView.setOnClickListener(null);
        videoCodesView = null;
        ptimeView.setOnClickListener(null);
        ptimeView = null;
        mediaEncView.setOnClickListener(null);
        mediaEncView = null;
        mediaNatView.setOnClickListener(null);
        mediaNatView = null;
        rtpKeepView.setOnClickListener(null);
        rtpKeepView = null;
        sipNatView.setOnClickListener(null);
        sipNatView = null;
        dtmfView.setOnClickListener(null);
        dtmfView = null;
    }
}
