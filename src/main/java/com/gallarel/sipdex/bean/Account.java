/*
 * Holds one SIP account's settings as plain fields with getters and setters, along with its
 * current registration state and a uuid. generateBareSIPAor turns the settings into one address
 * string with the options as ;key=value parameters. copy builds a new Account from the settings,
 * and compareTo orders accounts by id. SIPApplication reads isDefaultRegister to pick the accounts
 * to register at start, and it clears each uuid first. The class is Serializable, so instances can
 * be written out and read back with their field values.
 */
package com.gallarel.sipdex.bean;

import android.support.annotation.NonNull;

import com.gallarel.sipdex.sip.ISIP;

import java.io.Serializable;

public class Account implements Serializable,Comparable<Account>{

    /**
     * A fixed serialVersionUID lets serialized accounts still be read after compatible changes to
     * the class. Changing it makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 2263650910827715627L;

    /**
     * The sort key used by compareTo; it is carried over by copy.
     */
    private int id;  //索引
    private String alias;   //别名
    private String uuid;    //唯一 ID
    private String username;    //用户ID
    private String password;    //用户密码
    private String domain;      //用户域
    private String transport;   //网络传输类型，UDP & TCP
    private String answerMode ; //接听模式，auto 自动接听 or manual 手动接听
    private String audioCodes;  //支持的音频编解码器 PCMA,PCMU 等
    /**
     * Carried over by copy but never written by generateBareSIPAor, unlike audioCodes.
     */
    private String videoCodes;  //支持的视频编解码器 H264，H265 等
    private String pTime;       //打包时长 20
    /**
     * outbound and outbound2 are emitted as two separate parameters, named outbound and outbound2.
     */
    private String outbound;    //SIP 出站代理 ip:Port
    private String outbound2;   //SIP 出站代理 ip:Port
    private String mediaEnc;    //媒体流加密传输 srtp 简化版加密
    private String mediaNat;   // 媒体穿透设置 stun
    private String stunServer;  //STUN 穿透服务器
    private String stunPass;    //STUN密码
    private String stunUser;    //STUN用户名
    private String sipNat;      //Sip 穿透设置
    private String rtpKeep;     //RTP 在没有音频流的情况下，发送静音音频流以维持连接
    private String regQ;        //注册质量评估
    /**
     * pubInt and regInt are kept as strings and emitted as pubint and regint. Only regInt gets a
     * default.
     */
    private String pubInt;      //公共注册间隔
    private String regInt;      //注册公共使用间隔
    /**
     * An int, so an unset push port reads as 0.
     */
    private int pushPort;    //接收推送消息端口

    /**
     * False by default. SIPApplication registers only the accounts that have this set.
     */
    private boolean defaultRegister; //是否作为默认注册的帐号

    /**
     * Named DTMF type values. RFC2833 is the default, and it also takes the place of null.
     */
    public static final String DTMF_TYPE_RFC2833 = "RFC2833";
    public static final String DTMF_TYPE_INFO_RFC2833 = "INFO,RFC2833";
    public static final String DTMF_TYPE_INFO = "INFO";


    /**
     * Kept non-null by getDtmfType and setDtmfType, which both replace null with
     * DTMF_TYPE_RFC2833. The getter also repairs a null that is already in the field.
     */
    private String dtmfType = DTMF_TYPE_RFC2833;   //双音多频的传输模式
    private ISIP.RegisterListener.RegisterState state = ISIP.RegisterListener.RegisterState.NONE;   //帐号注册信息


    /**
     * The uuid is already null by default; assigning it here makes that starting value explicit.
     */
    public Account() {
        uuid = null;
    }

    public ISIP.RegisterListener.RegisterState getState() {
        return state;
    }

    public void setState(ISIP.RegisterListener.RegisterState state) {
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Passing null is how SIPApplication clears the uuid before registering at start.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDefaultRegister() {
        return defaultRegister;
    }

    public void setDefaultRegister(boolean defaultRegister) {
        this.defaultRegister = defaultRegister;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

    public String getAudioCodes() {
        return audioCodes;
    }

    public void setAudioCodes(String audioCodes) {
        this.audioCodes = audioCodes;
    }

    public String getVideoCodes() {
        return videoCodes;
    }

    public void setVideoCodes(String videoCodes) {
        this.videoCodes = videoCodes;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public String getOutbound() {
        return outbound;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound;
    }

    public String getOutbound2() {
        return outbound2;
    }

    public void setOutbound2(String outbound2) {
        this.outbound2 = outbound2;
    }

    public String getMediaEnc() {
        return mediaEnc;
    }

    public void setMediaEnc(String mediaEnc) {
        this.mediaEnc = mediaEnc;
    }

    public String getMediaNat() {
        return mediaNat;
    }

    public void setMediaNat(String mediaNat) {
        this.mediaNat = mediaNat;
    }

    public String getRegInt() {
        return regInt;
    }

    public void setRegInt(String regInt) {
        this.regInt = regInt;
    }

    public String getPubInt() {
        return pubInt;
    }

    public void setPubInt(String pubInt) {
        this.pubInt = pubInt;
    }

    public String getRegQ() {
        return regQ;
    }

    public void setRegQ(String regQ) {
        this.regQ = regQ;
    }

    public String getRtpKeep() {
        return rtpKeep;
    }

    public void setRtpKeep(String rtpKeep) {
        this.rtpKeep = rtpKeep;
    }

    public String getSipNat() {
        return sipNat;
    }

    public void setSipNat(String sipNat) {
        this.sipNat = sipNat;
    }

    public String getStunUser() {
        return stunUser;
    }

    public void setStunUser(String stunUser) {
        this.stunUser = stunUser;
    }

    public String getStunPass() {
        return stunPass;
    }

    public void setStunPass(String stunPass) {
        this.stunPass = stunPass;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public int getPushPort() {
        return pushPort;
    }

    public void setPushPort(int pushPort) {
        this.pushPort = pushPort;
    }

    /**
     * Repairs a null field on read, so callers always get a value. An account created normally
     * already starts at DTMF_TYPE_RFC2833.
     */
    public String getDtmfType() {
        if( dtmfType == null) {
            dtmfType = DTMF_TYPE_RFC2833;
        }
        return dtmfType;
    }

    /**
     * Null is stored as DTMF_TYPE_RFC2833. Any other string, including an unknown one, is stored
     * as given.
     */
    public void setDtmfType( String dtmfType) {
        if( dtmfType == null) {
            this.dtmfType = DTMF_TYPE_RFC2833;
        } else {
            this.dtmfType = dtmfType;
        }
    }

    /**
     * @brief Generate sip aor in the form:
     * &lt;sip:USER@DOMAIN;transport=..&gt;;auth_user=USER;...;regint=60;...;auth_pass=PASSWORD
     *
     * @return sip aor string
     */
    public String generateBareSIPAor() {
        // Optional parameters are appended only when they are non-null and non-empty. For example,
        // user "100", domain "d" and transport "udp" give
        // &lt;sip:100@d;transport=udp&gt;;auth_user=100;regint=60;auth_pass=... when nothing else
        // is set.
        StringBuilder aorBuilder = new StringBuilder();
        // username and domain go in unchecked, and StringBuilder writes a null as the text null.
        aorBuilder.append("<sip:").append(username).append("@").append(domain);
        // transport is the only parameter placed inside the angle brackets; every other parameter
        // follows the closing bracket.
        if (transport != null && !transport.isEmpty()) {
            aorBuilder.append(";transport=").append(transport);
        }
        aorBuilder.append(">");

        aorBuilder.append(";auth_user=").append(username);
        if (audioCodes != null && !audioCodes.isEmpty()) {
            aorBuilder.append(";audio_codecs=").append(audioCodes);
        }
        if (pTime != null && !pTime.isEmpty()) {
            aorBuilder.append(";ptime=").append(pTime);
        }
        // Apart from audio_codecs, each optional key is the field name in lowercase, such as
        // answermode for answerMode.
        if (answerMode != null && !answerMode.isEmpty()) {
            aorBuilder.append(";answermode").append("=").append(answerMode);
        }
        if (mediaEnc != null && !mediaEnc.isEmpty()) {
            aorBuilder.append(";mediaenc").append("=").append(mediaEnc);
        }
        if (mediaNat != null && !mediaNat.isEmpty()) {
            aorBuilder.append(";medianat").append("=").append(mediaNat);
        }

        if (outbound != null && !outbound.isEmpty()) {
            aorBuilder.append(";outbound").append("=").append(outbound);
        }
        if (outbound2 != null && !outbound2.isEmpty()) {
            aorBuilder.append(";outbound2").append("=").append(outbound2);
        }
        // regint is the only optional value with a fallback. When unset it becomes 60, so the
        // output always carries a regint.
        if (regInt != null && !regInt.isEmpty()) {
            aorBuilder.append(";regint").append("=").append(regInt);
        } else {
            aorBuilder.append(";regint=60");
        }
        if (pubInt != null && !pubInt.isEmpty()) {
            aorBuilder.append(";pubint").append("=").append(pubInt);
        }
        if (regQ != null && !regQ.isEmpty()) {
            aorBuilder.append(";regq").append("=").append(regQ);
        }
        if (rtpKeep != null && !rtpKeep.isEmpty()) {
            aorBuilder.append(";rtpkeep").append("=").append(rtpKeep);
        }
        if (sipNat != null && !sipNat.isEmpty()) {
            aorBuilder.append(";sipnat").append("=").append(sipNat);
        }
        if (stunUser != null && !stunUser.isEmpty()) {
            aorBuilder.append(";stunuser").append("=").append(stunUser);
        }
        if (stunPass != null && !stunPass.isEmpty()) {
            aorBuilder.append(";stunpass").append("=").append(stunPass);
        }

        // stunServer follows stunUser and stunPass, so the STUN parameters end just before
        // auth_pass.
        if (stunServer != null && !stunServer.isEmpty()) {
            aorBuilder.append(";stunserver").append("=").append(stunServer);
        }

        // auth_pass always comes last and, like auth_user, is added even when its value is null.
        aorBuilder.append(";auth_pass=").append(password);
        return aorBuilder.toString();
    }

    /**
     * Orders accounts by id, lowest first; equal ids compare as 0.
     */
    @Override
    public int compareTo(@NonNull Account another) {
        // Integer.compare avoids the overflow that subtracting ids could cause, such as
        // Integer.MIN_VALUE minus 1 wrapping to a positive number.
        return Integer.compare(this.id, another.getId());
    }

    /**
     * The copy leaves out uuid and state, so they come back as their defaults: a null uuid and
     * state NONE.
     */
    public Account copy() {
        // Every setter is called, so setDtmfType turns a null dtmfType into DTMF_TYPE_RFC2833 in
        // the copy. String fields are shared with the original, which needs no deeper copy because
        // String is immutable.
        Account mAccount = new Account();
        mAccount.setId(this.id);
        mAccount.setAlias(this.alias);
        mAccount.setUsername(this.username);
        mAccount.setPassword(this.password);
        mAccount.setDomain(this.domain);
        mAccount.setTransport(this.transport);
        mAccount.setAnswerMode(this.answerMode);
        mAccount.setAudioCodes(this.audioCodes);
        mAccount.setVideoCodes(this.videoCodes);
        mAccount.setpTime(this.pTime);
        mAccount.setOutbound(this.outbound);
        mAccount.setOutbound2(this.outbound2);
        mAccount.setMediaNat(this.mediaNat);
        mAccount.setMediaEnc(this.mediaEnc);
        mAccount.setPubInt(this.pubInt);
        mAccount.setRegQ(this.regQ);
        mAccount.setRegInt(this.regInt);
        mAccount.setRtpKeep(this.rtpKeep);
        mAccount.setSipNat(this.sipNat);
        mAccount.setStunUser(this.stunUser);
        mAccount.setStunPass(this.stunPass);
        mAccount.setStunServer(this.stunServer);
        mAccount.setPushPort(this.pushPort);
        mAccount.setDefaultRegister(this.defaultRegister);
        mAccount.setDtmfType(this.dtmfType);
        return mAccount;
    }
}
