/*
 * Edits one SIP account in a form. A sticky AccountEvent arrives on the main thread once the
 * activity registers with EventBus in onStart. It either fills defaults for a new account or loads
 * an existing one into the fields. Choice-style options live in two parallel maps keyed by the
 * KEY_ constants: one holds the stored value, the other the label shown, and each option dialog
 * updates both maps and the label together. Text fields are read only on save, where the form is
 * validated, copied into an Account with empty optional fields as null, passed to the presenter,
 * and then registered or removed from the SIP layer depending on the default-register switch.
 * Except for DTMF, each option's values and labels come from two resource arrays read in parallel,
 * so index i of one must match index i of the other.
 */
package com.gallarel.sipdex.contract.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.CommonUtils;
import com.gallarel.sipdex.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mPresenter, used here to save, register and delete accounts, comes from BaseActivity typed to
 * AccountPresenter.
 */
public class AccountActivity extends BaseActivity<AccountPresenter>
{
	/**
	 * Keys into mAdvancedValueMap and mAdvancedTextMap, and case labels in isAdvancedOptionsEdit.
	 * Transport, answer mode and the audio and video codec entries are read with equals or
	 * contains by their dialogs and on save, so their values must be non-null before those run.
	 */
	private static final String KEY_TRANSPORT="key_transport";
	private static final String KEY_ANSWER_MODE="key_answer_mode";
	private static final String KEY_AUDIO_CODES="key_audio_codes";
	private static final String KEY_VIDEO_CODES="key_video_codes";
	private static final String KEY_PTIME="key_ptime";
	private static final String KEY_MEDIAENC="key_mediaenc";
	private static final String KEY_MEDIANAT="key_medianat";
	private static final String KEY_RTPKEEP="key_rtpkeep";
	private static final String KEY_DTMF="key_dtmf";
	private static final String KEY_SIPNAT="key_sipnat";

	/**
	 * These keys name text fields and appear only as case labels in isAdvancedOptionsEdit, never
	 * as map keys.
	 */
	private static final String KEY_REGINT="key_regint";
	private static final String KEY_REGQ="key_regq";
	private static final String KEY_PUBINT="key_pubint";
	private static final String KEY_STUNUSER="key_stunuser";
	private static final String KEY_STUNPASS="key_stunpass";
	private static final String KEY_STUNSERVER="key_stunserver";
	
	/**
	 * Like the keys above, the alias and outbound keys serve only as case labels in
	 * isAdvancedOptionsEdit.
	 */
	private static final String KEY_ALIAS="key_alias";
	
	private static final String KEY_OUTBOUND="key_outbound";
	private static final String KEY_OUTBOUND2="key_outbound2";

	/**
	 * Root of the form; it anchors every Snackbar and supplies the window token for hiding the
	 * keyboard on save.
	 */
	@BindView(R.id.account_root)
	View account_root;
	@BindView(R.id.account_et_alias)
	EditText account_et_alias;
	@BindView(R.id.account_et_username)
	EditText account_et_username;
	@BindView(R.id.account_et_password)
	EditText account_et_password;
	@BindView(R.id.account_et_domain)
	EditText account_et_domain;
	/**
	 * Mirrors Account.isDefaultRegister; on save it decides between registering the account and
	 * removing it from the SIP layer.
	 */
	@BindView(R.id.account_switch_default_register)
	SwitchButton account_switch_default_register;
	
	/**
	 * Option labels show text from mAdvancedTextMap; the value that is actually saved lives in
	 * mAdvancedValueMap under the same key.
	 */
	@BindView(R.id.account_tv_answer_mode)
	TextView account_tv_answer_mode;
	@BindView(R.id.account_tv_audio_codes)
	TextView account_tv_audio_codes;
	@BindView(R.id.account_tv_video_codes)
	TextView account_tv_video_codes;
	@BindView(R.id.account_tv_transport)
	TextView account_tv_transport;
	@BindView(R.id.account_tv_ptime)
	TextView account_tv_ptime;
	@BindView(R.id.account_tv_mediaenc)
	TextView account_tv_mediaenc;
	@BindView(R.id.account_tv_medianat)
	TextView account_tv_medianat;
	@BindView(R.id.account_tv_rtpkeep)
	TextView account_tv_rtpkeep;
	@BindView(R.id.account_tv_sipnat)
	TextView account_tv_sipnat;
	/**
	 * Free-text advanced fields: an empty field is saved as null, and a null stored value leaves
	 * the field untouched when loading.
	 */
	@BindView(R.id.account_et_outbound)
	EditText account_et_outbound;
	@BindView(R.id.account_et_outbound2)
	EditText account_et_outbound2;
	@BindView(R.id.account_et_regint)
	EditText account_et_regint;
	@BindView(R.id.account_et_regq)
	EditText account_et_regq;
	@BindView(R.id.account_et_pubint)
	EditText account_et_pubint;
	@BindView(R.id.account_et_stunuser)
	EditText account_et_stunuser;
	@BindView(R.id.account_et_stunpass)
	EditText account_et_stunpass;
	@BindView(R.id.account_et_stunserver)
	EditText account_et_stunserver;
	
	/**
	 * Entry row that, when tapped, collapses and reveals account_root_advanced_options; it is
	 * hidden outright when an existing account is opened.
	 */
	@BindView(R.id.account_tv_advanced_options)
	View account_tv_advanced_options;
	@BindView(R.id.account_root_advanced_options)
	View account_root_advanced_options;
	@BindView(R.id.account_tv_title)
	TextView account_tv_title;
	@BindView(R.id.account_tv_delete)
	TextView account_tv_delete;
	@BindView(R.id.account_info_bg)
	View account_info_bg;
	/**
	 * The DTMF label doubles as the DTMF state: onSaveClick and onDtmfClick read the type back
	 * from its text, with empty text read as RFC2833.
	 */
	@BindView(R.id.setting_account_dtmf_text)
	TextView account_dtmf;
	
	/**
	 * Set from each delivered AccountEvent; true selects the defaults, the confirm-on-back rule
	 * and a fresh Account on save.
	 */
	private boolean addNewAccount=false;
	/**
	 * Account being edited; null on the create path until onSaveClick builds one, so code that can
	 * run before save must check for null, as the DTMF handlers do.
	 */
	private Account mAccount;
	/**
	 * Stored option values that are written to the Account on save; a key never put reads as null,
	 * and that null is saved as is.
	 */
	private HashMap<String,String> mAdvancedValueMap=new HashMap<>();
	/**
	 * Display labels matching mAdvancedValueMap key for key; they are only used to set the option
	 * labels.
	 */
	private HashMap<String,String> mAdvancedTextMap=new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Starts with the advanced panel collapsed; the edit path of onAccountEvent shows it and hides
	 * the entry row instead.
	 */
	@Override
	protected void initView()
	{
		account_root_advanced_options.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_account;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fills the form from the event. The create path puts default value and label pairs for
	 * transport, answer mode, and audio and video codecs into both maps, while the nullable
	 * options stay absent and so save as null unless chosen. The edit path copies every account
	 * field into the form and turns each stored option value into its label by finding its index
	 * in that option's value array.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void onAccountEvent(AccountEvent event)
	{
		addNewAccount=event.create;
		if (addNewAccount) 
		{
			// Removed here too, so coming back to this screen does not reset the chosen options.
			EventBus.getDefault().removeStickyEvent(event);
			account_tv_title.setText(R.string.setting_account_add_new_account);
			account_tv_delete.setVisibility(View.GONE);
			// The default value must appear in the transport value array for onTransportClick to
			// preselect it; otherwise that dialog opens with index 0 checked.
			mAdvancedValueMap.put(KEY_TRANSPORT,getString(R.string.config_sip_transport_default_value));
			mAdvancedTextMap.put(KEY_TRANSPORT,getString(R.string.config_sip_transport_default_text));
			account_tv_transport.setText(mAdvancedTextMap.get(KEY_TRANSPORT));

			mAdvancedValueMap.put(KEY_ANSWER_MODE,getString(R.string.config_sip_answer_mode_default_value));
			mAdvancedTextMap.put(KEY_ANSWER_MODE,getString(R.string.config_sip_answer_mode_default_text));
			account_tv_answer_mode.setText(mAdvancedTextMap.get(KEY_ANSWER_MODE));
			
			mAdvancedValueMap.put(KEY_AUDIO_CODES,getString(R.string.config_sip_audio_codes_default_value));
			mAdvancedTextMap.put(KEY_AUDIO_CODES,getString(R.string.config_sip_audio_codes_default_text));
			account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));
			
			mAdvancedValueMap.put(KEY_VIDEO_CODES,getString(R.string.config_sip_video_codes_default_value));
			mAdvancedTextMap.put(KEY_VIDEO_CODES,getString(R.string.config_sip_video_codes_default_text));
			account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));
			
			// On the first create event mAccount is still null, so the DTMF label is left
			// unchanged, and an empty label is read as RFC2833 later.
			if (mAccount!=null)
				account_dtmf.setText(mAccount.getDtmfType());
		}
		else
		{
			// An existing account opens with the advanced panel already expanded and no entry row
			// to tap.
			account_info_bg.setVisibility(View.GONE);
			account_root_advanced_options.setVisibility(View.VISIBLE);
			account_tv_advanced_options.setVisibility(View.GONE);
			
			// The sticky event is removed, so a later screen does not receive the same account
			// again.
			mAccount=event.getAccount();
			EventBus.getDefault().removeStickyEvent(event);

			// The title prefers the alias and falls back to the username; with no alias the alias
			// field stays empty, which saves back as null.
			if (mAccount.getAlias()!=null) {
				account_tv_title.setText(mAccount.getAlias());
				account_et_alias.setText(mAccount.getAlias());
			}
			else
				account_tv_title.setText(mAccount.getUsername());
			
			account_et_username.setText(mAccount.getUsername());
			account_et_password.setText(mAccount.getPassword());
			account_et_domain.setText(mAccount.getDomain());
			account_switch_default_register.setCheckedImmediatelyNoEvent(mAccount.isDefaultRegister());
			
			mAdvancedValueMap.put(KEY_TRANSPORT, mAccount.getTransport());
			String[] tsp_value_array=getResources().getStringArray(R.array.config_sip_transport_value_array);
			String[] tsp_text_array=getResources().getStringArray(R.array.config_sip_transport_text_array);
			// The first matching index wins. With no match, the label keeps whatever the text map
			// held before, which is null on a fresh screen.
			for (int i=0;i<tsp_value_array.length;i++)
			{
				if (tsp_value_array[i].equals(mAccount.getTransport())) 
				{
					mAdvancedTextMap.put(KEY_TRANSPORT, tsp_text_array[i]);
					break;
				}
			}
			account_tv_transport.setText(mAdvancedTextMap.get(KEY_TRANSPORT));
			
			mAdvancedValueMap.put(KEY_ANSWER_MODE, mAccount.getAnswerMode());
			String[] answer_mode_value_array=getResources().getStringArray(R.array.config_sip_answer_mode_value_array);
			String[] answer_mode_text_array=getResources().getStringArray(R.array.config_sip_answer_mode_text_array);
			// Unlike the transport loop this one has no break, so if a value appears twice the
			// last matching label wins.
			for (int i=0;i<answer_mode_value_array.length;i++)
			{
				if (answer_mode_value_array[i].equals(mAccount.getAnswerMode())) 
					 mAdvancedTextMap.put(KEY_ANSWER_MODE,answer_mode_text_array[i]);
			}
			account_tv_answer_mode.setText(mAdvancedTextMap.get(KEY_ANSWER_MODE));
			
			mAdvancedValueMap.put(KEY_AUDIO_CODES, mAccount.getAudioCodes());
			String[] audio_codes_value_array=getResources().getStringArray(R.array.config_sip_audio_codes_value_array);
			String[] audio_codes_text_array=getResources().getStringArray(R.array.config_sip_audio_codes_text_array);
			// Builds the label by testing each known value as a substring of the stored list.
			// Example: value array [A, B, C] with labels [a, b, c] and stored "A,C" produces
			// "a;c;", and the trailing semicolon is then dropped.
			StringBuilder temp_audio_codes=new StringBuilder();
			for (int i=0;i<audio_codes_value_array.length;i++)
			{
				// getAudioCodes must be non-null here, unlike the video codecs below, which are
				// null-checked.
				if (mAccount.getAudioCodes().contains(audio_codes_value_array[i])) {
					temp_audio_codes.append(audio_codes_text_array[i]);
					temp_audio_codes.append(";");
				}
			}
			// The guard keeps deleteCharAt from running on an empty builder when no value matched.
			if (temp_audio_codes.length() > 0)
				temp_audio_codes.deleteCharAt(temp_audio_codes.length()-1);
			mAdvancedTextMap.put(KEY_AUDIO_CODES, temp_audio_codes.toString());
			account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));
			
			mAdvancedValueMap.put(KEY_VIDEO_CODES, mAccount.getVideoCodes());
			String[] video_codes_value_array=getResources().getStringArray(R.array.config_sip_video_codes_value_array);
			String[] video_codes_text_array=getResources().getStringArray(R.array.config_sip_video_codes_text_array);
			StringBuilder temp_video_codes=new StringBuilder();
			for (int i=0;i<video_codes_value_array.length;i++)
			{
				// A null video codec list yields an empty label instead of failing.
				if (mAccount.getVideoCodes() != null && mAccount.getVideoCodes().contains(video_codes_value_array[i])) {
					temp_video_codes.append(video_codes_text_array[i]);
					temp_video_codes.append(";");
				}
			}
			if (temp_video_codes.length() > 0)
				temp_video_codes.deleteCharAt(temp_video_codes.length()-1);
			mAdvancedTextMap.put(KEY_VIDEO_CODES, temp_video_codes.toString());
			account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));

			// Each nullable option enters the maps only when the account has it, so a null stays
			// absent and onSaveClick writes null back.
			if (mAccount.getpTime()!=null) 
			{
				mAdvancedValueMap.put(KEY_PTIME, mAccount.getpTime());
				String[] ptime_value_array=getResources().getStringArray(R.array.config_sip_ptime_value_array);
				String[] ptime_text_array=getResources().getStringArray(R.array.config_sip_ptime_text_array);
				for (int i=0;i<ptime_value_array.length;i++)
				{
					if (ptime_value_array[i].equals(mAccount.getpTime())) 
						 mAdvancedTextMap.put(KEY_PTIME,ptime_text_array[i]);
				}
				account_tv_ptime.setText(mAdvancedTextMap.get(KEY_PTIME));
			}

			if (mAccount.getMediaEnc()!=null) 
			{
				mAdvancedValueMap.put(KEY_MEDIAENC, mAccount.getMediaEnc());
				String[] mediaenc_value_array=getResources().getStringArray(R.array.config_sip_mediaenc_value_array);
				String[] mediaenc_text_array=getResources().getStringArray(R.array.config_sip_mediaenc_text_array);
				for (int i=0;i<mediaenc_value_array.length;i++)
				{
					if (mediaenc_value_array[i].equals(mAccount.getMediaEnc())) 
						 mAdvancedTextMap.put(KEY_MEDIAENC,mediaenc_text_array[i]);
				}
				account_tv_mediaenc.setText(mAdvancedTextMap.get(KEY_MEDIAENC));
			}

			if (mAccount.getMediaNat()!=null) 
			{
				mAdvancedValueMap.put(KEY_MEDIANAT, mAccount.getMediaNat());
				String[] medianat_value_array=getResources().getStringArray(R.array.config_sip_medianat_value_array);
				String[] medianat_text_array=getResources().getStringArray(R.array.config_sip_medianat_text_array);
				for (int i=0;i<medianat_value_array.length;i++)
				{
					if (medianat_value_array[i].equals(mAccount.getMediaNat())) 
						 mAdvancedTextMap.put(KEY_MEDIANAT,medianat_text_array[i]);
				}
				account_tv_medianat.setText(mAdvancedTextMap.get(KEY_MEDIANAT));
			}

			if (mAccount.getRtpKeep()!=null) 
			{
				mAdvancedValueMap.put(KEY_RTPKEEP, mAccount.getRtpKeep());
				String[] rtpkeep_value_array=getResources().getStringArray(R.array.config_sip_rtpkeep_value_array);
				String[] rtpkeep_text_array=getResources().getStringArray(R.array.config_sip_rtpkeep_text_array);
				for (int i=0;i<rtpkeep_value_array.length;i++)
				{
					if (rtpkeep_value_array[i].equals(mAccount.getRtpKeep())) 
						mAdvancedTextMap.put(KEY_RTPKEEP,rtpkeep_text_array[i]);
				}
				account_tv_rtpkeep.setText(mAdvancedTextMap.get(KEY_RTPKEEP));
			}

			if (mAccount.getSipNat()!=null) 
			{
				mAdvancedValueMap.put(KEY_SIPNAT, mAccount.getSipNat());
				String[] sipnat_value_array=getResources().getStringArray(R.array.config_sip_sipnat_value_array);
				String[] sipnat_text_array=getResources().getStringArray(R.array.config_sip_sipnat_text_array);
				for (int i=0;i<sipnat_value_array.length;i++)
				{
					if (sipnat_value_array[i].equals(mAccount.getSipNat())) 
						 mAdvancedTextMap.put(KEY_SIPNAT,sipnat_text_array[i]);
				}
				account_tv_sipnat.setText(mAdvancedTextMap.get(KEY_SIPNAT));
			}
			
			// Null text values leave their fields as they are; an empty field is saved back as
			// null.
			if (mAccount.getOutbound()!=null) 
				account_et_outbound.setText(mAccount.getOutbound());
			if (mAccount.getOutbound2()!=null) 
				account_et_outbound2.setText(mAccount.getOutbound2());
			if (mAccount.getRegInt()!=null)
				account_et_regint.setText(mAccount.getRegInt());
			if (mAccount.getPubInt()!=null)
				account_et_pubint.setText(mAccount.getPubInt());
			if (mAccount.getRegQ()!=null)
				account_et_regq.setText(mAccount.getRegQ());
			if (mAccount.getStunUser()!=null) 
				account_et_stunuser.setText(mAccount.getStunUser());
			if (mAccount.getStunPass()!=null) 
				account_et_stunpass.setText(mAccount.getStunPass());
			if (mAccount.getStunServer()!=null) 
				account_et_stunserver.setText(mAccount.getStunServer());
			account_dtmf.setText(mAccount.getDtmfType());
			// onSaveClick takes the DTMF type from the label, so this map entry serves only the
			// comparison in isAdvancedOptionsEdit.
			mAdvancedValueMap.put(KEY_DTMF, mAccount.getDtmfType());
		}
	}

	/**
	 * Validates the required fields in order (username, password, domain), stops at the first
	 * empty one with its own Snackbar, and saves nothing in that case. Otherwise it copies the
	 * form into the Account and hands it to the presenter before closing. The edit path updates
	 * the loaded Account in place; the create path builds a new one.
	 */
	@OnClick(R.id.account_btn_save)
	public void onSaveClick()
	{
		InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The form's root gives the window token, since no view may have focus.
		imm.hideSoftInputFromWindow(account_root.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		if (account_et_username.getText().toString().isEmpty()) 
		{
			Snackbar.make(account_root, R.string.setting_account_snack_toast_username_empty, Snackbar.LENGTH_SHORT).show();
			return;
		}
		if (account_et_password.getText().toString().isEmpty()) 
		{
			Snackbar.make(account_root, R.string.setting_account_snack_toast_password_empty, Snackbar.LENGTH_SHORT).show();
			return;
		}
		if (account_et_domain.getText().toString().isEmpty()) 
		{
			Snackbar.make(account_root, R.string.setting_account_snack_toast_domain_empty, Snackbar.LENGTH_SHORT).show();
			return;
		}
		if (addNewAccount) 
			mAccount=new Account();
		
		// Optional text fields store null instead of an empty string; the advanced text fields
		// below follow the same rule.
		mAccount.setAlias(account_et_alias.getText().toString().isEmpty()?null:account_et_alias.getText().toString());
		mAccount.setUsername(account_et_username.getText().toString());
		mAccount.setPassword(account_et_password.getText().toString());
		mAccount.setDomain(account_et_domain.getText().toString());
		mAccount.setDefaultRegister(account_switch_default_register.isChecked());
		// Choice options come from the value map; a key never set, such as an unchosen ptime on a
		// new account, yields null.
		mAccount.setTransport(mAdvancedValueMap.get(KEY_TRANSPORT));
		mAccount.setAnswerMode(mAdvancedValueMap.get(KEY_ANSWER_MODE));
		mAccount.setAudioCodes(mAdvancedValueMap.get(KEY_AUDIO_CODES));
		String [] audioValueArray=getResources().getStringArray(R.array.config_sip_audio_codes_value_array);
		boolean audioCodeChecked[]=new boolean[audioValueArray.length];
		// Every known audio codec is switched on or off for this account's uuid, by substring
		// match against the stored list, so the SIP layer receives the full set and not just the
		// enabled entries.
		for (int i = 0; i<audioValueArray.length; i++) 
		{
			if (mAdvancedValueMap.get(KEY_AUDIO_CODES).contains(audioValueArray[i])) 
				SIPModel.getSIP(this).switchAudioCode(mAccount.getUuid(), audioValueArray[i], true);
			else 
				SIPModel.getSIP(this).switchAudioCode(mAccount.getUuid(), audioValueArray[i], false);
		}
		mAccount.setVideoCodes(mAdvancedValueMap.get(KEY_VIDEO_CODES));
		mAccount.setpTime(mAdvancedValueMap.get(KEY_PTIME));
		mAccount.setMediaEnc(mAdvancedValueMap.get(KEY_MEDIAENC));
		mAccount.setMediaNat(mAdvancedValueMap.get(KEY_MEDIANAT));
		mAccount.setRtpKeep(mAdvancedValueMap.get(KEY_RTPKEEP));
		mAccount.setSipNat(mAdvancedValueMap.get(KEY_SIPNAT));
		mAccount.setOutbound(account_et_outbound.getText().toString().isEmpty()?null:account_et_outbound.getText().toString());
		mAccount.setOutbound2(account_et_outbound2.getText().toString().isEmpty()?null:account_et_outbound2.getText().toString());
		mAccount.setRegInt(account_et_regint.getText().toString().isEmpty()?null:account_et_regint.getText().toString());
		mAccount.setRegQ(account_et_regq.getText().toString().isEmpty()?null:account_et_regq.getText().toString());
		mAccount.setPubInt(account_et_pubint.getText().toString().isEmpty()?null:account_et_pubint.getText().toString());
		mAccount.setStunUser(account_et_stunuser.getText().toString().isEmpty()?null:account_et_stunuser.getText().toString());
		mAccount.setStunPass(account_et_stunpass.getText().toString().isEmpty()?null:account_et_stunpass.getText().toString());
		mAccount.setStunServer(account_et_stunserver.getText().toString().isEmpty()?null:account_et_stunserver.getText().toString());
		// An empty DTMF label, possible on the create path, saves as RFC2833, the same default
		// onDtmfClick reads.
		mAccount.setDtmfType(account_dtmf.getText().toString().isEmpty()?"RFC2833":account_dtmf.getText().toString());
		// Saving comes before registration or removal, so the account is stored whichever branch
		// follows.
		mPresenter.saveAccount(mAccount);
		if (mAccount.isDefaultRegister())
			mPresenter.registerAccount(mAccount);
		else 
		{
			// Removal uses the uuid before it is cleared; clearing it afterwards leaves this
			// Account without a reference to the SIP entry just removed.
			SIPModel.getSIP(this).removeAccount(mAccount.getUuid());
			mAccount.setUuid(null);
		}
		finish();
	}
	
	/**
	 * System back goes through the same check as the back button, so a new account with typed data
	 * asks for confirmation either way.
	 */
	@Override
	public void onBackPressed()
	{
		onBackClick();
	}

	@OnClick(R.id.account_btn_back)
	public void onBackClick()
	{
		// Only a new account with any of username, password or domain typed asks before leaving.
		// An existing account closes at once, dropping unsaved edits except a DTMF change, which
		// onDtmfClick has already saved.
		if (addNewAccount) 
		{
			if (account_et_username.getText().toString().isEmpty()&&account_et_password.getText().toString().isEmpty()&&account_et_domain.getText().toString().isEmpty()) 
				finish();
			else 
				showBackConfirmDialog();
		}
		else
			finish();
	}

	/**
	 * The delete button is hidden on the create path, so mAccount is the loaded account when this
	 * runs. OK deletes through the presenter and closes the screen; Cancel only dismisses the
	 * dialog.
	 */
	@OnClick(R.id.account_tv_delete)
	public void onDeleteClick()
	{
		new AlertDialog.Builder(AccountActivity.this)
		.setMessage(R.string.setting_account_dialog_delete_confirm)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
				mPresenter.deleteAccount(mAccount);
				finish();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	/**
	 * Reports whether the form differs from the loaded account for one key, so mAccount must be
	 * non-null. Transport, answer mode and the codecs call equals on the account value, which must
	 * be non-null. The nullable options treat two nulls as unchanged and one null as changed. Text
	 * fields treat a null stored value as unchanged only while the field is empty: stored outbound
	 * null with field "" gives false, and with field "x" gives true. Unknown keys return false.
	 */
	private boolean isAdvancedOptionsEdit(String key_word) 
	{
		switch (key_word)
		{
			case KEY_TRANSPORT:
			{
				if (mAccount.getTransport().equals(mAdvancedValueMap.get(KEY_TRANSPORT))) 
					return false;
				return true;
			}
			case KEY_ANSWER_MODE:
			{
				if (mAccount.getAnswerMode().equals(mAdvancedValueMap.get(KEY_ANSWER_MODE))) 
					return false;
				return true;
			}
			case KEY_AUDIO_CODES:
			{
				if (mAccount.getAudioCodes().equals(mAdvancedValueMap.get(KEY_AUDIO_CODES))) 
					return false;
				return true;
			}
			case KEY_VIDEO_CODES:
			{
				if (mAccount.getVideoCodes().equals(mAdvancedValueMap.get(KEY_VIDEO_CODES))) 
					return false;
				return true;
			}
			case KEY_PTIME:
			{
				if (mAccount.getpTime()==null&&mAdvancedValueMap.get(KEY_PTIME)==null) 
					return false;
				if (mAccount.getpTime()==null||mAdvancedValueMap.get(KEY_PTIME)==null) 
					return true;
				if (mAccount.getpTime().equals(mAdvancedValueMap.get(KEY_PTIME))) 
					return false;
				return true;
			}
			case KEY_MEDIAENC:
			{
				if (mAccount.getMediaEnc()==null&&mAdvancedValueMap.get(KEY_MEDIAENC)==null) 
					return false;
				if (mAccount.getMediaEnc()==null||mAdvancedValueMap.get(KEY_MEDIAENC)==null) 
					return true;
				if (mAccount.getMediaEnc().equals(mAdvancedValueMap.get(KEY_MEDIAENC))) 
					return false;
				return true;
			}
			case KEY_MEDIANAT:
			{
				if (mAccount.getMediaNat()==null&&mAdvancedValueMap.get(KEY_MEDIANAT)==null) 
					return false;
				if (mAccount.getMediaNat()==null||mAdvancedValueMap.get(KEY_MEDIANAT)==null) 
					return true;
				if (mAccount.getMediaNat().equals(mAdvancedValueMap.get(KEY_MEDIANAT))) 
					return false;
				return true;
			}
			case KEY_RTPKEEP:
			{
				if (mAccount.getRtpKeep()==null&&mAdvancedValueMap.get(KEY_RTPKEEP)==null) 
					return false;
				if (mAccount.getRtpKeep()==null||mAdvancedValueMap.get(KEY_RTPKEEP)==null) 
					return true;
				if (mAccount.getRtpKeep().equals(mAdvancedValueMap.get(KEY_RTPKEEP))) 
					return false;
				return true;
			}
			case KEY_SIPNAT:
			{
				if (mAccount.getSipNat()==null&&mAdvancedValueMap.get(KEY_SIPNAT)==null) 
					return false;
				if (mAccount.getSipNat()==null||mAdvancedValueMap.get(KEY_SIPNAT)==null) 
					return true;
				if (mAccount.getSipNat().equals(mAdvancedValueMap.get(KEY_SIPNAT))) 
					return false;
				return true;
			}
			case KEY_OUTBOUND:
			{
				if (mAccount.getOutbound()==null) 
					return !account_et_outbound.getText().toString().isEmpty();
				return !mAccount.getOutbound().equals(account_et_outbound.getText().toString());
			}
			case KEY_OUTBOUND2:
			{
				if (mAccount.getOutbound2()==null) 
					return !account_et_outbound2.getText().toString().isEmpty();
				return !mAccount.getOutbound2().equals(account_et_outbound2.getText().toString());
			}
			case KEY_REGINT:
			{
				if (mAccount.getRegInt()==null) 
					return !account_et_regint.getText().toString().isEmpty();
				return !mAccount.getRegInt().equals(account_et_regint.getText().toString());
			}
			case KEY_REGQ:
			{
				if (mAccount.getRegQ()==null) 
					return !account_et_regq.getText().toString().isEmpty();
				return !mAccount.getRegQ().equals(account_et_regq.getText().toString());
			}
			case KEY_PUBINT:
			{
				if (mAccount.getPubInt()==null) 
					return !account_et_pubint.getText().toString().isEmpty();
				return !mAccount.getPubInt().equals(account_et_pubint.getText().toString());
			}
			case KEY_STUNUSER:
			{
				if (mAccount.getStunUser()==null) 
					return !account_et_stunuser.getText().toString().isEmpty();
				return !mAccount.getStunUser().equals(account_et_stunuser.getText().toString());
			}
			case KEY_STUNPASS:
			{
				if (mAccount.getStunPass()==null) 
					return !account_et_stunpass.getText().toString().isEmpty();
				return !mAccount.getStunPass().equals(account_et_stunpass.getText().toString());
			}
			case KEY_STUNSERVER:
			{
				if (mAccount.getStunServer()==null) 
					return !account_et_stunserver.getText().toString().isEmpty();
				return !mAccount.getStunServer().equals(account_et_stunserver.getText().toString());
			}
			case KEY_ALIAS:
			{
				if (mAccount.getAlias()==null) 
					return !account_et_alias.getText().toString().isEmpty();
				return !mAccount.getAlias().equals(account_et_alias.getText().toString());
			}
			// Compares against the DTMF entry put in the value map at load time, not against the
			// current label.
			case KEY_DTMF:
			{
				return !mAccount.getDtmfType().equals(mAdvancedValueMap.get(KEY_DTMF));
			}
			default:
				return false;
		}
	}
	
	/**
	 * Confirms discarding a new account's typed data; OK closes the screen, Cancel keeps the form
	 * open.
	 */
	private void showBackConfirmDialog() 
	{
		new AlertDialog.Builder(AccountActivity.this)
		.setMessage(R.string.setting_account_dialog_back_confirm)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
			}
		})
		.create().show();
	}

	/**
	 * Tapping the row flips the switch, so the whole row acts as the toggle.
	 */
	@OnClick(R.id.account_btn_default_register)
	public void onDefaultRegisterClick()
	{
		account_switch_default_register.setChecked(!account_switch_default_register.isChecked());
	}

	/**
	 * Runs two animations in sequence. The entry row shrinks from its measured height to 0 over
	 * 200 ms, then its end listener hides it and starts the 800 ms panel expansion. Both update
	 * listeners cast layout params to LinearLayout.LayoutParams, so both views must sit directly
	 * in a LinearLayout.
	 */
	@OnClick(R.id.account_tv_advanced_options)
	public void onAdvancedOptionsClick()
	{
		// Collapse the "advanced options" entry first, then expand the options panel
		final int advanced_entry_height=CommonUtils.getGoneViewSize(account_tv_advanced_options)[1];
		// The target height is index 1 of what CommonUtils.getGoneViewSize returns for the panel,
		// taken before either animation starts.
		final ValueAnimator options_open_animator=ValueAnimator.ofInt(0,CommonUtils.getGoneViewSize(account_root_advanced_options)[1])
															   .setDuration(800);
		options_open_animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Height drops to 0 before the panel becomes visible, so it never shows at full
				// size for a frame before the first update.
				account_root_advanced_options.getLayoutParams().height=0;
				account_root_advanced_options.requestLayout();
				account_root_advanced_options.setVisibility(View.VISIBLE);
			}
		});
		options_open_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int height=(int)animation.getAnimatedValue();
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)account_root_advanced_options.getLayoutParams();
				params.height=height;
				account_root_advanced_options.setLayoutParams(params);
			}
		});
		final ValueAnimator advanced_entry_close_animator=ValueAnimator.ofInt(advanced_entry_height,0)
															.setDuration(200);
		advanced_entry_close_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int height=(int)animation.getAnimatedValue();
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)account_tv_advanced_options.getLayoutParams();
				params.height=height;
				account_tv_advanced_options.setLayoutParams(params);
			}
		});
		advanced_entry_close_animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				account_tv_advanced_options.setVisibility(View.GONE);
				// Started from the end listener rather than alongside the first animator, so the
				// panel opens only after the entry has fully collapsed.
				options_open_animator.start();
			}
		});
		advanced_entry_close_animator.start();
	}

	/**
	 * Preselects the index of the current value, defaulting to 0 when none matches; the transport
	 * value must be non-null here or equals fails. A choice updates the value map, the text map
	 * and the label together.
	 */
	@OnClick(R.id.account_tv_transport)
	public void onTransportClick()
	{
		final String[] tsp_value_array=getResources().getStringArray(R.array.config_sip_transport_value_array);
		final String[] tsp_text_array=getResources().getStringArray(R.array.config_sip_transport_text_array);
		int checked_tsp=0;
		for (int i=0;i<tsp_value_array.length;i++)
		{
			if (mAdvancedValueMap.get(KEY_TRANSPORT).equals(tsp_value_array[i])) 
			{
				checked_tsp = i;
				break;
			}
		}
		UIUtils.showSingleChoiceDialog(this,getString(R.string.setting_account_transport_select),tsp_text_array,checked_tsp,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				mAdvancedTextMap.put(KEY_TRANSPORT, tsp_text_array[which]);
				mAdvancedValueMap.put(KEY_TRANSPORT, tsp_value_array[which]);
				account_tv_transport.setText(tsp_text_array[which]);
			}
		});
	}

	/**
	 * Same pattern as onTransportClick; the answer-mode value must be non-null before the dialog
	 * opens.
	 */
	@OnClick(R.id.account_tv_answer_mode)
	public void onAnswerModeClick()
	{
		final String[] answer_mode_value_array=getResources().getStringArray(R.array.config_sip_answer_mode_value_array);
		final String[] answer_mode_text_array=getResources().getStringArray(R.array.config_sip_answer_mode_text_array);
		int checked_answer_mode=0;
		for (int i=0;i<answer_mode_value_array.length;i++)
		{
			if (mAdvancedValueMap.get(KEY_ANSWER_MODE).equals(answer_mode_value_array[i])) 
			{
				checked_answer_mode = i;
				break;
			}
		}
		UIUtils.showSingleChoiceDialog(this,getString(R.string.setting_account_answer_mode_select),answer_mode_text_array,checked_answer_mode,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				mAdvancedTextMap.put(KEY_ANSWER_MODE, answer_mode_text_array[which]);
				mAdvancedValueMap.put(KEY_ANSWER_MODE, answer_mode_value_array[which]);
				account_tv_answer_mode.setText(answer_mode_text_array[which]);
			}
		});
	}

	/**
	 * Checks each codec whose value occurs in the stored list. On OK the chosen values are joined
	 * with commas for storage and their labels with semicolons for display; choosing none stores
	 * an empty string. Cancel leaves both maps unchanged.
	 */
	@OnClick(R.id.account_tv_audio_codes)
	public void onAudioCodesClick()
	{
		final String[] audio_codes_value_array=getResources().getStringArray(R.array.config_sip_audio_codes_value_array);
		final String[] audio_codes_text_array=getResources().getStringArray(R.array.config_sip_audio_codes_text_array);
		boolean audio_codes_checked[]=new boolean[audio_codes_value_array.length];
		for (int i=0;i<audio_codes_value_array.length;i++)
			audio_codes_checked[i]=mAdvancedValueMap.get(KEY_AUDIO_CODES).contains(audio_codes_value_array[i]);
		UIUtils.showMultiChoiceDialog(this,getString(R.string.setting_account_audio_codes_select),audio_codes_text_array,audio_codes_checked,false,new UIUtils.OnMultiChoiceClickListener()
		{
			@Override
			public void onClickOk(ArrayList<String> choiced_list,final boolean[] checked)
			{
				final StringBuilder temp_value=new StringBuilder();
				final StringBuilder temp_text=new StringBuilder();
				for (int i=0;i<checked.length;i++)
				{
					if (checked[i]) 
					{
						temp_value.append(audio_codes_value_array[i]);
						temp_value.append(",");
						temp_text.append(audio_codes_text_array[i]);
						temp_text.append(";");
					}
				}
				// Both builders get one separator per chosen entry, so a single non-empty check
				// covers trimming both.
				if (temp_value.length() > 0)
				{
					temp_value.deleteCharAt(temp_value.length()-1);
					temp_text.deleteCharAt(temp_text.length()-1);
				}
				mAdvancedValueMap.put(KEY_AUDIO_CODES, temp_value.toString());
				mAdvancedTextMap.put(KEY_AUDIO_CODES, temp_text.toString());
				account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));
				
			}
			@Override
			public void onClickCancel(ArrayList<String> checked_list, boolean[] checked)
			{
			}
		});
	}

	/**
	 * Same as onAudioCodesClick, but it tolerates a null stored list, which leaves every box
	 * unchecked.
	 */
	@OnClick(R.id.account_tv_video_codes)
	public void onVideoCodesClick()
	{
		final String[] video_codes_value_array=getResources().getStringArray(R.array.config_sip_video_codes_value_array);
		final String[] video_codes_text_array=getResources().getStringArray(R.array.config_sip_video_codes_text_array);
		boolean video_codes_checked[]=new boolean[video_codes_value_array.length];
		for (int i=0; i < video_codes_value_array.length; i++)
			video_codes_checked[i]=mAdvancedValueMap.get(KEY_VIDEO_CODES)!=null&&mAdvancedValueMap.get(KEY_VIDEO_CODES).contains(video_codes_value_array[i]);
		UIUtils.showMultiChoiceDialog(this,getString(R.string.setting_account_video_codes_select),video_codes_text_array,video_codes_checked,false,new UIUtils.OnMultiChoiceClickListener()
		{
			@Override
			public void onClickOk(ArrayList<String> choiced_list,boolean[] checked)
			{
				StringBuilder temp_value=new StringBuilder();
				StringBuilder temp_text=new StringBuilder();
				for (int i=0;i<checked.length;i++)
				{
					if (checked[i]) 
					{
						temp_value.append(video_codes_value_array[i]);
						temp_value.append(",");
						temp_text.append(video_codes_text_array[i]);
						temp_text.append(";");
					}
				}
				if (temp_value.length() > 0)
				{
					temp_value.deleteCharAt(temp_value.length()-1);
					temp_text.deleteCharAt(temp_text.length()-1);
				}
				mAdvancedValueMap.put(KEY_VIDEO_CODES, temp_value.toString());
				mAdvancedTextMap.put(KEY_VIDEO_CODES, temp_text.toString());
				account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));
			}

			@Override
			public void onClickCancel(ArrayList<String> checked_list, boolean[] checked)
			{
			}
		});
	}

	/**
	 * Preselects -1 when no ptime is set or none matches, and the nullable dialog takes that as no
	 * selection. A callback with -1 clears the value to null and empties the label, so save writes
	 * null.
	 */
	@OnClick(R.id.account_tv_ptime)
	public void onPTimeClick()
	{
		final String[] ptime_value_array=getResources().getStringArray(R.array.config_sip_ptime_value_array);
		final String[] ptime_text_array=getResources().getStringArray(R.array.config_sip_ptime_text_array);
		int checked_ptime=-1;
		if (mAdvancedValueMap.get(KEY_PTIME)!=null) 
		{
			for (int i=0;i<ptime_value_array.length;i++)
			{
				if (mAdvancedValueMap.get(KEY_PTIME).equals(ptime_value_array[i])) 
				{
					checked_ptime = i;
					break;
				}
			}
		}
		UIUtils.showSingleChoiceNullableDialog(this,getString(R.string.setting_account_ptime_select),ptime_text_array,checked_ptime,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				if (which==-1) 
				{
					// The text map keeps its old label here; it is not read again until a new
					// choice overwrites it, because the label is cleared directly.
					mAdvancedValueMap.put(KEY_PTIME, null);
					account_tv_ptime.setText("");
				}
				else
				{
					mAdvancedValueMap.put(KEY_PTIME, ptime_value_array[which]);
					mAdvancedTextMap.put(KEY_PTIME, ptime_text_array[which]);
					account_tv_ptime.setText(mAdvancedTextMap.get(KEY_PTIME));
				}
			}
		});
	}

	/**
	 * Same nullable choice pattern as onPTimeClick, on the KEY_MEDIAENC entries and their label.
	 */
	@OnClick(R.id.account_tv_mediaenc)
	public void onMediaEncClick()
	{
		final String[] mediaenc_value_array=getResources().getStringArray(R.array.config_sip_mediaenc_value_array);
		final String[] mediaenc_text_array=getResources().getStringArray(R.array.config_sip_mediaenc_text_array);
		int checked_mediaenc=-1;
		if (mAdvancedValueMap.get(KEY_MEDIAENC)!=null) 
		{
			for (int i=0;i<mediaenc_value_array.length;i++)
			{
				if (mAdvancedValueMap.get(KEY_MEDIAENC).equals(mediaenc_value_array[i])) 
				{
					checked_mediaenc = i;
					break;
				}
			}
		}
		UIUtils.showSingleChoiceNullableDialog(this,getString(R.string.setting_account_mediaenc_select),mediaenc_text_array,checked_mediaenc,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				if (which==-1) 
				{
					mAdvancedValueMap.put(KEY_MEDIAENC, null);
					account_tv_mediaenc.setText("");
				}
				else
				{
					mAdvancedValueMap.put(KEY_MEDIAENC, mediaenc_value_array[which]);
					mAdvancedTextMap.put(KEY_MEDIAENC, mediaenc_text_array[which]);
					account_tv_mediaenc.setText(mAdvancedTextMap.get(KEY_MEDIAENC));
				}
			}
		});
	}

	/**
	 * Same nullable choice pattern as onPTimeClick, on the KEY_MEDIANAT entries and their label.
	 */
	@OnClick(R.id.account_tv_medianat)
	public void onMediaNatClick()
	{
		final String[] medianat_value_array=getResources().getStringArray(R.array.config_sip_medianat_value_array);
		final String[] medianat_text_array=getResources().getStringArray(R.array.config_sip_medianat_text_array);
		int checked_medianat=-1;
		if (mAdvancedValueMap.get(KEY_MEDIANAT)!=null) 
		{
			for (int i=0;i<medianat_value_array.length;i++)
			{
				if (mAdvancedValueMap.get(KEY_MEDIANAT).equals(medianat_value_array[i])) 
				{
					checked_medianat = i;
					break;
				}
			}
		}
		UIUtils.showSingleChoiceNullableDialog(this,getString(R.string.setting_account_medianat_select),medianat_text_array,checked_medianat,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				if (which==-1) 
				{
					mAdvancedValueMap.put(KEY_MEDIANAT, null);
					account_tv_medianat.setText("");
				}
				else
				{
					mAdvancedValueMap.put(KEY_MEDIANAT, medianat_value_array[which]);
					mAdvancedTextMap.put(KEY_MEDIANAT, medianat_text_array[which]);
					account_tv_medianat.setText(mAdvancedTextMap.get(KEY_MEDIANAT));
				}
			}
		});
	}

	/**
	 * Same nullable choice pattern as onPTimeClick, on the KEY_RTPKEEP entries and their label.
	 */
	@OnClick(R.id.account_tv_rtpkeep)
	public void onRTPKeepClick()
	{
		final String[] rtpkeep_value_array=getResources().getStringArray(R.array.config_sip_rtpkeep_value_array);
		final String[] rtpkeep_text_array=getResources().getStringArray(R.array.config_sip_rtpkeep_text_array);
		int checked_rtpkeep=-1;
		if (mAdvancedValueMap.get(KEY_RTPKEEP)!=null) 
		{
			for (int i=0;i<rtpkeep_value_array.length;i++)
			{
				if (mAdvancedValueMap.get(KEY_RTPKEEP).equals(rtpkeep_value_array[i])) 
				{
					checked_rtpkeep = i;
					break;
				}
			}
		}
		UIUtils.showSingleChoiceNullableDialog(this,getString(R.string.setting_account_rtpkeep_select),rtpkeep_text_array,checked_rtpkeep,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				if (which==-1) 
				{
					mAdvancedValueMap.put(KEY_RTPKEEP, null);
					account_tv_rtpkeep.setText("");
				}
				else
				{
					mAdvancedValueMap.put(KEY_RTPKEEP, rtpkeep_value_array[which]);
					mAdvancedTextMap.put(KEY_RTPKEEP, rtpkeep_text_array[which]);
					account_tv_rtpkeep.setText(mAdvancedTextMap.get(KEY_RTPKEEP));
				}
			}
		});
	}

	/**
	 * Same nullable choice pattern as onPTimeClick, on the KEY_SIPNAT entries and their label.
	 */
	@OnClick(R.id.account_tv_sipnat)
	public void onSIPNatClick()
	{
		final String[] sipnat_value_array=getResources().getStringArray(R.array.config_sip_sipnat_value_array);
		final String[] sipnat_text_array=getResources().getStringArray(R.array.config_sip_sipnat_text_array);
		int checked_sipnat=-1;
		if (mAdvancedValueMap.get(KEY_SIPNAT)!=null) 
		{
			for (int i=0;i<sipnat_value_array.length;i++)
			{
				if (mAdvancedValueMap.get(KEY_SIPNAT).equals(sipnat_value_array[i])) 
				{
					checked_sipnat = i;
					break;
				}
			}
		}
		UIUtils.showSingleChoiceNullableDialog(this,getString(R.string.setting_account_sipnat_select),sipnat_text_array,checked_sipnat,new UIUtils.OnSingleChoiceClickListener()
		{
			@Override
			public void onClick(int which)
			{
				if (which==-1) 
				{
					mAdvancedValueMap.put(KEY_SIPNAT, null);
					account_tv_sipnat.setText("");
				}
				else
				{
					mAdvancedValueMap.put(KEY_SIPNAT, sipnat_value_array[which]);
					mAdvancedTextMap.put(KEY_SIPNAT, sipnat_text_array[which]);
					account_tv_sipnat.setText(mAdvancedTextMap.get(KEY_SIPNAT));
				}
			}
		});
	}

	@OnClick(R.id.account_tv_dtmf)
	public void onDtmfClick()
	{
		// Index 0 of the DTMF text array stands for RFC2833 and index 1 for INFO; the mapping
		// below depends on that order. Any stored type other than the three known strings returns
		// without opening the dialog. The type is read from its label, which is the loaded
		// account's type, or on the create path empty until a choice, read as RFC2833 like on save.
		final String[] dtmf_text_array=getResources().getStringArray(R.array.config_sip_dtmf_text_array);
		// Sized by the text array, which must hold at least two entries for indices 0 and 1 to
		// exist.
		final boolean[] checked_dtmf=new boolean[dtmf_text_array.length];
		String dtmf_type=account_dtmf.getText().toString().isEmpty()?"RFC2833":account_dtmf.getText().toString();
		if (dtmf_type.equals("INFO")) 
			checked_dtmf[1]=true;
		else if (dtmf_type.equals("RFC2833"))
			checked_dtmf[0]=true;
		else if (dtmf_type.equals("INFO,RFC2833"))
		{
			checked_dtmf[0]=true;
			checked_dtmf[1]=true;
		}
		else
			return;
		UIUtils.showMultiChoiceDialog(this,getString(R.string.setting_account_dtmf_select),dtmf_text_array,checked_dtmf,false,new UIUtils.OnMultiChoiceClickListener()
		{
			@Override
			public void onClickOk(ArrayList<String> choiced_list,boolean[] checked)
			{
				String type;
				// With neither box checked the type falls back to INFO. Checking both gives
				// "INFO,RFC2833", the combined string this method recognises when the dialog is
				// reopened.
				if (checked[0]&&checked[1]) 
					type="INFO,RFC2833";
				else if (checked[0]) 
					type="RFC2833";
				else
					type="INFO";
				account_dtmf.setText(type);
				// Unlike the other options, a DTMF change to a loaded account is saved immediately,
				// without waiting for the save button; a new account takes it from the label on save.
				if (mAccount!=null)
				{
					mAccount.setDtmfType(type);
					mPresenter.saveAccount(mAccount);
				}
			}

			@Override
			public void onClickCancel(ArrayList<String> checked_list,boolean[] checked)
			{
			}
		});
	}
}
