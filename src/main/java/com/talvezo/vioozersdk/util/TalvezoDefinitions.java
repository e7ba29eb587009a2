/*
 * Holds the SDK's build-time switches, preference key names and every server endpoint. Each URL
 * constant is built once, when the class loads, by appending a path to SERVER. The URLs fall into
 * four forms: complete, id-suffixed, query-suffixed and templates.
 */
package com.talvezo.vioozersdk.util;

/**
 * The SDK's settings. Every URL is the server base plus its path; the base comes from the system
 * property talvezo.server.
 */
public class TalvezoDefinitions {

    /** "" is production; any other value names a staging setup. */
    public static final String mode = "";

    public static final String UBER_CLIENT_ID_PROD = "UBER_CLIENT_ID_PROD";
    public static final String UBER_CLIENT_ID_STAGE = "UBER_CLIENT_ID_STAGE";

    /**
     * These are compile-time constants, so any branch on them is fixed when the SDK is built.
     */
    public static final boolean toEnablePushNotifications = true;
    public static final boolean toEnableLocationServices = true;
    public static final boolean toEnableFirstInastallReciver = true;
    public static final boolean isMonitorWifi = true;
    public static final boolean fetchResourcesBeforeShowingPush = true;
    public static final boolean toShowRateUs = true;
    public static final boolean toEnableUber = true;
    public static final boolean toShowAlwysTutorial = false;
    public static final boolean toShowDebugMessageToast = false;

    /** Preference keys. */
    public static final String toShowTalvezoRights = "toShowTalvezoRights";
    public static final String toShowMtfan = "toShowMtfan";

    /**
     * This is read only once, at class load, so setting talvezo.server later changes none of the
     * URLs below. Because paths are appended with no separator, the value must end in a slash.
     */
    public static final String SERVER = System.getProperty("talvezo.server", "https://api.service-backend.example/");

    /**
     * These are used as they stand, with any data going in the request body.
     */
    public static final String URL_REGISTER = SERVER + "register";
    public static final String URL_UPDATE_USER = SERVER + "user";
    public static final String URL_UPDATE_TOKEN = SERVER + "token";
    public static final String URL_UPDATE_LOCATION = SERVER + "update-location";
    public static final String URL_QUESTION = SERVER + "question";
    public static final String URL_MULTI_QUESTION = SERVER + "multi-question";
    public static final String URL_MULTI_QUESTION_GROUPS = SERVER + "multi-question-groups";
    public static final String URL_ANSWER = SERVER + "answer";
    public static final String URL_ANSWER_PICTURE = SERVER + "answer-picture";
    public static final String URL_ANSWER_STATUS = SERVER + "answer-status";
    public static final String URL_FEED = SERVER + "feed";
    public static final String URL_USER_FEED = SERVER + "user-feed";
    public static final String URL_THANK = SERVER + "thank";
    /**
     * The v3/ prefix is part of the path, so this is a different endpoint from URL_THANK.
     */
    public static final String URL_POST_THANK_V3 = SERVER + "v3/thank";
    public static final String URL_REPORT = SERVER + "report";
    public static final String URL_SHARE = SERVER + "share";
    public static final String URL_MARK_AS_READ = SERVER + "mark-as-read";
    public static final String URL_APP_EVENT = SERVER + "app-event";
    public static final String URL_RESET_COUNT = SERVER + "reset-count";
    public static final String URL_VIDEO_STATUS = SERVER + "video-status";
    public static final String URL_PERMISSION_UPDATE = SERVER + "permission-update";
    /**
     * This path must be spelled exactly as written, camel case included, unlike its hyphenated
     * neighbours.
     */
    public static final String URL_BEACON_UPDATE = SERVER + "beaconUpdate";

    /** Followed by an id. */
    public static final String URL_GET_QUESTION = SERVER + "question/";
    /**
     * Each of these ends in a slash, so the id is appended directly: URL_GET_ANSWER + "42" gives
     * SERVER + "answer/42".
     */
    public static final String URL_GET_ANSWER = SERVER + "answer/";
    public static final String URL_GET_THANK = SERVER + "thank/";
    public static final String URL_GET_THANK_COUNTER = SERVER + "thank-counter/";
    public static final String URL_GET_MY_LIVE_QUESTIONS = SERVER + "live-questions/";
    public static final String URL_DEBUG_CALL = SERVER + "debug/";

    /** Followed by a query string. */
    public static final String URL_GET_CONFIG = SERVER + "config?";
    /**
     * Each of these ends in '?', so the caller appends name=value pairs with no leading '?', as in
     * URL_GET_CONFIG + "userId=7".
     */
    public static final String URL_GET_PREDEFINED = SERVER + "predefined-questions?";
    public static final String URL_GET_MULTI_ANSWERS = SERVER + "multi-answers?";
    public static final String URL_MY_ACTIVITIES = SERVER + "my-activities?";
    public static final String URL_GET_POPULAR_PLACES = SERVER + "popular-places?";
    public static final String URL_GET_UNREAD_COUNTER = SERVER + "unread-count?";
    /**
     * The v3/ prefix again sets this list apart from URL_THANK.
     */
    public static final String URL_THANK_V3 = SERVER + "v3/thanks?";
    public static final String URL_ENABLE_LOCATIONS = SERVER + "enable-locations?";
    public static final String URL_ENABLE_PUSH = SERVER + "enable-push?";
    public static final String URL_GET_UBER_DEEP_LINK = SERVER + "uber-deep-link?";
    public static final String URL_NEW_SHARE = SERVER + "new-share?";
    public static final String URL_DELETE_FEED_ITEM = SERVER + "delete-feed-item?";
    public static final String URL_POST_EXTEND_QUESTION = SERVER + "extend-question?";
    /**
     * This one already names the userId parameter, so the caller appends only the id value.
     */
    public static final String URL_GROUPS_DATA = SERVER + "groups?userId=";

    /** Templates. */
    public static final String URL_POST_DELETE_FROM_FEED = SERVER + "question/%s/delete?userId=%s";
    /**
     * The %s template above takes the question id and then the user id through String.format. This
     * one holds the literal token <user_id>, which is not a format specifier, so the id has to
     * replace that text instead.
     */
    public static final String URL_GET_GEO_JSON = SERVER + "geojson?userId=<user_id>";
}
