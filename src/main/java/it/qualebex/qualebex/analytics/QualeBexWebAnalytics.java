/*
 * Sends app analytics events to a web page running in a WebView that this class creates itself.
 * The constructor loads an analytics page whose query string carries the session token and device
 * details. Each track method then builds a call to window.__cn__analitycs__.tracker and runs it in
 * that page through evaluateJavascript. Integer category and label constants become the names sent
 * to the page by indexing two string tables, so each constant's value must equal the position of
 * its name. Caller text is passed through escapeJs before it goes inside single-quoted JavaScript
 * literals, and the class is also the view's WebChromeClient, so the page's console output reaches
 * the log.
 */
package it.qualebex.qualebex.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import webanalytics.GenericTrackCallback;

import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class QualeBexWebAnalytics extends WebChromeClient {

    /**
     * Log tag shared by every debug and error line written here, including the page's forwarded
     * console messages.
     */
    private static final String TAG = "QualeBexWebAnalytics";

    /**
     * Category codes run from 0 to 21 with no gaps, because categoryToString uses the code
     * directly as an index into categoryNames.
     */
    public static final int WB_ANALYTICS_CAT_ON_BOARDING = 0;
    public static final int WB_ANALYTICS_CAT_AUTHENTICATE = 1;
    public static final int WB_ANALYTICS_CAT_GENERIC_EVENT = 2;
    public static final int WB_ANALYTICS_CAT_QUALEBEX_EVENT = 3;
    public static final int WB_ANALYTICS_CAT_FEED = 4;
    public static final int WB_ANALYTICS_CAT_UGC = 5;
    public static final int WB_ANALYTICS_CAT_FEED_ITEMS = 6;
    public static final int WB_ANALYTICS_CAT_SUBSCRIPTION = 7;
    public static final int WB_ANALYTICS_CAT_SOCIAL = 8;
    public static final int WB_ANALYTICS_CAT_CREATION_START = 9;
    public static final int WB_ANALYTICS_CAT_CREATION_PUBLISHED = 10;
    public static final int WB_ANALYTICS_CAT_CREATION_SUBCATEGORIES = 11;
    public static final int WB_ANALYTICS_CAT_CREATION_INT_ERROR = 12;
    public static final int WB_ANALYTICS_CAT_CREATION_EXT_ERROR = 13;
    public static final int WB_ANALYTICS_CAT_FORCED_PREFERENCE = 14;
    public static final int WB_ANALYTICS_CAT_FEED_WIZARD = 15;
    public static final int WB_ANALYTICS_CAT_TEMP_METRICS = 16;
    public static final int WB_ANALYTICS_CAT_PODCAST_VIEW = 17;
    public static final int WB_ANALYTICS_CAT_PODCAST_PLAY = 18;

    /**
     * These three codes continue the same sequence, at positions 19 to 21 of categoryNames.
     */
    public static final int WB_ANALYTICS_CAT_SOCIAL_VIDEO_VIEW = 19;
    public static final int WB_ANALYTICS_CAT_SOCIAL_VIDEO_PLAY = 20;
    public static final int WB_ANALYTICS_CAT_SOCIAL_VIDEO_BEGIN = 21;

    /**
     * Label codes run from 0 to 52 with no gaps and index labelNames directly. A new label needs a
     * constant, a name at the matching position in labelNames, and an entry in AnalLabelTypes.
     */
    public static final int WB_ANALYTICS_LABEL_RUN_ON_BOARDING = 0;
    public static final int WB_ANALYTICS_LABEL_NOTIFICATIONS = 1;
    public static final int WB_ANALYTICS_LABEL_GPS = 2;
    public static final int WB_ANALYTICS_LABEL_PREFERENCES = 3;
    public static final int WB_ANALYTICS_LABEL_LOGIN = 4;
    public static final int WB_ANALYTICS_LABEL_SIGN_UP = 5;
    public static final int WB_ANALYTICS_LABEL_SKIP = 6;
    public static final int WB_ANALYTICS_LABEL_START = 7;
    public static final int WB_ANALYTICS_LABEL_SIGN_UP_COMPLETE = 8;
    public static final int WB_ANALYTICS_LABEL_SIGN_UP_OPTIONAL = 9;
    public static final int WB_ANALYTICS_LABEL_SWIPE = 10;
    public static final int WB_ANALYTICS_LABEL_COMMENT = 11;
    public static final int WB_ANALYTICS_LABEL_ITEM = 12;
    public static final int WB_ANALYTICS_LABEL_PAGINATION = 13;
    public static final int WB_ANALYTICS_LABEL_REQUESTED  = 14;
    public static final int WB_ANALYTICS_LABEL_UGC_COMMENTS = 15;
    public static final int WB_ANALYTICS_LABEL_UGC_LIKES = 16;
    public static final int WB_ANALYTICS_LABEL_DISCUSSION = 17;
    public static final int WB_ANALYTICS_LABEL_REPORTS = 18;
    public static final int WB_ANALYTICS_LABEL_EVENTS = 19;
    public static final int WB_ANALYTICS_LABEL_ADS_DEALS = 20;
    public static final int WB_ANALYTICS_LABEL_NEWS = 21;
    public static final int WB_ANALYTICS_LABEL_NEWS_LOADED = 22;
    public static final int WB_ANALYTICS_LABEL_FOLLOW = 23;
    public static final int WB_ANALYTICS_LABEL_UNFOLLOW = 24;
    public static final int WB_ANALYTICS_LABEL_USER_FOLLOW = 25;
    public static final int WB_ANALYTICS_LABEL_DISCUSSION_START = 26;
    public static final int WB_ANALYTICS_LABEL_REPORT_START = 27;
    public static final int WB_ANALYTICS_LABEL_ADS_DEALS_START = 28;
    public static final int WB_ANALYTICS_LABEL_EVENTS_START = 29;
    public static final int WB_ANALYTICS_LABEL_DISCUSSION_PUBLISHED = 30;
    public static final int WB_ANALYTICS_LABEL_REPORTS_PUBLISHED = 31;
    public static final int WB_ANALYTICS_LABEL_DEALS_PUBLISHED = 32;
    public static final int WB_ANALYTICS_LABEL_EVENTS_PUBLISHED = 33;
    public static final int WB_ANALYTICS_LABEL_DISCUSSION_INT_ERROR = 34;
    public static final int WB_ANALYTICS_LABEL_REPORTS_INT_ERROR = 35;
    public static final int WB_ANALYTICS_LABEL_ADS_DEALS_INT_ERROR = 36;
    public static final int WB_ANALYTICS_LABEL_EVENTS_INT_ERROR = 37;
    public static final int WB_ANALYTICS_LABEL_DISCUSSION_EXT_ERROR = 38;
    public static final int WB_ANALYTICS_LABEL_REPORTS_EXT_ERROR = 39;
    public static final int WB_ANALYTICS_LABEL_ADS_DEALS_EXT_ERROR = 40;
    public static final int WB_ANALYTICS_LABEL_EVENTS_EXT_ERROR = 41;
    public static final int WB_ANALYTICS_LABEL_PREFERENCES_OPENED = 42;
    public static final int WB_ANALYTICS_LABEL_PREFERENCES_COMPLETED = 43;
    public static final int WB_ANALYTICS_LABEL_BLOCK_USER = 44;
    public static final int WB_ANALYTICS_LABEL_UNBLOCK_USER = 45;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_START = 46;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_1 = 47;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_2 = 48;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_3 = 49;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_INTERRUPTION = 50;
    public static final int WB_ANALYTICS_LABEL_FEED_WIZARD_REQUEST = 51;
    public static final int WB_ANALYTICS_LABEL_USER_ZONES_ASSIGNMENT = 52;

    /**
     * The view is created once in the constructor and reused for every tracking call, so all
     * events go to the single page loaded there.
     */
    public final WebView webView;

    /**
     * Category names ordered to match the WB_ANALYTICS_CAT_ codes: index 4 is "feed_general" and
     * index 18 is "Podcast Play". None of them contains a quote or backslash, which is why they
     * are put into scripts without escaping.
     */
    public final String[] categoryNames = new String[] {
            "onboarding",
            "authenticate",
            "generic_event",
            "qualebex",
            "feed_general",
            "UGC_engagements",
            "feed_items_opened",
            "subscription_general",
            "social_general",
            "UGC_Creation_start",
            "UGC_Creation_published",
            "UGC_Creation_subcategories",
            "UGC_Creation_internal_error",
            "UGC_Creation_external_error",
            "forced_preferences",
            "feed_wizard",
            "temp_metrics",
            "Podcast View",
            "Podcast Play",
            "Social Video View",
            "Social Video Play",
            "Social Video Begin"
    };

    /**
     * Label names ordered to match the WB_ANALYTICS_LABEL_ codes, 53 entries for codes 0 to 52.
     * For example, code 13 gives "feed_pagination_requested" and code 52 gives
     * "user_zones_assignment".
     */
    public final String[] labelNames = new String[] {
            "run",
            "notifications",
            "gps",
            "preferences",
            "login",
            "signup",
            "signup_skip",
            "signup_start",
            "signup_complete",
            "signup_optional",
            "home_page_swipe",
            "comment",
            "item",
            "feed_pagination_requested",
            "feed_update_requested",
            "UGC_comments",
            "UGC_likes",
            "feed_discussions_opened",
            "feed_reports_opened",
            "feed_events_opened",
            "feed_ads_and_deals_opened",
            "feed_news_opened",
            "feed_news_loaded",
            "subscription_follow",
            "subscription_unfollow",
            "social_follow_on_user",
            "discussions_start",
            "reports_start",
            "ads_and_deals_start",
            "events_start",
            "discussions_published",
            "reports_published",
            "ads_and_deals_published",
            "events_published",
            "discussions_internal_error",
            "reports_internal_error",
            "ads_and_deals_internal_error",
            "events_internal_error",
            "discussions_external_error",
            "reports_external_error",
            "ads_and_deals_external_error",
            "events_external_error",
            "forced_preferences_opened",
            "forced_preferences_completed",
            "block_user",
            "unblock_user",
            "feed_wizard_start",
            "feed_wizard_page1_completed",
            "feed_wizard_page2_completed",
            "feed_wizard_page3_completed",
            "feed_wizard_interruption",
            "feed_wizard_requested",
            "user_zones_assignment"
    };

    /**
     * Builds and configures the view, then starts loading the analytics page, so tracking calls
     * can be made as soon as the object exists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public QualeBexWebAnalytics(@NonNull Context context) {

        // The view is built on the application context, so it does not hold on to the context the
        // caller passed in.
        webView = new WebView(context.getApplicationContext());

        // The session decides below which token goes into the page URL.
        QualeBexSession session = QualeBexSession.getInstance(context);

        // Forward the page's console messages to the log
        webView.setWebChromeClient(this);

        // Allow local storage
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true); // allow local storage
        settings.setDatabaseEnabled(true); // allow local storage

        // Enabling javascript on web settings
        settings.setJavaScriptEnabled(true);

        // Settings for responsive pages
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // These two settings let the page's scripts open new windows without a user gesture.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // File-scheme pages may reach content from any origin under this setting.
        settings.setAllowUniversalAccessFromFileURLs(true);
        // The default user-agent string is handed to AdWebViewCtrl.appendUserAgent, and the string
        // it returns replaces it.
        settings.setUserAgentString(AdWebViewCtrl.appendUserAgent(settings.getUserAgentString()));
        // A secure page loaded here will not fetch plain-http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Third-party cookies are accepted for this view only, through the shared cookie store.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // A logged-in session sends the user's token and any other session sends the guest token.
        // Platform, app, SDK level and device id follow as fixed query parameters. os_version is
        // the numeric API level, for example 33, not a release name.
        String url = (session.isLoggedIn() ?
                APICtrl.getBaseUrlFromDomain(null) + "analitycs/?token=" + session.getUser().getToken() :
                APICtrl.getBaseUrlFromDomain(null) + "analitycs/?token=" + session.getGuestToken()) +
                "&os_name=android" +
                "&app_name=com.example.newsapp" +
                "&app_version=7.3.7.2" +
                "&os_version=" + Build.VERSION.SDK_INT +
                "&device_id=" + GuestSessionCtrl.getDeviceId(context);

        // Load the analytics page
        webView.loadUrl(url);

        // A plain WebViewClient keeps any navigation the page starts inside this view instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value comes back as null, and string concatenation then writes the text null into
        // the script.
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first, otherwise the backslashes added for quotes and
        // newlines would be doubled again. For example, it's becomes it\'s, and a line break
        // becomes the two characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Sends an 'object' call whose second argument joins the category name and the action with a
     * dash. For example, track(4, 13, "scroll", "3") runs tracker('object',
     * 'feed_general-scroll','feed_pagination_requested','3'). Like every WebView call, it must run
     * on the thread that created the view.
     */
    public void track(final int cat, final int label, final String action, final String value) {

        if (webView == null) {
            return;
        }

        // A code outside 0-21, or a label outside 0-52, throws ArrayIndexOutOfBoundsException here
        // before anything is logged or sent.
        String sCat = categoryToString(cat);
        String sLabel = labelToString(label);

        // The log shows the raw, unescaped action and value, while the script below receives the
        // escaped forms.
        Log.d(TAG, "'" + sCat + "-" + action + "','" + sLabel + "','" + value + "'");

        // Only the caller's action and value need escaping; the category and label come from the
        // fixed tables.
        String f = "javascript:window.__cn__analitycs__.tracker('object', '" +
                sCat + "-" + escapeJs(action) + "','" + sLabel + "','" + escapeJs(value) + "')";
        // The call is asynchronous, and its result goes to a new GenericTrackCallback for each
        // event.
        webView.evaluateJavascript(f, new GenericTrackCallback());
    }

    /**
     * Direct array lookup with no range check: WB_ANALYTICS_CAT_PODCAST_VIEW (17) gives "Podcast
     * View".
     */
    public String categoryToString(final int cat) {
        return categoryNames[cat];
    }

    /**
     * Direct array lookup with no range check: WB_ANALYTICS_LABEL_LOGIN (4) gives "login".
     */
    public String labelToString(final int label) {
        return labelNames[label];
    }

    /**
     * Called because the constructor registers this object as the view's WebChromeClient. Each
     * page console message is written to the debug log, and the superclass decides the return
     * value.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Same as track but sends kind 'event' and the bare category name with no action suffix. For
     * example, trackEvent(0, 4, "ok") runs tracker('event', 'onboarding','login','ok').
     */
    public void trackEvent(final int cat, final int label, final String value) {

        if (webView == null) {
            return;
        }

        String sCat = categoryToString(cat);
        String sLabel = labelToString(label);

        Log.d(TAG, "'" + sCat + "','" + sLabel + "','" + value + "'");

        String f = "javascript:window.__cn__analitycs__.tracker('event', '" +
                sCat + "','" + sLabel + "','" + escapeJs(value) + "')";
        webView.evaluateJavascript(f, new GenericTrackCallback());
    }

    /**
     * @param url           podcast url
     * @param title         podcast title
     * @param percentage    podcast played percentage
     */
    public void trackPodcastPlay(final @NonNull String url,
                                 final @NonNull String title,
                                 final int percentage) {

        if (webView == null) {
            return;
        }

        // The JSON payload holds the raw url and title, and the page gets it as the final
        // argument.
        JSONObject jsonObject = new JSONObject();

        // If building the payload throws JSONException, the message is logged and no event is
        // sent.
        try {
            // The percentage is sent as text with a percent sign, so 75 becomes "75%".
            jsonObject.put("percentage", String.format("%s%%", percentage));
            jsonObject.put("url", url);
            jsonObject.put("title", title);

            String json = jsonObject.toString();

            // Decoding the category has no effect because the table names contain no percent
            // escapes, so "Podcast Play" stays the same.
            String sCat = Uri.decode(categoryToString(WB_ANALYTICS_CAT_PODCAST_PLAY));
            // Percent escapes in the url are decoded before it goes into the quoted argument, so
            // a%20b becomes "a b". Escaping then makes any quote or backslash in the result safe.
            String decodedUrl = Uri.decode(url);
            String value = Uri.decode("");
            String extra = Uri.decode("");

            // Argument order is kind, category, decoded url, two further string slots, then the
            // JSON object. The JSON text is inserted unquoted, so the page receives it as an
            // object literal rather than a string.
            String f = "('event','" +
                    sCat + "','" + escapeJs(decodedUrl) + "','" + value + "','" + extra + "'," + json + ")";

            Log.d(TAG, f);

            // The argument list is built first so that the log line above shows it without the
            // javascript: prefix.
            String s = "javascript:window.__cn__analitycs__.tracker" + f;
            webView.evaluateJavascript(s, new GenericTrackCallback());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * @param url       podcast url
     * @param title     podcast title
     */
    public void trackPodcastView(final @NonNull String url, final @NonNull String title) {

        if (webView == null) {
            return;
        }

        // The view event carries only url and title in its payload and has no percentage field.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            jsonObject.put("title", title);

            String json = jsonObject.toString();

            String sCat = Uri.decode(categoryToString(WB_ANALYTICS_CAT_PODCAST_VIEW));
            String value = Uri.decode(url);
            String label = Uri.decode("");
            String extra = Uri.decode("");

            // Uses the same six-argument shape as trackPodcastPlay, with the decoded url in the
            // third position.
            String f = "('event','" +
                    sCat + "','" + escapeJs(value) + "','" + label + "','" + extra + "'," + json + ")";

            Log.d(TAG, f);

            String s = "javascript:window.__cn__analitycs__.tracker" + f;
            webView.evaluateJavascript(s, new GenericTrackCallback());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends a two-argument 'screen' call naming the current screen. For example,
     * trackScreen("home") runs tracker('screen', 'home').
     */
    public void trackScreen(final @NonNull String screen) {

        if (webView == null) {
            return;
        }

        // An empty screen name is dropped without logging or calling the page.
        if (screen.isEmpty()) {
            return;
        }

        Log.d(TAG, String.format("%s %s", "screen", screen));

        String s = "javascript:window.__cn__analitycs__.tracker('screen', '" + escapeJs(screen) + "')";
        webView.evaluateJavascript(s, new GenericTrackCallback());
    }

    public void trackSocialVideoBegin(final @NonNull String url,
                                      final @NonNull String title,
                                      final @NonNull String media) {

        if (webView == null) {
            return;
        }

        // The begin event sends the same payload keys as trackSocialVideoPlay, with media added
        // and an empty percentage field.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            jsonObject.put("title", title);
            jsonObject.put("media", media);
            // The percentage key is always present so the payload keeps one shape across social
            // video events.
            jsonObject.put("percentage", "");

            String json = jsonObject.toString();

            String sCat = Uri.decode(categoryToString(WB_ANALYTICS_CAT_SOCIAL_VIDEO_BEGIN));
            String value = Uri.decode(url);
            String label = Uri.decode("");
            String extra = Uri.decode("");

            String f = "('event','" +
                    sCat + "','" + escapeJs(value) + "','" + label + "','" + extra + "'," + json + ")";

            Log.d(TAG, f);

            String s = "javascript:window.__cn__analitycs__.tracker" + f;
            webView.evaluateJavascript(s, new GenericTrackCallback());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends the social video play event. Its payload holds url, title, media and the percentage as
     * text, so 40 becomes "40%".
     */
    public void trackSocialVideoPlay(final @NonNull String url,
                                     final @NonNull String title,
                                     final @NonNull String media,
                                     final int percentage) {

        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            String percentageStr = String.format("%s%%", percentage);

            jsonObject.put("url", url);
            jsonObject.put("title", title);
            jsonObject.put("media", media);
            jsonObject.put("percentage", percentageStr);

            String json = jsonObject.toString();

            String sCat = Uri.decode(categoryToString(WB_ANALYTICS_CAT_SOCIAL_VIDEO_PLAY));
            String value = Uri.decode(url);
            String label = Uri.decode("");
            String extra = Uri.decode("");

            String f = "('event','" +
                    sCat + "','" + escapeJs(value) + "','" + label + "','" + extra + "'," + json + ")";

            Log.d(TAG, f);

            String s = "javascript:window.__cn__analitycs__.tracker" + f;
            webView.evaluateJavascript(s, new GenericTrackCallback());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The view event sends only url and title in its payload, with no media or percentage field.
     */
    public void trackSocialVideoView(final @NonNull String url,
                                     final @NonNull String title) {

        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            jsonObject.put("title", title);

            String json = jsonObject.toString();

            // Same six-argument tracker call as the other social video events, under category
            // index 19.
            String sCat = Uri.decode(categoryToString(WB_ANALYTICS_CAT_SOCIAL_VIDEO_VIEW));
            String value = Uri.decode(url);
            String label = Uri.decode("");
            String extra = Uri.decode("");

            String f = "('event','" +
                    sCat + "','" + escapeJs(value) + "','" + label + "','" + extra + "'," + json + ")";

            Log.d(TAG, f);

            String s = "javascript:window.__cn__analitycs__.tracker" + f;
            webView.evaluateJavascript(s, new GenericTrackCallback());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Hands a token to the page as a 'token.set' call, for example tracker('token.set', 'abc').
     * Empty tokens are ignored.
     */
    public void trackToken(@NonNull String token) {

        if (webView == null) {
            return;
        }

        if (token.isEmpty()) {
            return;
        }

        // Only the command name is logged, never the token itself.
        Log.d(TAG, "token.set");

        String s = "javascript:window.__cn__analitycs__.tracker('token.set', '" + escapeJs(token) + "')";
        webView.evaluateJavascript(s, new GenericTrackCallback());
    }

    /**
     * Lint-only annotation listing the valid category codes. It is kept only in source, so it has
     * no effect at runtime. Its list must stay in step with the WB_ANALYTICS_CAT_ constants and
     * categoryNames.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            WB_ANALYTICS_CAT_ON_BOARDING,
            WB_ANALYTICS_CAT_AUTHENTICATE,
            WB_ANALYTICS_CAT_GENERIC_EVENT,
            WB_ANALYTICS_CAT_QUALEBEX_EVENT,
            WB_ANALYTICS_CAT_FEED,
            WB_ANALYTICS_CAT_UGC,
            WB_ANALYTICS_CAT_FEED_ITEMS,
            WB_ANALYTICS_CAT_SUBSCRIPTION,
            WB_ANALYTICS_CAT_SOCIAL,
            WB_ANALYTICS_CAT_CREATION_START,
            WB_ANALYTICS_CAT_CREATION_PUBLISHED,
            WB_ANALYTICS_CAT_CREATION_SUBCATEGORIES,
            WB_ANALYTICS_CAT_CREATION_INT_ERROR,
            WB_ANALYTICS_CAT_CREATION_EXT_ERROR,
            WB_ANALYTICS_CAT_FORCED_PREFERENCE,
            WB_ANALYTICS_CAT_FEED_WIZARD,
            WB_ANALYTICS_CAT_TEMP_METRICS,
            WB_ANALYTICS_CAT_PODCAST_VIEW,
            WB_ANALYTICS_CAT_PODCAST_PLAY,
            WB_ANALYTICS_CAT_SOCIAL_VIDEO_VIEW,
            WB_ANALYTICS_CAT_SOCIAL_VIDEO_PLAY,
            WB_ANALYTICS_CAT_SOCIAL_VIDEO_BEGIN
    })
    public @interface AnalCatTypes {}

    /**
     * Lint-only annotation listing the valid label codes, 0 through 52. It is kept only in source
     * and must stay in step with labelNames whenever a label is added.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            WB_ANALYTICS_LABEL_RUN_ON_BOARDING,
            WB_ANALYTICS_LABEL_NOTIFICATIONS,
            WB_ANALYTICS_LABEL_GPS,
            WB_ANALYTICS_LABEL_PREFERENCES,
            WB_ANALYTICS_LABEL_LOGIN,
            WB_ANALYTICS_LABEL_SIGN_UP,
            WB_ANALYTICS_LABEL_SKIP,
            WB_ANALYTICS_LABEL_START,
            WB_ANALYTICS_LABEL_SIGN_UP_COMPLETE,
            WB_ANALYTICS_LABEL_SIGN_UP_OPTIONAL,
            WB_ANALYTICS_LABEL_SWIPE,
            WB_ANALYTICS_LABEL_COMMENT,
            WB_ANALYTICS_LABEL_ITEM,
            WB_ANALYTICS_LABEL_PAGINATION,
            WB_ANALYTICS_LABEL_REQUESTED,
            WB_ANALYTICS_LABEL_UGC_COMMENTS,
            WB_ANALYTICS_LABEL_UGC_LIKES,
            WB_ANALYTICS_LABEL_DISCUSSION,
            WB_ANALYTICS_LABEL_REPORTS,
            WB_ANALYTICS_LABEL_EVENTS,
            WB_ANALYTICS_LABEL_ADS_DEALS,
            WB_ANALYTICS_LABEL_NEWS,
            WB_ANALYTICS_LABEL_NEWS_LOADED,
            WB_ANALYTICS_LABEL_FOLLOW,
            WB_ANALYTICS_LABEL_UNFOLLOW,
            WB_ANALYTICS_LABEL_USER_FOLLOW,
            WB_ANALYTICS_LABEL_DISCUSSION_START,
            WB_ANALYTICS_LABEL_REPORT_START,
            WB_ANALYTICS_LABEL_ADS_DEALS_START,
            WB_ANALYTICS_LABEL_EVENTS_START,
            WB_ANALYTICS_LABEL_DISCUSSION_PUBLISHED,
            WB_ANALYTICS_LABEL_REPORTS_PUBLISHED,
            WB_ANALYTICS_LABEL_DEALS_PUBLISHED,
            WB_ANALYTICS_LABEL_EVENTS_PUBLISHED,
            WB_ANALYTICS_LABEL_DISCUSSION_INT_ERROR,
            WB_ANALYTICS_LABEL_REPORTS_INT_ERROR,
            WB_ANALYTICS_LABEL_ADS_DEALS_INT_ERROR,
            WB_ANALYTICS_LABEL_EVENTS_INT_ERROR,
            WB_ANALYTICS_LABEL_DISCUSSION_EXT_ERROR,
            WB_ANALYTICS_LABEL_REPORTS_EXT_ERROR,
            WB_ANALYTICS_LABEL_ADS_DEALS_EXT_ERROR,
            WB_ANALYTICS_LABEL_EVENTS_EXT_ERROR,
            WB_ANALYTICS_LABEL_PREFERENCES_OPENED,
            WB_ANALYTICS_LABEL_PREFERENCES_COMPLETED,
            WB_ANALYTICS_LABEL_BLOCK_USER,
            WB_ANALYTICS_LABEL_UNBLOCK_USER,
            WB_ANALYTICS_LABEL_FEED_WIZARD_START,
            WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_1,
            WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_2,
            WB_ANALYTICS_LABEL_FEED_WIZARD_COMPLETED_3,
            WB_ANALYTICS_LABEL_FEED_WIZARD_INTERRUPTION,
            WB_ANALYTICS_LABEL_FEED_WIZARD_REQUEST,
            WB_ANALYTICS_LABEL_USER_ZONES_ASSIGNMENT
    })
    public @interface AnalLabelTypes {}
}
