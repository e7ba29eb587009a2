/*
 * Keeps one lazily created, process-wide set of SDK state, built around the application context.
 * The constructor loads the user id and two screen-visit flags from "talvezo_preference".
 * setUserId writes the id through to that file, while the push token is read from and written to
 * the file on every call with no in-memory copy. The API key is cached in memory and falls back to
 * the "SP" file when unset. The visit flags form a map keyed by class name; isVisitAlready reads
 * and then sets a flag, and the reset and set-all methods rewrite both screens in memory and on
 * disk.
 */
package com.talvezo.vioozersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.activities.TalvezoSearchContainer;
import com.talvezo.vioozersdk.interfaces.TalvezoAndroidRunTimePermissionsListener;
import com.talvezo.vioozersdk.interfaces.TalvezoEventListener;
import com.talvezo.vioozersdk.interfaces.TalvezoInviteFriendsListener;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.Config;
import com.talvezo.vioozersdk.models.TalvezoQuestionsGroupId;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder of SDK state. Only userId, the push token and the visit flags persist in
 * "talvezo_preference". Every other field lives in memory and is lost with the process.
 */
public class TalvezoGlobalParameters {


    /**
     * Created once by getGlobalParameter and reused for the rest of the process.
     */
    private static TalvezoGlobalParameters _instance = null;
    /**
     * Loaded from preferences in the constructor; null until an id has been stored.
     */
    private String userId = null;
    /**
     * Held as the application context so the singleton does not keep an Activity alive.
     */
    private Context mContext = null;
    /**
     * Null until setApiKey runs or getApiKey finds a value in the "SP" file.
     */
    private String apiKey;
    TalvezoQuestionsGroupId talvezoQuestionsGroupId;
    private TalvezoLocation chosenLocation;
    private TalvezoEventListener eventListener;
    private Bitmap answerPic;
    private Bitmap videoFrame;
    private File file;
    private boolean isDownloadThemeNeed;

    private List<String> beaconsUuids;
    private TalvezoAndroidRunTimePermissionsListener talvezoAndroidRunTimePermissionsListener;

    private TalvezoInviteFriendsListener inviteFriendsListener;
    private Config config;


    /**
     * Keys are fully qualified screen class names; values tell whether that screen has been shown
     * before.
     */
    private HashMap<String,Boolean> visitAlready;

    /**
     * mContext must be assigned first, because userIdFromPref and checkVisitAlready both read
     * through it.
     */
    private TalvezoGlobalParameters(Context context) {
        mContext = context.getApplicationContext();
        userId = userIdFromPref();
        checkVisitAlready();
    }

    public TalvezoAndroidRunTimePermissionsListener getTalvezoAndroidRunTimePermissionsListener() {
        return talvezoAndroidRunTimePermissionsListener;
    }

    public void setTalvezoAndroidRunTimePermissionsListener(TalvezoAndroidRunTimePermissionsListener talvezoAndroidRunTimePermissionsListener) {
        this.talvezoAndroidRunTimePermissionsListener = talvezoAndroidRunTimePermissionsListener;
    }

    public Bitmap getVideoFrame() {
        return videoFrame;
    }

    public void setVideoFrame(Bitmap videoFrame) {
        this.videoFrame = videoFrame;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isDownloadThemeNeed() {
        return isDownloadThemeNeed;
    }

    public void setDownloadThemeNeed(boolean downloadThemeNeed) {
        isDownloadThemeNeed = downloadThemeNeed;
    }

    public List<String> getBeaconsUuids() {
        return beaconsUuids;
    }

    public void setBeaconsUuids(List<String> beaconsUuid) {
        this.beaconsUuids = beaconsUuid;
    }

    public TalvezoInviteFriendsListener getInviteFriendsListener() {
        return inviteFriendsListener;
    }

    public void setInviteFriendsListener(TalvezoInviteFriendsListener inviteFriendsListener) {
        this.inviteFriendsListener = inviteFriendsListener;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public TalvezoQuestionsGroupId getTalvezoQuestionsGroupId() {

        return talvezoQuestionsGroupId;
    }

    public void setTalvezoQuestionsGroupId(TalvezoQuestionsGroupId talvezoQuestionsGroupId) {
        this.talvezoQuestionsGroupId = talvezoQuestionsGroupId;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, later
     * context arguments are ignored.
     */
    public static synchronized TalvezoGlobalParameters getGlobalParameter(Context context) {
        if (_instance == null)
            _instance = new TalvezoGlobalParameters(context.getApplicationContext());
        return _instance;
    }

    public String getApiKey() {
        // After a cold start the key is only in the prefs that initialize wrote.
        if (apiKey == null) {
            // A missing key leaves apiKey null, so the file is read again on the next call.
            apiKey = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("apiKey", null);
        }
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPushToken() {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                Context.MODE_PRIVATE);
        // Returns null when no token has been stored.
        return prefs.getString("PUSH_TOKEN", null);
    }

    public void setPushToken(String pushToken) {
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                Context.MODE_PRIVATE).edit();
        editor.putString("PUSH_TOKEN", pushToken);
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory values
        // at once, so an immediate getPushToken sees the new token.
        editor.apply();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Persisted so that a cold start restores the same id in the constructor.
        storeUserID(userId);
    }

    private String userIdFromPref() {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                Context.MODE_PRIVATE);
        return prefs.getString("talvezoUserId", null);
    }

    private void storeUserID(String userId) {
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                Context.MODE_PRIVATE).edit();
        editor.putString("talvezoUserId", userId);
        editor.apply();
    }


    public TalvezoLocation getChosenLocation() {
        return chosenLocation;
    }

    public void setChosenLocation(TalvezoLocation chosenLocation) {
        this.chosenLocation = chosenLocation;
    }


    public TalvezoEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(TalvezoEventListener eventListener) {
        this.eventListener = eventListener;
    }


    public void setAnswerPic(Bitmap answerPic) {
        this.answerPic = answerPic;
    }

    public Bitmap getAnswerPic() {

        return answerPic;
    }

    /**
     * Both screens' flags are loaded from preferences at startup.
     */
    private void checkVisitAlready(){
        if(mContext != null){
            SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
            visitAlready = new HashMap<>();
            // A screen with no saved flag defaults to false, meaning not yet visited.
            visitAlready.put(TalvezoAnswerReceived.class.getName(),prefs.getBoolean(TalvezoAnswerReceived.class.getName(),false));
            visitAlready.put(TalvezoSearchContainer.class.getName(),prefs.getBoolean(TalvezoSearchContainer.class.getName(),false));
        }
    }

    /**
     * Returns the flag as it was before this call and then marks the screen visited in memory and
     * on disk. Example: the first call for TalvezoSearchContainer returns false, and later calls
     * return true, even after a restart. className should be one of the two preloaded keys,
     * because the lookup is unboxed to boolean.
     */
    public boolean isVisitAlready(String className) {
        boolean ret = false;
        // While TalvezoDefinitions.toShowAlwysTutorial is set, the method returns false and
        // records nothing.
        if(!TalvezoDefinitions.toShowAlwysTutorial) {
            ret = visitAlready.get(className);
            visitAlready.put(className, true);
            SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(className, true);
            editor.apply();
        }
        return ret;
    }

    public void resetVisitAlready(){
        if(mContext != null){
            SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE).edit();

            // Building a new map also drops any extra keys that isVisitAlready may have added.
            // After this, the next isVisitAlready call for either screen returns false.
            visitAlready = new HashMap<>();
            visitAlready.put(TalvezoAnswerReceived.class.getName(),false);
            visitAlready.put(TalvezoSearchContainer.class.getName(),false);
            editor.putBoolean(TalvezoAnswerReceived.class.getName(),false);
            editor.putBoolean(TalvezoSearchContainer.class.getName(),false);
            editor.apply();

        }

    }

    /**
     * Marks both screens visited, in memory and in preferences.
     */
    public void setAllVisited(){
        if(mContext != null){
            SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE).edit();
            // The map is replaced here as well, so only the two screen keys remain, both true.
            visitAlready = new HashMap<>();
            visitAlready.put(TalvezoAnswerReceived.class.getName(),true);
            visitAlready.put(TalvezoSearchContainer.class.getName(),true);
            editor.putBoolean(TalvezoAnswerReceived.class.getName(),true);
            editor.putBoolean(TalvezoSearchContainer.class.getName(),true);
            editor.apply();

        }
    }
}
