package standin;

import cn.evvonia.sip.baresip.Event;
import cn.evvonia.sip.baresip.Jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the native SIP library libnative that cn.evvonia.sip.baresip.Jni loads: a
 * Robolectric shadow of Jni's natives. It is no SIP stack: an account table keyed by uuid and one
 * current call, whose events run() hands to Jni.handleEvent on its own thread until close(). What
 * the far end does comes from the public static methods below, and what the app sent can be read
 * back from them.
 */
@Implements(value = Jni.class, isInAndroidSdk = false)
public class ShadowJni {
    private static final Pattern AOR = Pattern.compile("<sip:([^@;>]+)@([^;>]+)");
    private static final Event CLOSE = new Event();
    private static final Timer NETWORK = new Timer("stand-in network", true);
    private static final long ROUND_TRIP_MS = 100;

    private static class Account {
        String url;
        boolean registered;
        Map<String, Boolean> codecs = new HashMap<>();
    }

    private static class Call {
        String local;
        String peer;
        boolean incoming;
        boolean video;
        int start;
    }

    private static BlockingQueue<Event> sEvents = new LinkedBlockingQueue<>();
    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static String sLocal;
    private static Call sCall;
    private static String sDialed;
    private static StringBuilder sDtmf = new StringBuilder();
    private static StringBuilder sInfoDtmf = new StringBuilder();
    private static String sTransferTarget;
    private static String sMoveTarget;
    private static int sHangupReason = -1;
    private static boolean sHold;
    private static boolean sMuted;
    private static int sHeartbeats;
    private static final List<byte[]> sFrames = new ArrayList<>();

    /** Replaces System.loadLibrary("native"): there is no library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int init(String ip) {
        return 0;
    }

    /** The native loop: hands each queued event to Jni.handleEvent until close(). */
    @Implementation
    protected static int run() {
        BlockingQueue<Event> events = sEvents;
        try {
            for (Event e = events.take(); e != CLOSE; e = events.take()) {
                Jni.handleEvent(e);
            }
        } catch (InterruptedException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected static int close() {
        sEvents.add(CLOSE);
        return 0;
    }

    /** A new uuid for an aor like {@code <sip:USER@DOMAIN;...>...}, null without user or domain. */
    @Implementation
    protected static synchronized String regWithAor(String aor) {
        Matcher m = AOR.matcher(aor);
        if (!m.lookingAt())
            return null;
        String uuid = UUID.randomUUID().toString();
        Account account = new Account();
        account.url = "sip:" + m.group(1) + "@" + m.group(2);
        sAccounts.put(uuid, account);
        register(uuid);
        return uuid;
    }

    @Implementation
    protected static synchronized int rereg(String uuid) {
        if (!sAccounts.containsKey(uuid))
            return -1;
        register(uuid);
        return 0;
    }

    @Implementation
    protected static synchronized void unreg(String uuid) {
        Account account = sAccounts.get(uuid);
        if (account == null || !account.registered)
            return;
        account.registered = false;
        accountEvent(Event.UA_EVENT_UNREGISTERING, uuid);
    }

    @Implementation
    protected static synchronized void unreg_all() {
        for (String uuid : sAccounts.keySet()) {
            unreg(uuid);
        }
    }

    @Implementation
    protected static synchronized boolean is_reg(String uuid) {
        Account account = sAccounts.get(uuid);
        return account != null && account.registered;
    }

    @Implementation
    protected static synchronized void heartbeat_reg() {
        sHeartbeats++;
    }

    /** Turns the codec dest on or off for the account src (a uuid, as the app passes it). */
    @Implementation
    protected static synchronized void switchAudioCode(String src, String dest, boolean active) {
        Account account = sAccounts.get(src);
        if (account != null)
            account.codecs.put(dest, active);
    }

    @Implementation
    protected static int audioCall(String uri) {
        return dial(uri, false);
    }

    @Implementation
    protected static int videoCall(String uri) {
        return dial(uri, true);
    }

    @Implementation
    protected static synchronized int answer() {
        if (sCall == null || !sCall.incoming || sCall.start != 0)
            return -1;
        establish();
        return 0;
    }

    @Implementation
    protected static int hangup() {
        return hangupWithReason(0);
    }

    @Implementation
    protected static synchronized int hangupWithReason(int code) {
        if (sCall == null)
            return -1;
        sHangupReason = code;
        endCall();
        return 0;
    }

    @Implementation
    protected static synchronized void transferCallTo(String uri) {
        sTransferTarget = uri;
    }

    /** Moves the incoming call to uri: the call ends here. */
    @Implementation
    protected static synchronized void moveCallTo(String uri) {
        sMoveTarget = uri;
        if (sCall != null)
            endCall();
    }

    @Implementation
    protected static synchronized void sendDTMF(char c) {
        sDtmf.append(c);
    }

    @Implementation
    protected static synchronized void sendInfoDTMF(char c) {
        sInfoDtmf.append(c);
    }

    @Implementation
    protected static synchronized void hold(boolean hold) {
        sHold = hold;
    }

    @Implementation
    protected static synchronized void setMuted(boolean muted) {
        sMuted = muted;
    }

    @Implementation
    protected static synchronized boolean getMuted() {
        return sMuted;
    }

    /** NV21 (Y plane, then VU pairs) to NV12 (Y plane, then UV pairs). */
    @Implementation
    protected static void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        int ySize = width * height;
        System.arraycopy(nv21, 0, nv12, 0, ySize);
        for (int i = ySize; i + 1 < ySize * 3 / 2; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
    }

    @Implementation
    protected static synchronized void updateH264(byte[] data, int width, int height, int fps, boolean istcp) {
        sFrames.add(data.clone());
    }

    // ---- the far end, for tests and runs ----

    /** A call from peerUrl (like sip:1002@host) to the latest registered account; false while a call is on. */
    public static synchronized boolean incomingCall(String peerUrl, boolean video) {
        if (sCall != null)
            return false;
        sCall = newCall(peerUrl, true, video);
        sEvents.add(callEvent(Event.UA_EVENT_CALL_INCOMING, Event.STATE_INCOMING));
        return true;
    }

    /** The peer answers the outgoing call. */
    public static synchronized boolean peerAnswers() {
        if (sCall == null || sCall.incoming || sCall.start != 0)
            return false;
        establish();
        return true;
    }

    public static synchronized boolean peerHangsUp() {
        if (sCall == null)
            return false;
        endCall();
        return true;
    }

    /** The transfer asked for by transferCallTo fails; the call goes on. */
    public static synchronized boolean transferFails() {
        if (sCall == null)
            return false;
        sEvents.add(callEvent(Event.UA_EVENT_CALL_TRANSFER_FAILED, Event.STATE_ESTABLISHED));
        return true;
    }

    // ---- what the app sent ----

    /** The uri of the last call the app dialled. */
    public static synchronized String dialed() {
        return sDialed;
    }

    /** Digits sent by sendDTMF (RFC2833). */
    public static synchronized String dtmf() {
        return sDtmf.toString();
    }

    /** Digits sent by sendInfoDTMF (SIP INFO). */
    public static synchronized String infoDtmf() {
        return sInfoDtmf.toString();
    }

    public static synchronized String transferTarget() {
        return sTransferTarget;
    }

    public static synchronized String moveTarget() {
        return sMoveTarget;
    }

    /** The code of the last hangup: 0 for a plain hangup, -1 before any. */
    public static synchronized int hangupReason() {
        return sHangupReason;
    }

    public static synchronized boolean onHold() {
        return sHold;
    }

    public static synchronized int heartbeats() {
        return sHeartbeats;
    }

    /** The codecs turned on (true) or off (false) for the account uuid. */
    public static synchronized Map<String, Boolean> audioCodecs(String uuid) {
        return new HashMap<>(sAccounts.get(uuid).codecs);
    }

    /** Copies of the H.264 frames passed to updateH264. */
    public static synchronized List<byte[]> h264Frames() {
        return new ArrayList<>(sFrames);
    }

    /** Ends the running loop and forgets accounts, call and records (between tests). */
    public static synchronized void reset() {
        close();
        sEvents = new LinkedBlockingQueue<>();
        sAccounts.clear();
        sLocal = sDialed = sTransferTarget = sMoveTarget = null;
        sCall = null;
        sDtmf.setLength(0);
        sInfoDtmf.setLength(0);
        sHangupReason = -1;
        sHold = sMuted = false;
        sHeartbeats = 0;
        sFrames.clear();
    }

    /**
     * Sends REGISTER: the server's answer comes a round trip later on the network thread, as a
     * real server's would, so after the caller of regWithAor or rereg has returned with the uuid.
     */
    private static void register(final String uuid) {
        NETWORK.schedule(new TimerTask() {
            @Override
            public void run() {
                answerRegister(uuid);
            }
        }, ROUND_TRIP_MS);
    }

    private static synchronized void answerRegister(String uuid) {
        Account account = sAccounts.get(uuid);
        // an account that reset() forgot meanwhile gets no answer (a throw would end the timer)
        if (account == null)
            return;
        account.registered = true;
        sLocal = account.url;
        accountEvent(Event.UA_EVENT_REGISTERING, uuid);
        accountEvent(Event.UA_EVENT_REGISTER_OK, uuid);
    }

    private static synchronized int dial(String uri, boolean video) {
        if (sCall != null)
            return -1;
        sDialed = uri;
        sCall = newCall(uri, false, video);
        sEvents.add(callEvent(Event.UA_EVENT_CALL_RINGING, Event.STATE_RINGING));
        return 0;
    }

    private static Call newCall(String peer, boolean incoming, boolean video) {
        Call call = new Call();
        call.local = sLocal;
        call.peer = peer;
        call.incoming = incoming;
        call.video = video;
        return call;
    }

    private static void establish() {
        sCall.start = now();
        sEvents.add(callEvent(Event.UA_EVENT_CALL_ESTABLISHED, Event.STATE_ESTABLISHED));
    }

    private static void endCall() {
        Event e = callEvent(Event.UA_EVENT_CALL_CLOSED, Event.STATE_TERMINATED);
        e.stop_time = now();
        e.conn_time = sCall.start == 0 ? 0 : e.stop_time - sCall.start;
        sEvents.add(e);
        sCall = null;
    }

    private static void accountEvent(int event, String uuid) {
        Event e = new Event();
        e.event = event;
        e.uuid = uuid;
        e.aor = e.local_url = sAccounts.get(uuid).url;
        sEvents.add(e);
    }

    /** An event of the current call, to be queued. */
    private static Event callEvent(int event, int status) {
        Event e = new Event();
        e.event = event;
        e.status = status;
        e.local_url = e.aor = sCall.local;
        e.peer_url = sCall.peer;
        e.has_video = sCall.video ? 1 : 0;
        e.start_time = sCall.start;
        return e;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
