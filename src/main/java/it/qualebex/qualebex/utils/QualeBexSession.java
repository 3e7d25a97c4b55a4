package it.qualebex.qualebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashSet;
import java.util.Set;

/**
 * The session of the app: the signed-in user and what is kept about it between runs (last login,
 * home-page visit stamps, DMP data, upload in progress), in the "qualebex.session.preferences"
 * file. The guest token lives in the settings file (PreferencesCtrl, "GUEST_TOKEN").
 */
public class QualeBexSession {

    private static final String PREFS = "qualebex.session.preferences";
    private static final String USER = "qualebex.session.preferences.user";
    private static final String LAST_USER = "qualebex.session.preferences.last.user";
    private static final String LAST_TYPE = "qualebex.session.preferences.last.type";
    private static final String HOME_SESSION = "qualebex.session.preferences.home.session";
    private static final String TODAY_HOME_SESSION = "qualebex.session.preferences.today.home.session";
    private static final String SUBSCRIPTION_OPTION = "qualebex.session.preferences.subscription.option";
    private static final String DMP = "qualebex.session.preferences.dmp";
    private static final String UPLOAD_IN_PROGRESS = "qualebex.session.preferences.upload.in.progress";

    private static QualeBexSession instance;

    private final Context context;
    private UserModel user;

    private QualeBexSession(Context context) {
        this.context = context;
        String json = prefs(context).getString(USER, null);
        user = json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    /**
     * The session of this application (a new one for a new application context).
     */
    public static synchronized QualeBexSession getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new QualeBexSession(appContext);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user, or null.
     */
    public UserModel getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isMe(String id) {
        return user != null && id != null && id.equals(String.valueOf(user.getId()));
    }

    /**
     * Signs user in (ui is the screen that did it) and remembers what it signs in with (its e-mail,
     * or for a phone its user name, the number) and login type for the next sign-in form.
     */
    public void updateSessionDetails(VolleyUi ui, UserModel user, Context context) {
        this.user = user;
        SharedPreferences.Editor editor = prefs(context).edit().putString(USER, new Gson().toJson(user));
        // A user reloaded after a profile save or a photo upload in the editor has no login type:
        // the last login stays.
        if (!TextUtils.isEmpty(user.getType())) {
            editor.putString(LAST_USER, "e_mail".equals(user.getType()) ? user.getEmail() : user.getUserName())
                    .putString(LAST_TYPE, user.getType());
        }
        editor.apply();
    }

    /**
     * Signs the user out; the last login stays for the next sign-in form.
     */
    public void logout(Context context) {
        user = null;
        prefs(context).edit().remove(USER).apply();
    }

    /**
     * Forgets everything about the account (after it was deleted).
     */
    public void delete(Context context) {
        user = null;
        prefs(context).edit().clear().apply();
    }

    public String getLastUser(Context context) {
        return prefs(context).getString(LAST_USER, "");
    }

    public String getLastType(Context context) {
        return prefs(context).getString(LAST_TYPE, "");
    }

    /**
     * The stored guest token, or null.
     */
    public String getGuestToken() {
        return new PreferencesCtrl(context).getSharedPreferences().getString("GUEST_TOKEN", null);
    }

    public String getLocalGuestToken(VolleyUi ui) {
        return new PreferencesCtrl(ui).getSharedPreferences().getString("GUEST_TOKEN", null);
    }

    /**
     * Stores a new guest token in place of the expired one.
     */
    public void refreshToken(String token, Context context) {
        new PreferencesCtrl(context).getEditor().putString("GUEST_TOKEN", token).commit();
    }

    public String getDeviceId(Context context) {
        return GuestSessionCtrl.getDeviceId(context);
    }

    /**
     * The signed-in user's token was refused: signs out and opens the sign-in screen with its
     * introduction.
     */
    public void showIntroFragment(Context context) {
        logout(context);
        SignActivity.openSign(context, true, false);
    }

    /**
     * The times (ms) of earlier home-page loads of the local edition, sent with the next one.
     */
    public Set<String> getHomeSessionSet(Context context) {
        return new HashSet<>(prefs(context).getStringSet(HOME_SESSION, new HashSet<String>()));
    }

    public Set<String> getTodayHomeSessionSet(Context context) {
        return new HashSet<>(prefs(context).getStringSet(TODAY_HOME_SESSION, new HashSet<String>()));
    }

    public void saveUserHomeSession(long time, Context context) {
        Set<String> times = getHomeSessionSet(context);
        times.add(String.valueOf(time));
        prefs(context).edit().putStringSet(HOME_SESSION, times).apply();
    }

    public void saveUserTodayHomeSession(long time, Context context) {
        Set<String> times = getTodayHomeSessionSet(context);
        times.add(String.valueOf(time));
        prefs(context).edit().putStringSet(TODAY_HOME_SESSION, times).apply();
    }

    /**
     * The zone option kept in the session, or null.
     */
    public SubscriptionOption getSubscriptionOptions(Context context) {
        String json = prefs(context).getString(SUBSCRIPTION_OPTION, null);
        return json == null ? null : new Gson().fromJson(json, SubscriptionOption.class);
    }

    public void saveSubscriptionOptions(SubscriptionOption option, Context context) {
        prefs(context).edit().putString(SUBSCRIPTION_OPTION, new Gson().toJson(option)).apply();
    }

    /**
     * The data the DMP page gave to keep, or "" (the DMP page is handed it as a string).
     */
    public String getDmp(Context context) {
        return prefs(context).getString(DMP, "");
    }

    public void saveDmp(String dmp, Context context) {
        prefs(context).edit().putString(DMP, dmp).apply();
    }

    public void deleteDmp(Context context) {
        prefs(context).edit().remove(DMP).apply();
    }

    public void saveUploadNewContentInProgress(boolean inProgress, Context context) {
        prefs(context).edit().putBoolean(UPLOAD_IN_PROGRESS, inProgress).apply();
    }
}
