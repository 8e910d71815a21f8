/*
 * Returns fixed codec names in a new list on each call, three for audio and one for video, and
 * declares native methods that load or unload a codec by name.
 */
package cn.evvonia.sip.manager;

import java.util.ArrayList;
import java.util.List;

public class CodecManager {

    public static List<String> getAudioCodecList() {
        List<String> codecList = new ArrayList<>();
        codecList.add("PCMU");
        codecList.add("PCMA");
        codecList.add("iLBC");
		return codecList;
	}

    public static List<String> getVideoCodecList() {
        List<String> codecList = new ArrayList<>();
        codecList.add("h264");
		return codecList;
	}

    public native static void loadCodec(String name);

    public native static void unloadCodec(String name);

}
