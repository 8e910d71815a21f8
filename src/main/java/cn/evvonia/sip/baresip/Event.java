/*
 * Plain data holder for one user-agent or call event with two code tables: UA_EVENT_* values
 * belong in event and STATE_* values in status. toString turns each code into its constant name
 * through the matching map and prints local and peer URLs, times, duration, a video flag and uuid,
 * but not aor. The two tables reuse the same small integers, so a code means something only
 * together with the field it sits in.
 */
package cn.evvonia.sip.baresip;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class Event {
	/**
	 * Event codes run from 0 to 14 with no gaps; each needs an entry in sUaEventNames to print by
	 * name.
	 */
	public static final int UA_EVENT_REGISTERING = 0;
	public static final int UA_EVENT_REGISTER_OK = 1;
	public static final int UA_EVENT_REGISTER_FAIL = 2;
	public static final int UA_EVENT_UNREGISTERING = 3;
	public static final int UA_EVENT_SHUTDOWN = 4;
	public static final int UA_EVENT_EXIT = 5;       /**< Exit the UA       */
	public static final int UA_EVENT_CALL_INCOMING = 6;
	public static final int UA_EVENT_CALL_RINGING = 7;
	public static final int UA_EVENT_CALL_PROGRESS = 8;
	public static final int UA_EVENT_CALL_ESTABLISHED = 9;
	public static final int UA_EVENT_CALL_CLOSED = 10;
	public static final int UA_EVENT_CALL_TRANSFER_FAILED  = 11;
	public static final int UA_EVENT_CALL_DTMF_START = 12;
	public static final int UA_EVENT_CALL_DTMF_END = 13;
	public static final int UA_EVENT_CALL_RTCP = 14;

	/**
	 * Call-state codes run from 0 to 6; they overlap the event codes numerically, so toString
	 * reads them through sCallEventNames.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_INCOMING = 1;
	public static final int STATE_OUTGOING = 2;
	public static final int STATE_RINGING = 3;
	public static final int STATE_EARLY = 4;
	public static final int STATE_ESTABLISHED = 5;
	public static final int STATE_TERMINATED = 6;
	
	public int event;
	public int status;
	public String local_url;
	public String aor;
	public String peer_url;
	public int start_time;
	public int stop_time;
	public int conn_time;  /**< Duration                  */
	public String uuid;
	/**
	 * Treated as a flag: toString prints has_video for any nonzero value and no_video for 0.
	 */
	public int has_video;
	
	@Override
	public String toString() {
		// A code with no map entry prints as the text null, since Map.get returns null and %s
		// formats it that way.
		return String.format("Event{event: %s, status:%s, local:%s, peer:%s, start:%d, stop:%d, dur:%d, %s, uuid:%s}",
				sUaEventNames.get(event),
				sCallEventNames.get(status),
				local_url,
				peer_url,
				start_time,
				stop_time,
				conn_time,
				has_video != 0? "has_video": "no_video",
				this.uuid
				);
	}
	
	/**
	 * Keys are autoboxed Integers, so get(event) with a boxed int finds them; ImmutableMap's
	 * builder throws on a duplicate key, so each code here must stay distinct.
	 */
	private static Map sUaEventNames = ImmutableMap.builder()
			.put(UA_EVENT_REGISTERING, "UA_EVENT_REGISTERING")
			.put(UA_EVENT_REGISTER_OK, "UA_EVENT_REGISTER_OK")
			.put(UA_EVENT_REGISTER_FAIL, "UA_EVENT_REGISTER_FAIL")
			.put(UA_EVENT_UNREGISTERING, "UA_EVENT_UNREGISTERING")
			.put(UA_EVENT_SHUTDOWN, "UA_EVENT_SHUTDOWN")
			.put(UA_EVENT_EXIT, "UA_EVENT_EXIT")
			.put(UA_EVENT_CALL_INCOMING, "UA_EVENT_CALL_INCOMING")
			.put(UA_EVENT_CALL_RINGING, "UA_EVENT_CALL_RINGING")
			.put(UA_EVENT_CALL_PROGRESS, "UA_EVENT_CALL_PROGRESS")
			.put(UA_EVENT_CALL_ESTABLISHED, "UA_EVENT_CALL_ESTABLISHED")
			.put(UA_EVENT_CALL_CLOSED, "UA_EVENT_CALL_CLOSED")
			.put(UA_EVENT_CALL_TRANSFER_FAILED, "UA_EVENT_CALL_TRANSFER_FAILED")
			.put(UA_EVENT_CALL_DTMF_START, "UA_EVENT_CALL_DTMF_START")
			.put(UA_EVENT_CALL_DTMF_END, "UA_EVENT_CALL_DTMF_END")
			.put(UA_EVENT_CALL_RTCP, "UA_EVENT_CALL_RTCP")
			.build();
	
	private static Map sCallEventNames = ImmutableMap.builder()
			.put(STATE_IDLE, "STATE_IDLE")
			.put(STATE_INCOMING, "STATE_INCOMING")
			.put(STATE_OUTGOING, "STATE_OUTGOING")
			.put(STATE_RINGING, "STATE_RINGING")
			.put(STATE_EARLY, "STATE_EARLY")
			.put(STATE_ESTABLISHED, "STATE_ESTABLISHED")
			.put(STATE_TERMINATED, "STATE_TERMINATED")
			.build();
}
