/*
 * Drives the in-call screen for one audio call, incoming or outgoing as the intent extras say.
 * initView either places the outgoing call or shows the answer/hang-up panel and rings. Button
 * handlers flip local toggle flags for mute, speaker, dial pad and hold, and pass each change to
 * the presenter or SIPModel. Call-state and call-time callbacks redraw the status line, start or
 * stop the looping ring tone, and close the screen after disconnect. The close flag keeps the
 * hang-up timeout from finishing a screen already marked closed by the disconnect path or
 * onDestroy.
 */
package com.gallarel.sipdex.contract.call;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.gallarel.sipdex.sip.SIPModel;

import java.io.IOException;

public class AudioCallActivity extends BaseActivity<AudioCallPresenter> {

    public final static String AUDIO_CALL_NUMBER = "audio_call_number";
    public final static String AUDIO_CALL_INCOMING = "audio_call_incoming";

    @BindView(R.id.call_iv_mute) ViewGroup call_iv_mute;
    @BindView(R.id.call_iv_hf) ViewGroup call_iv_hf;
    @BindView(R.id.call_iv_hold) ViewGroup call_iv_hold;
    @BindView(R.id.call_tv_status) TextView call_tv_status;
    @BindView(R.id.call_root) View call_root;
    @BindView(R.id.call_iv_button_bg) ViewGroup call_button_bg_view;
    @BindView(R.id.call_iv_keyboard_bg) ViewGroup call_keyboard_bg;
    @BindView(R.id.call_root_answer_hangup) View call_root_answer_hangup;
    @BindView(R.id.call_iv_mute_button) ImageView call_iv_mute_button;
    @BindView(R.id.call_iv_mute_text) TextView call_iv_mute_text;
    @BindView(R.id.call_iv_hf_button) ImageView call_iv_hf_button;
    @BindView(R.id.call_iv_hf_text) TextView call_iv_hf_text;
    @BindView(R.id.call_iv_hold_button) ImageView call_iv_hold_button;
    @BindView(R.id.call_iv_hold_text) TextView call_iv_hold_text;
    @BindView(R.id.call_iv_answer) ImageView call_iv_answer;
    @BindView(R.id.call_iv_hangup) ImageView call_iv_hangup;
    @BindView(R.id.call_tv_name) TextView call_tv_name;

    private String mNumber;
    private boolean incoming;
    /**
     * Each toggle flag mirrors what its button shows; play180Ring selects which ring tone playRing
     * loads, and close marks the screen as closing or closed.
     */
    private boolean muteStatus = false, dialpadStatus = false, hfStatus = false, isHold = false, play180Ring = false, close = false;
    /**
     * Non-null only while a ring tone is loaded; playRing and stopRing both use that as their
     * guard.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    protected void initView() {
        mNumber = getIntent().getStringExtra(AUDIO_CALL_NUMBER);
        incoming = getIntent().getBooleanExtra(AUDIO_CALL_INCOMING, false);
        // An outgoing call is placed only when SIPModel has no current call, so opening this
        // screen during a call attaches to that call instead of dialling again.
        if (!(SIPModel.getSIP(this).getCurrentCall() != null || incoming)) {
            SIPModel.getSIP(this).audioCall(mNumber);
        }
        if (incoming) {
            call_button_bg_view.setVisibility(View.GONE);
            call_root_answer_hangup.setVisibility(View.VISIBLE);
            call_tv_status.setText(R.string.call_status_text_incoming);
            call_tv_name.setText(mPresenter.getCurrentCallName() == null ? "" : mPresenter.getCurrentCallName());
            playRing();
        } else {
            // An outgoing call rings nothing yet. The flag makes a later ALERTING state play
            // R.raw.ring, while an incoming call, with the flag still false, has already played
            // R.raw.iphone above.
            play180Ring = true;
        }
    }

    private void playRing() {
        // Returns early if a player exists, so repeated ALERTING events do not start a second
        // tone.
        if (null != mediaPlayer) return;
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor fd;
        if (play180Ring) {
            fd = getResources().openRawResourceFd(R.raw.ring);
        } else {
            fd = getResources().openRawResourceFd(R.raw.iphone);
        }
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // MediaPlayer lets the descriptor be closed once setDataSource returns; the looping
            // tone then plays until stopRing.
            fd.close();
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRing() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Nulling the field reopens playRing's guard, and calling stopRing with no player does
        // nothing.
        mediaPlayer = null;
    }

    @OnClick({R.id.call_iv_number_pound_key, R.id.call_iv_number_0, R.id.call_iv_number_1, R.id.call_iv_number_2, R.id.call_iv_number_3,
            R.id.call_iv_number_4, R.id.call_iv_number_5, R.id.call_iv_number_6, R.id.call_iv_number_7, R.id.call_iv_number_8,
            R.id.call_iv_number_9, R.id.call_iv_number_asterisk})
    public void onNumberClick(View view) {
        // Every bound view id has a case, so key ends up one character and charAt(0) is the DTMF
        // tone sent; the asterisk button, for example, sends '*'.
        String key = "";
        switch (view.getId()) {
            case R.id.call_iv_number_0:
                key = "0";
                break;
            case R.id.call_iv_number_1:
                key = "1";
                break;
            case R.id.call_iv_number_2:
                key = "2";
                break;
            case R.id.call_iv_number_3:
                key = "3";
                break;
            case R.id.call_iv_number_4:
                key = "4";
                break;
            case R.id.call_iv_number_5:
                key = "5";
                break;
            case R.id.call_iv_number_6:
                key = "6";
                break;
            case R.id.call_iv_number_7:
                key = "7";
                break;
            case R.id.call_iv_number_8:
                key = "8";
                break;
            case R.id.call_iv_number_9:
                key = "9";
                break;
            case R.id.call_iv_number_asterisk:
                key = "*";
                break;
            case R.id.call_iv_number_pound_key:
                key = "#";
                break;
        }
        mPresenter.sendDTMF(key.charAt(0));
    }

    @OnClick(R.id.call_iv_mute)
    public void onMuteClick() {
        // The flag is flipped before it is sent, so muteStatus true means the presenter was told
        // to mute; the blue icon and text mark the on state, white marks off.
        if (muteStatus) {
            muteStatus = false;
            mPresenter.setMute(muteStatus);
            call_iv_mute_button.setImageResource(R.drawable.call_mute);
            call_iv_mute_text.setTextColor(Color.WHITE);
        } else {
            muteStatus = true;
            mPresenter.setMute(muteStatus);
            call_iv_mute_button.setImageResource(R.drawable.call_mute_s);
            call_iv_mute_text.setTextColor(Color.rgb(21, 126, 251));
        }
    }

    @OnClick({R.id.call_iv_dialpad, R.id.call_iv_show_keyboard})
    public void onDialpadClick() {
        // The dial-pad and show-keyboard buttons both toggle this one flag, swapping the control
        // panel for the keypad and back.
        if (dialpadStatus) {
            dialpadStatus = false;
            call_button_bg_view.setVisibility(View.VISIBLE);
            call_keyboard_bg.setVisibility(View.GONE);
        } else {
            dialpadStatus = true;
            call_button_bg_view.setVisibility(View.GONE);
            call_keyboard_bg.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.call_iv_hf)
    public void onHFClick() {
        // Same pattern as mute: the new speaker state goes to the presenter, with blue for on and
        // white for off.
        if (hfStatus) {
            hfStatus = false;
            mPresenter.setHF(hfStatus);
            call_iv_hf_button.setImageResource(R.drawable.call_speaker);
            call_iv_hf_text.setTextColor(Color.WHITE);
        } else {
            hfStatus = true;
            mPresenter.setHF(hfStatus);
            call_iv_hf_button.setImageResource(R.drawable.call_speaker_s);
            call_iv_hf_text.setTextColor(Color.rgb(21, 126, 251));
        }
    }

    @OnClick({R.id.call_iv_hangup, R.id.call_iv_hangup_1, R.id.call_iv_hangup_2})
    public void onHangupClick() {
        // The ring stops first, so declining an incoming call goes silent before the hang-up is
        // sent.
        stopRing();
        mPresenter.hangup();
        // close the screen if the call has not ended on its own within 5 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A close already set by DISCONNECTED or onDestroy makes this delayed task do
                // nothing.
                if (close) return;
                close = true;
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Marks the screen closed so that a hang-up timeout still pending after destruction skips
        // its finish.
        close = true;
        super.onDestroy();

    }

    @OnClick(R.id.call_iv_answer)
    public void onAnswerClick() {
        stopRing();
        mPresenter.answer();
        call_root_answer_hangup.setVisibility(View.GONE);
        call_button_bg_view.setVisibility(View.VISIBLE);
    }

    void onInternalCallStateChanged(ISIP.CallStateListener.CallState callState, Bundle args) {
        Log.d("SipCall", "[AudioCallActivity]onInternalCallStateChanged " + callState);
        // States are handled one by one; ACTIVE leaves the status text alone, and
        // onCallTimeChanged then fills it with the running call time.
        switch (callState) {
            case INCOMING:
                call_tv_status.setText(R.string.call_status_text_incoming);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case DIALING:
                call_iv_answer.setVisibility(View.GONE);
                call_tv_status.setText(R.string.call_status_text_dialing);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case ALERTING:
                call_iv_answer.setVisibility(View.GONE);
                // For an outgoing call play180Ring is true, so R.raw.ring starts here; playRing's
                // guard ignores repeats.
                playRing();
                call_tv_status.setText(R.string.call_status_text_alerting);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case CONNECTING:
                // CONNECTING and each later state stop the ring tone; stopRing does nothing when
                // no tone plays.
                stopRing();
                call_tv_status.setText(R.string.call_status_text_connecting);
                break;
            case ACTIVE:
                stopRing();
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case DISCONNECTING:
                stopRing();
                call_tv_status.setText(R.string.call_status_text_disconnecting);
                break;
            case DISCONNECTED:
                stopRing();
                call_tv_status.setText(R.string.call_status_text_disconnected);
                // Setting close before the delayed finish makes any pending hang-up timeout skip
                // its own finish.
                close = true;
                // The disconnected status is drawn and stays a second before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            // Only a short Snackbar is shown; the call screen and its flags stay as they were.
            case TRANSFERFAILE:
                Snackbar.make(getWindow().getDecorView(), R.string.call_status_text_transfer_faile, Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    void onCallTimeChanged(int time) {
        // The update is posted to the UI thread, so this callback may come from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                call_tv_status.setText(SIPCallManager.formatCallTime(time));
            }
        });
    }

    @OnClick(R.id.call_iv_hold)
    public void handleHold() {
        // Unlike mute and speaker, hold goes straight to SIPModel rather than the presenter; the
        // flag flips first, so it holds the state just requested.
        isHold = !isHold;
        SIPModel.getSIP(this).hold(isHold);
        if (isHold) {
            call_iv_hold_button.setImageResource(R.drawable.call_hold_s);
            call_iv_hold_text.setTextColor(Color.rgb(21, 126, 251));
        } else {
            call_iv_hold_button.setImageResource(R.drawable.call_hold);
            call_iv_hold_text.setTextColor(Color.WHITE);
        }
    }

    @OnClick(R.id.call_iv_forwarding)
    public void onFrowardingClick() {
        startActivity(new Intent(this, ForwardingActivity.class));
    }

}
