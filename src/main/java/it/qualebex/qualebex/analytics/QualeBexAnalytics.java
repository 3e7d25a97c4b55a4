/*
 * Turns each usage event into a name and a Bundle of text parameters and hands it to sendEvent,
 * which only writes it to the log. The public track methods pass alternating key/value pairs to
 * send, which converts every value with String.valueOf, so numbers, booleans, enums and even nulls
 * reach the Bundle as strings. One shared instance serves the whole app: getInstance creates it on
 * first use and createInstance returns that same object. The Context argument of both factories is
 * never read.
 */
package it.qualebex.qualebex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import it.qualebex.qualebex.core.models.content.multimedia.ContentData;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dataModels.UserModel;

import java.util.ArrayList;

/**
 * Usage events of the app (screens, logins, feed and home use, carousels, vertical videos), each a
 * name with a Bundle of parameters. The analytics SDK they were meant for is not among the
 * project's libraries, so sendEvent writes them to the log ("QualeBexAnalytics").
 */
public class QualeBexAnalytics {

    /**
     * Created lazily by getInstance; the method's synchronized lock keeps two threads from each
     * creating one.
     */
    private static QualeBexAnalytics instance;

    public static synchronized QualeBexAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new QualeBexAnalytics();
        }
        return instance;
    }

    /**
     * Creates nothing new: it goes through getInstance, so callers get the existing shared
     * instance.
     */
    public static QualeBexAnalytics createInstance(Context context) {
        return getInstance(context);
    }

    public void sendEvent(String name, Bundle params) {
        Log.d("QualeBexAnalytics", name + " " + params);
    }

    /**
     * keyValues must alternate a String key and its value: even indexes are cast to String, and an
     * odd count makes the loop read one slot past the end. Example: send("adv_time", "time", 5L,
     * "id", "a1", "index", 2) logs adv_time with time="5", id="a1", index="2".
     */
    private void send(String name, Object... keyValues) {
        Bundle params = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        sendEvent(name, params);
    }

    /**
     * A null user gives null, which send then stores as the text "null".
     */
    private static String userId(UserModel user) {
        return user == null ? null : String.valueOf(user.getId());
    }

    public void trackScreen(Activity activity, String screen) {
        send("screen_view", "screen_name", screen, "screen_class", activity.getClass().getSimpleName());
    }

    /**
     * The action string is used as the event name itself, while category and label go in as number
     * strings.
     */
    public void track(int category, int label, String action, String value) {
        send(action, "category", category, "label", label, "value", value);
    }

    public void trackAdvTime(long time, String adId, int index) {
        send("adv_time", "time", time, "id", adId, "index", index);
    }

    public void trackUserLoggedInWithUserPass(UserModel user) {
        send("login", "method", "user_pass", "user_id", userId(user));
    }

    public void trackUserLoggedInWithFacebook(UserModel user) {
        send("login", "method", "facebook", "user_id", userId(user));
    }

    public void trackUserRegisteredWithFacebook(Activity activity, UserModel user) {
        send("sign_up", "method", "facebook", "user_id", userId(user), "screen_class", activity.getClass().getSimpleName());
    }

    public void trackSubscribedProperties(String name, String value) {
        send("user_property", "name", name, "value", value);
    }

    public void trackUserNotificationEnabled(UserModel user, boolean enabled) {
        send("notifications", "user_id", userId(user), "enabled", enabled);
    }

    public void trackPrivacyOptIn() {
        send("privacy_opt_in");
    }

    public void trackReportCreated() {
        send("report_created");
    }

    public void trackPreferences(boolean completed) {
        send("preferences", "completed", completed);
    }

    public void trackPreferencesSkip(int showCount, boolean lastShowing) {
        send("preferences_skip", "show_count", showCount, "last_showing", lastShowing);
    }

    public void trackHomeScrolled(UserModel user, int position) {
        send("home_scrolled", "user_id", userId(user), "position", position);
    }

    public void trackFeedHomeUsage(int type, boolean isToday, int position, boolean isNew) {
        send("feed_home_usage", "type", type, "today", isToday, "position", position, "new", isNew);
    }

    public void trackFeedHomeLatestUsage(int position, boolean isToday) {
        send("feed_home_latest_usage", "position", position, "today", isToday);
    }

    /**
     * Joins the item ids with commas and no leading comma: items 3 and 7 give "3,7", and an empty
     * list gives "".
     */
    public void trackFeedContentViewed(ArrayList<BlockItemNews> news, boolean isToday, int position, long time) {
        StringBuilder ids = new StringBuilder();
        for (BlockItemNews item : news) {
            ids.append(ids.length() == 0 ? "" : ",").append(item.id);
        }
        send("feed_content_viewed", "ids", ids, "today", isToday, "position", position, "time", time);
    }

    /**
     * The ratio is stored through its toString, and news must not be null because its id is read
     * directly.
     */
    public void trackInfographicCarouselStart(BlockItemNews news, ContentData.Ratio ratio, boolean hasRelated, String relatedId) {
        send("infographic_carousel_start", "id", news.id, "ratio", ratio, "has_related", hasRelated, "related_id", relatedId);
    }

    public void trackInfographicCarouselCompleted(BlockItemNews news, ContentData.Ratio ratio, boolean hasRelated, String relatedId, boolean hidden) {
        send("infographic_carousel_completed", "id", news.id, "ratio", ratio, "has_related", hasRelated, "related_id", relatedId, "hidden", hidden);
    }

    public void trackVerticalVideoStart(String id, String secondaryId) {
        send("vertical_video_start", "id", id, "secondary_id", secondaryId);
    }

    public void trackVerticalVideoCompleted(String id, String secondaryId) {
        send("vertical_video_completed", "id", id, "secondary_id", secondaryId);
    }
}
