/*
 * Keeps analytics names in one place. EVENT_ fields hold short lowercase event ids. SCREEN_ fields
 * hold readable screen titles, including variants for failure states.
 */
package com.valrovio.android.analytics;

public class EventsFB {

    /**
     * Event ids use lowercase letters and underscores only, the form Firebase Analytics expects
     * for event names.
     */
    public static String EVENT_APP_OPEN = "app_open";
    public static String EVENT_APP_CLOSE = "app_close";
    public static String EVENT_PERM_NOTIFY = "perm_notification";
    public static String EVENT_FEED_OPEN = "feed_open";
    public static String EVENT_NEWS_OPEN= "news_post_open";
    public static String EVENT_NEWS_ACTION= "news_post_action";
    public static String EVENT_FEED_POST_OPEN = "feed_post_open";

    /**
     * Screen names follow "Section - Screen". A bracketed suffix marks the no-internet or error
     * version of the same screen, so each state can be told apart in reports.
     */
    public static String SCREEN_SPLASH = "Splash Screen";
    public static String SCREEN_NEWS_FEED = "News - News Feed";
    public static String SCREEN_NEWS_DETAIL = "News - News Detail";
    public static String SCREEN_NEWS_DETAIL_NO_INTERNET = "News - News Detail [No Internet]";
    public static String SCREEN_NEWS_DETAIL_ERROR = "News - News Detail [Error]";
    public static String SCREEN_NEWS_RSS_MENU_ERROR ="News - RSS Menu [Error]";
    public static String SCREEN_NEWS_RSS_DETAIL_ERROR = "News - RSS Detail [Error]";
    public static String SCREEN_NEWS_FEED_ERROR ="News - News Feed [Error]";
    public static String SCREEN_RSS_MENU = "News - RSS Menu";
    public static String SCREEN_NEWS_FEEDNO_INTERNET ="News - News Feed [No Internet]";
    public static String SCREEN_NEWS_RSS_DETAIL = "News - RSS Detail";
    public static String SCREEN_NEWS_RSS_DETAIL_NO_INTERNET =  "News - RSS Detail [No Internet]";
    public static String SCREEN_SETTINGS = "Settings";
    public static String SCREEN_RSS_MENU_NO_INTERNET ="News - RSS Menu [No Internet]";
    public static String SCREEN_SETTINGS_PP ="Settings - PP";
    public static String SCREEN_SETTINGS_TOS ="Settings - ToS";
    public static String SCREEN_SETTINGS_FAQ ="Settings - FAQ";
    public static String SCREEN_SETTINGS_NOTY ="Settings - Notification Permissions";
}
