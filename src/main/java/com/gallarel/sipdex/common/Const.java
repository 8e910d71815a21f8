/*
 * Holds app-wide constants: line and notification IDs, SIP core selectors, activity request and
 * result codes, cache keys and lifetimes, and server and storage paths. The server URLs are built
 * from one base read from a system property, so a run or test can point them all at another host.
 * All fields are static and set once, when the class is initialised.
 */
package com.gallarel.sipdex.common;

import android.os.Environment;

public class Const {
    /**
     * Index of the SIP line used when no other line is chosen.
     */
    public static final int DEFAULT_SIP_LINE_NUMBER = 0;

    /**
     * The two notification IDs differ, so the service and call notifications do not replace each
     * other.
     */
    public static final int SIP_FOREGROUND_SERVICE_NOTIFICATION_ID = 100;

    public static final int SIP_CALL_SERVICE_NOTIFICATION_ID = 101;

    public static final String SIP_FOREGROUND_SERVICE_CHANNEL = "sip_foreground_service_channel";

    public static final String SIP_CALL_SERVICE_CHANNEL = "sip_call_service_channel";
    /**
     * Values that select between the two SIP core implementations.
     */
    public static final int SIP_CORE_BARESIP = 0;
    public static final int SIP_CORE_AGORA = 1;

    public static final int MAX_DIAL_NUMBER_LENGTH = 24;

    public static final String LOG_TAG = "SipCall";

    public static final int PHONE_TYPE_SIP = 0;

    public static final String PHONE_TYPE_SIP_LABEL = "SIP";

    public static final int ANIMATION_DURATION = 400;

    public static final int REQUEST_CODE_FROM_LOCAL_CONTACT = 100;

    public static final int RESULT_CODE_REFRESH_CONTACT = 200;

    public static final int REQUEST_CODE_REMOTE_CONTACT_ITEM = 101;

    public static final String XUI_USERNAME = "admin";

    public static final String XUI_PASSWORD = "YOUR_XUI_PASSWORD";

    // System property with the base URL (e.g. "http://127.0.0.1:8080/") of the directory and
    // update servers, for runs and tests on this machine.
    public static final String PROPERTY_SERVER = "sipdex.server";

    private static final String URL_XUI = System.getProperty(PROPERTY_SERVER, "https://sip.example/");

    public static final String XUI_DOMAIN = "sip.example";

    public static final String URL_GET_SESSION =  URL_XUI + "api/sessions";

    public static final String URL_GET_CONTACTS =  URL_XUI + "api/users";

    public static final String URL_GET_APP_VERSION =  URL_XUI + "api/about/appversion";

    /**
     * Resolved when the class is initialised, from the device's external storage root.
     */
    public static final String EXTERNAL_FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/sipShare";

    public static final String EXTERNAL_FILE_UPDATE_APK_PATH = EXTERNAL_FILE_PATH + "/sip.apk";

    /**
     * Reads the same property separately with its own default. When the property is set, the
     * update download shares the base with the directory URLs.
     */
    public static final String URL_GET_APP_UPDATE = System.getProperty(PROPERTY_SERVER, "http://download.example/") + "download/SIPCall-release.apk";

    public static final String CACHE_KEY_LOCAL_CONTACTS = "cache_key_local_contacts";

    public static final String CACHE_KEY_REMOTE_CONTACTS = "cache_key_remote_contacts";

    /**
     * 30 * 60 = 1800, so remote contacts (24 * 60 * 60 = 86400) are kept 48 times longer.
     */
    public static final int CACHE_PERIOD = 30 * 60;

    public static final int REMOTE_CONTACT_CACHE_PERIOD = 24 * 60 * 60;

    public enum CONTACT_EDIT_TYPE {
        EDIT,
        NEW
    }
}
