/*
 * Builds and sends the app's calls to a mobile-app REST API on top of CoreRest. Each request
 * method puts together a URL from a base URL, an endpoint path and a query string, mostly made by
 * buildQuery, adds headers and an optional body, and hands them with the caller's listener to
 * requestJSONObject, requestJsonArray or requestText from the superclass. Static helpers turn
 * domain keys into base URLs and back, so calls tied to a content domain can reach that domain's
 * host while the rest use the default base URL. Profile, sign-up and new-content submissions go
 * out as multipart uploads that report to a RequestObserverDelegate instead. The class also
 * overrides CoreRest hooks: it says when a reply means an expired guest token, fetches a fresh
 * guest token and replays the failed request, and supplies the retry policy and default headers.
 */
package it.qualebex.qualebex.core.rest;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.rest.CoreRest;
import it.qualebex.network.uielements.VolleyUi;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold a VolleyUi and the session taken from it, which only onRefreshToken reads; the
 * static URL and query helpers need neither, so they can be used without an instance.
 */
public class APICtrl extends CoreRest {

    public static String TODAY_URL = "/www.today.it/";
    /**
     * Compared with equalsIgnoreCase by the subscription calls and getUserDislikes to decide
     * whether to swap the default base URL for the alternate host.
     */
    public static String TODAY_DOMAIN = "qualebex-today";


    /**
     * Handed to the listener that fetches a new guest token in onRefreshToken, so failures of that
     * fetch go through it.
     */
    public final ApiErrorHandler errorHandler = new ApiErrorHandler();
    /**
     * Looked up once in the constructor from the session singleton; onRefreshToken reads login
     * state, the stored guest token and the device id from it and writes the refreshed token back.
     */
    protected QualeBexSession session;
    public final VolleyUi volleyUi;

    /**
     * The same VolleyUi goes to the superclass and is kept here; its context is used once to get
     * the session, which then stays fixed for this instance.
     */
    public APICtrl(VolleyUi volleyUi) {
        super(volleyUi);

        this.volleyUi = volleyUi;
        this.session = QualeBexSession.getInstance(volleyUi.getContext());
    }

    /**
     * Returns the text between the first "id=" and any later "id=": "item/show/?id=42" gives "42",
     * and "?id=42&x=1" gives "42&x=1" because later parameters are not cut off. A URL without
     * "id=" throws ArrayIndexOutOfBoundsException.
     */
    public static String getId(String itemUrl) {
        String mId = itemUrl.split("id=")[1];
        return mId;
    }

    /**
     * Built fresh on each call from the device model and SDK level. The form-header calls and
     * signUpAndUpload send this text, while getDefaultHeaders builds a User-Agent in a different
     * format.
     */
    public static String getUserAgent() {
        return "it.qualebex.veronasera/7.3.7.2 Device/" + Build.MODEL + " OS/Android_" + Build.VERSION.SDK_INT;
    }

    /* URL */

    public static String getDomainLogo() {
        // getBaseUrlProtocol returns its argument unchanged, so the logo URL is just the host
        // followed by the image path.
        return getBaseUrlProtocol("https://www.veronasera.it") + "/images/v2015/brand/logo-inverse.png";
    }

    public static String getTodayDomainLogo() {
        return getBaseUrlProtocol("https://www.today.it") + "/images/v2015/brand/logo.png";
    }

    public static String getDomain(String endpoint) {
        String subDomain = "www";
        // The check looks anywhere in the endpoint, not only at the host, so "www2" in a path also
        // switches the subdomain that is split on.
        if (endpoint.contains("www2"))
            subDomain = subDomain + "2";
        // split takes a regex, hence the escaped dot; index 1 is the text after the first match,
        // up to a second match if one exists.
        String[] domain_arr = endpoint.split(subDomain + "\\.");
        if (domain_arr.length < 2)
            return null;
        // Cuts at the first ".it"; when the remainder has none, domainParts[0] is the whole
        // remainder, path included. Only a remainder that is exactly ".it" gives an empty array
        // and so null.
        String[] domainParts = domain_arr[1].split("\\.it");
        if (domainParts.length < 1)
            return null;
        return "qualebex-" + domainParts[0];
    }

    /**
     * Returns baseUrl unchanged, null included; url() and the logo helpers pass their base through
     * it.
     */
    public static String getBaseUrlProtocol(String baseUrl) {
        return baseUrl;
    }

    /* Features */
    public static String getArticleUrl(@Nullable String baseUrl, String core) {
        return url(baseUrl, "item/show/?id=" + core);
    }

    /**
     * Nothing is inserted between the two parts, so baseUrl must end with "/".
     */
    public static String getLatestUrl(String baseUrl) {
        return baseUrl + "item/list/latest/";
    }

    /**
     * Keeps everything up to and including the API path: ".../~shared/do/api/mobile-app/item/list"
     * gives ".../~shared/do/api/mobile-app/". Returns null when the marker is absent, appears
     * twice, or ends the string, since split drops the trailing empty part and leaves one element.
     */
    public static String getBaseUrl(String url) {
        if (url.split("api/mobile-app").length == 2) {
            return url.split("api/mobile-app")[0] + "api/mobile-app/";
        }
        return null;
    }

    public static String getBaseUrlFromDomain(String domain) {
        // A value that already holds the API path counts as a ready base URL and is returned as
        // is, so callers may pass either a base URL or a domain key.
        if (domain != null && domain.contains("it/~shared/do/api/mobile-app/")) {
            String baseUrl = domain;
            return baseUrl;
        }
        if (domain != null && !domain.isEmpty()) {
            // getDomain on the default URL yields "qualebex-veronasera", so that domain falls
            // through to the default return at the end.
            if (!domain.equals(getDomain("https://www.veronasera.it/~shared/do/api/mobile-app/"))) {
                if (domain.equals(getDomain("https://www.today.it/~shared/do/api/mobile-app/"))) {
                    String baseUrl = "https://www.today.it/~shared/do/api/mobile-app/";
                    return baseUrl;
                }
                // Any other non-empty value must contain "qualebex-". Without it, split returns a
                // single element and index 1 throws ArrayIndexOutOfBoundsException.
                String urlPart = domain.split("qualebex-")[1];
                String baseUrl = "https://www." + urlPart + ".it/~shared/do/api/mobile-app/";
                return baseUrl;
            }
        }
        return "https://www.veronasera.it/~shared/do/api/mobile-app/";
    }

    /**
     * Resolves a path or query against the default base URL by plain concatenation.
     */
    public static String url(String url) {
        return url("https://www.veronasera.it/~shared/do/api/mobile-app/", url);
    }

    /**
     * A null baseUrl means the default base URL; fragment is appended unchanged, so callers put
     * any query string inside it.
     */
    public static String url(String baseUrl, String fragment) {
        if (baseUrl == null)
            baseUrl = "https://www.veronasera.it/~shared/do/api/mobile-app/";
        baseUrl = getBaseUrlProtocol(baseUrl);
        return baseUrl + fragment;
    }

    /**
     * Returns a new mutable map on each call, so adding entries to it cannot leak into other
     * requests. The raw return type lets it pass where a Map<String, String> is expected through
     * an unchecked conversion.
     */
    public static HashMap getFormHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", getUserAgent());
        return headers;
    }

    /**
     * Takes alternating keys and values and returns "" or a string starting with "?". A null value
     * drops its pair; a String value gives one pair; a List or HashMap value expands into several;
     * any other type, such as an Integer, is dropped without error, which is why callers convert
     * numbers to text first. Only values are URL-encoded, never keys.
     */
    public static String buildQuery(Object... params) {
        String query = "";
        ArrayList<List> args = new ArrayList<>();

        // Steps two at a time; with an odd number of arguments the last params[i + 1] is out of
        // range and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                if (params[i + 1] instanceof String) {
                    // The key is cast to String here, so a non-String key throws
                    // ClassCastException. ("q", "a b") becomes the pair q / "a b" and later
                    // "q=a+b".
                    args.add(Arrays.asList((String) params[i], (String) params[i + 1]));
                }
                // One pair per non-null element, with the element's position put in place of
                // "_index_": ("type[_index_]", ["a", null, "c"]) gives type[0]=a and type[2]=c,
                // because a skipped null still uses up its index. Elements are cast to String.
                if (params[i + 1] instanceof List) {
                    List list = (List) params[i + 1];
                    for (int k = 0; k < list.size(); k++) {
                        if (list.get(k) != null) {
                            args.add(Arrays.asList(params[i].toString().replace("_index_", k + ""), (String) list.get(k)));
                        }
                    }
                }
                // The map's values fill "_key_" and its keys become the values sent. The order is
                // the HashMap's iteration order, which is not fixed, so indexes can land
                // differently between maps with the same contents.
                if (params[i + 1] instanceof HashMap) {
                    Set map = ((HashMap) params[i + 1]).entrySet();
                    int k = 0;
                    for (Object row : map)
                    {
                        // k grows by one when the previous pair's key already contains this
                        // entry's value, checked against the last pair in args even if an earlier
                        // parameter added it. With template "f[_index_][_key_]" and entries
                        // a→"name" then b→"name", the first gives f[0][name]=a and the second sees
                        // "name" in "f[0][name]", so it gives f[1][name]=b.
                        if (!args.isEmpty() && !args.get(args.size() - 1).isEmpty() && ((String) args.get(args.size() - 1).get(0)).contains(((Map.Entry) row).getValue().toString())) {
                            k++;
                        }
                        args.add(Arrays.asList(
                                params[i].toString().replace("_key_", ((Map.Entry) row).getValue().toString()).replace("_index_", String.valueOf(k)),
                                (String) ((Map.Entry) row).getKey()));
                    }
                }
            }
        }
        // no arguments yield an empty string, otherwise "?k=v&k=v"
        String delimiter = "?";
        for (List arg : args) {
            query += delimiter;
            String key = (String) arg.get(0);
            String value = (String) arg.get(1);
            String valueEncoded = "";
            try {
                // Form encoding turns spaces into "+" and "&" into "%26", so a value cannot break
                // the query apart; a key such as "object[0][id]" still goes out with raw brackets.
                valueEncoded = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The Java platform must support UTF-8, so this branch is not expected to run; if
                // it did, the value would be sent empty rather than failing the request.
                valueEncoded = "";
            }
            query += key + "=" + valueEncoded;
            // Only the first pair gets "?", so the result never starts with "&".
            delimiter = "&";
        }
        return query;
    }

    /**
     * Fixes object_type to "item"; a null id, domain or token drops that pair.
     */
    public static String buildItemQuery(String coreItemId, String domain, String token) {
        return buildQuery(
                "token", token,
                "object_type", "item",
                "object_id", coreItemId,
                "object_domain", domain);
    }

    /**
     * Pairs go out in the listed order; buildQuery drops any that are null, so optional fields can
     * be passed as null.
     */
    public static String buildObjectQuery(String token, String domain, String objectId, String objectType, String id, String name, String type) {
        return buildQuery(
                "token", token,
                "object_domain", domain,
                "object_type", objectType,
                "object_id", objectId,
                "name", name,
                "id", id,
                "type", type);
    }

    /**
     * Built by hand rather than through buildQuery: neither the token nor the ids are URL-encoded,
     * and each id becomes its own "id[]=" pair in list order. An empty list leaves only the token
     * part.
     */
    public static String buildIdQuery(String token, List<String> ids) {
        String query = "?token=" + token + "&";
        for (String id : ids) {
            query = query + "&id[]=" + id;
        }
        return query;
    }

    /* Add*/
    public void addFollow(String domain, String objectId, String objectType, String id, String name, String type, String token, CoreResponseListener<JSONObject> responseListener) {
        // Everything travels in the URL; the POST carries form headers and a null body. The domain
        // argument both selects the host through getBaseUrlFromDomain and is sent as
        // object_domain.
        String query = buildObjectQuery(token, domain, objectId, objectType, id, name, type);
        requestJSONObject(CoreRest.Method.POST, url(getBaseUrlFromDomain(domain), "user/follow/add/" + query), APICtrl.getFormHeaders(), (String) null, responseListener);
    }

    public void removeIgnoreUserList(String token, String id, CoreResponseListener<JSONObject> responseListener) {
        // The same query string serves as the URL suffix and is passed again as the body, a
        // pattern most POST calls on the default host below share.
        String query = buildQuery("token", token, "id", id);
        requestJSONObject(CoreRest.Method.POST, url("user/ignore/remove/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void sendUserMessage(String token, String id, String objectId, String text, CoreResponseListener<JSONObject> responseListener) {
        // text is form-encoded by buildQuery, so spaces or "&" inside the message stay within the
        // text parameter.
        String query = buildQuery("token", token, "id", id, "object_id", objectId, "text", text);
        requestJSONObject(CoreRest.Method.POST, url("user/message/send/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    /**
     * baseUrl goes through getBaseUrlFromDomain, so it may be a domain key or a full base URL;
     * null or empty means the default host. The reaction type is sent as id and the item as
     * object_id.
     */
    public void addReaction(String baseUrl, String token, String itemId, String type, CoreResponseListener<JSONObject> responseListener) {
        String query = buildQuery("token", token, "object_id", itemId, "id", type);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(baseUrl), "comment/reaction/add/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * Same URL rules as addReaction with the remove endpoint; only the listener type differs.
     */
    public void removeReaction(String baseUrl, String token, String itemId, String type, CoreDefaultErrorResponseListener<JSONObject> responseListener) {
        String query = buildQuery("token", token, "object_id", itemId, "id", type);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(baseUrl), "comment/reaction/remove/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * The three like calls share buildItemQuery and the domain-based host and differ only in the
     * endpoint path.
     */
    public void removeLike(String item, String domain, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildItemQuery(item, domain, token);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(domain), "user/like/remove/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    public void addLike(String item, String domain, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildItemQuery(item, domain, token);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(domain), "user/like/add/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    public void getLike(String item, String domain, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildItemQuery(item, domain, token);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(domain), "user/like/status/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * POST on the default host; the id to ignore goes both in the URL and, through the shared
     * query, in the body.
     */
    public void addIgnoreUserList(String token, String id, CoreResponseListener<JSONObject> responseListener) {
        String query = buildQuery("token", token,
                "id", id);
        requestJSONObject(CoreRest.Method.POST, url("user/ignore/add/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getIgnoreUserList(String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildQuery("token", token);
        requestJSONObject(CoreRest.Method.POST, url("user/ignore/list/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getLikes(List<String> coreIds, String domain, String token, CoreResponseListener<JSONObject> responseListener) {
        // Parallel lists the same length as coreIds, so the type, id and domain of each object
        // share one index; a null id in coreIds drops only that id, leaving its type and domain
        // pairs.
        List type = new ArrayList();
        List domains = new ArrayList();
        for (String id : coreIds) {
            type.add("item");
            domains.add(domain);
        }
        // Groups pairs by field, not by object: ids ["7", "9"] with domain d give type[0],
        // type[1], then id[0]=7, id[1]=9, then domain[0], domain[1], each key in the form
        // object[i][field].
        String query = APICtrl.buildQuery(
                "token", token,
                "object[_index_][type]", type,
                "object[_index_][id]", coreIds,
                "object[_index_][domain]", domains);

        // Unlike the single-item like calls, the host here is the default base URL whatever domain
        // is passed.
        requestJSONObject(CoreRest.Method.GET, url("user/like/status/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * Targets item reactions, whereas getReactions and addReaction use the comment reaction
     * endpoints.
     */
    public void getReaction(String token, String itemId, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildQuery(
                "token", token,
                "id", itemId);

        requestJSONObject(CoreRest.Method.POST, url("item/reaction/status/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getReactions(String baseUrl, List<String> itemIds, String token, CoreResponseListener<JSONObject> responseListener) {
        // Ids and token go out unencoded through buildIdQuery.
        String query = APICtrl.buildIdQuery(token, itemIds);

        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(baseUrl), "comment/reaction/status/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * Same request as the overload above, but on the default host.
     */
    public void getReactions(List<String> itemIds, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildIdQuery(token, itemIds);
        requestJSONObject(CoreRest.Method.GET, url("comment/reaction/status/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    public void addItemReaction(String token, String itemId, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildQuery(
                "token", token,
                "id", itemId);
        requestJSONObject(CoreRest.Method.POST, url("item/reaction/add/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void removeItemReaction(String token, String itemId, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildQuery(
                "token", token,
                "id", itemId);
        requestJSONObject(CoreRest.Method.POST, url("item/reaction/remove/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }


    /**
     * A given channelsUrl is used verbatim, with no base URL or query added; null falls back to
     * the default channels endpoint.
     */
    public void getChannels(@Nullable String channelsUrl, CoreResponseListener<JSONObject> responseListener) {
        String fullUrl = channelsUrl == null ? url("channels/") : channelsUrl;
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * Adds the page and token to a channel URL that may already carry a query: ".../list?x=1" with
     * page 2 and token t becomes ".../list?x=1&pag=2&token=t", while a URL without "?" gets
     * "?pag=2&token=t".
     */
    public void getChannelItems(String channelUrl, String token, int page, CoreResponseListener<JSONObject> responseListener) {
        String query = "";
        if (channelUrl.contains("?")) {
            // This branch writes the token unencoded and a null token as the text "null", while
            // buildQuery in the other branch encodes it and drops a null one.
            query += "&pag=" + page;
            query += "&token=" + token;

        } else {
            query = APICtrl.buildQuery("pag", page + "", "token", token);
        }
        requestJSONObject(CoreRest.Method.GET, channelUrl + query, APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * baseUrl is joined directly to the path and must end with "/". The content id is sent as
     * type_id with type fixed to "item", and limit as decimal text.
     */
    public void getComments(String token, String baseUrl, String contendId, int limit, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildQuery(
                "token", token,
                "type", "item",
                "type_id", contendId,
                "limit", Integer.toString(limit)
        );
        requestJSONObject(CoreRest.Method.GET, baseUrl + "comment/list/" + query, APICtrl.getFormHeaders(), responseListener);
    }

    public void getUserComments(String baseUrl, String userId, Integer limit, CoreResponseListener<JSONObject> responseListener) {
        String query;
        // limit is an Integer compared with -1 by unboxing, so a null limit throws
        // NullPointerException; -1 leaves the limit pair out entirely.
        if (limit == -1)
            query = APICtrl.buildQuery(
                    "user", userId
            );
        else
            query = APICtrl.buildQuery(
                    "user", userId,
                    "limit", limit.toString()
            );
        Log.d("APICtrl", url("comment/list/" + query));
        requestJSONObject(CoreRest.Method.GET, baseUrl + "comment/list/" + query, APICtrl.getFormHeaders(), responseListener);
    }

    public void getCommentsOption(String baseUrl, String contentId, CoreResponseListener<JSONObject> responseListener) {
        // contentId is appended without encoding, and the query is written inline rather than
        // built with buildQuery.
        requestJSONObject(CoreRest.Method.GET, baseUrl + "comment/options?object_type=item&object_id=" + contentId, APICtrl.getFormHeaders(), responseListener);
    }

    public void getRelated(String baseUrl, String contentId, CoreResponseListener<JSONObject> responseListener) {
        // Same inline style: contentId goes unencoded into related_by_item.
        requestJSONObject(CoreRest.Method.GET, baseUrl + "item/list?related_by_item=" + contentId, APICtrl.getFormHeaders(), responseListener);
    }

    public void postComment(String baseUrl, String token, String contentId, @Nullable String reply, String text, CoreResponseListener<JSONObject> responseListener) {
        // A null reply is sent as parent_id "0". Headers and body are both null, so every field,
        // the comment text included, rides form-encoded in the URL.
        if (reply == null) reply = "0";
        String query = APICtrl.buildQuery(
                "token", token,
                "object_type", "item",
                "object_id", contentId,
                "parent_id", reply,
                "content", text);

        requestJSONObject(CoreRest.Method.POST, baseUrl + "comment/post/" + query, null, (String) null, responseListener);
    }

    public void updateComment(String baseUrl, String commentId, String token, String contentId, @Nullable String reply, String text, CoreResponseListener<JSONObject> responseListener) {
        // Same shape as postComment, with the comment's id added and the edit endpoint.
        if (reply == null) reply = "0";
        String query = APICtrl.buildQuery(
                "token", token,
                "object_type", "item",
                "object_id", contentId,
                "parent_id", reply,
                "id", commentId,
                "content", text);
        requestJSONObject(CoreRest.Method.POST, baseUrl + "comment/edit/" + query, null, (String) null, responseListener);
    }

    public void reportComment(String baseUrl, String token, String commentId, String contentId, String reason, CoreDefaultErrorResponseListener<JSONObject> responseListener) {
        // The reason and ids go in the URL of a header-less POST with a null body.
        String query = APICtrl.buildQuery(
                "token", token,
                "id", commentId,
                "object_type", "item",
                "object_id", contentId,
                "reason", reason
        );
        requestJSONObject(CoreRest.Method.POST, baseUrl + "comment/flag/" + query, null, (String) null, responseListener);
    }

    public void reportContent(String baseUrl, String token, String contentId, String reason, CoreDefaultErrorResponseListener<JSONObject> responseListener) {
        // Like reportComment, but the content id is sent as id and no object_id is added.
        String query = APICtrl.buildQuery(
                "token", token,
                "id", contentId,
                "object_type", "item",
                "reason", reason
        );
        requestJSONObject(CoreRest.Method.POST, baseUrl + "item/flag/" + query, null, (String) null, responseListener);
    }

    public void deleteUserItem(String token, String itemId, CoreResponseListener<JSONObject> responseListener) {
        String query = APICtrl.buildQuery(
                "token", token,
                "id", itemId);
        // POST on the default host with the query reused as body.
        requestJSONObject(CoreRest.Method.POST, url("item/delete/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getAvatars(String token, CoreDefaultErrorResponseListener<JSONObject> jsonObjectCoreDefaultErrorResponseListener) {
        String query = APICtrl.buildQuery(
                "token", token);
        // GET on the default host; the token is the only parameter.
        requestJSONObject(CoreRest.Method.GET, url("user/profile/avatar/" + query), APICtrl.getFormHeaders(), jsonObjectCoreDefaultErrorResponseListener);
    }

    public void getArticle(String itemUrl, CoreResponseListener<JSONObject> coreResponseListener) {
        // itemUrl is requested as given, so it must be a complete URL.
        requestJSONObject(CoreRest.Method.GET, itemUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getArticleId(String itemUrl, CoreResponseListener<String> coreResponseListener) {
        // A HEAD request with a null body, answered through a text listener; the server's reply to
        // HEAD carries headers only.
        requestText(CoreRest.Method.HEAD, itemUrl, APICtrl.getFormHeaders(), (String) null, coreResponseListener);
    }


    public void changePassword(String token, HashMap<String, String> params, CoreResponseListener<String> coreDefaultErrorResponseListener) {
        // The new password fields go form-encoded in the body via encodeFormBody, while only the
        // token goes in the URL.
        String body = encodeFormBody(params);
        String suffix = buildQuery(
                "token", token);
        String fullUrl = url("/user/profile/edit/password/") + suffix;
        requestText(CoreRest.Method.POST, fullUrl, APICtrl.getFormHeaders(), body, coreDefaultErrorResponseListener);

    }

    public void setNewsLetter(String token, HashMap<String, String> params, CoreResponseListener<String> coreResponseListener) {
        // Same split as changePassword: params in the body, token in the URL, answered as text.
        String body = encodeFormBody(params);
        String suffix = buildQuery(
                "token", token);
        String fullUrl = url("/user/profile/privacy/newsletter/edit") + suffix;
        requestText(CoreRest.Method.POST, fullUrl, APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    public void getNewsLetter(String token, CoreResponseListener<JSONObject> coreResponseListener) {
        String suffix = buildQuery(
                "token", token);

        // The token query is appended to the path before url() adds the base, so the result equals
        // adding it afterwards.
        String fullUrl = url("/user/profile/privacy/newsletter/show" + suffix);

        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void addDislike(String domain, String objectId, String objectType, String id, String name, String type, String token, CoreResponseListener<JSONObject> responseListener) {
        // The dislike calls mirror the follow and like calls: object fields in the URL, a null
        // body, and the host chosen from domain.
        String query = buildObjectQuery(token, domain, objectId, objectType, id, name, type);
        requestJSONObject(CoreRest.Method.POST, url(getBaseUrlFromDomain(domain), "user/dislike/add/" + query), APICtrl.getFormHeaders(), (String) null, responseListener);
    }

    public void removeDislike(String domain, String objectId, String objectType, String id, String name, String type, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildObjectQuery(token, domain, objectId, objectType, id, name, type);
        requestJSONObject(CoreRest.Method.POST, url(getBaseUrlFromDomain(domain), "user/dislike/remove/" + query), APICtrl.getFormHeaders(), (String) null, responseListener);
    }

    public void getDislikes(String item, String domain, String token, CoreResponseListener<JSONObject> responseListener) {
        String query = buildItemQuery(item, domain, token);
        requestJSONObject(CoreRest.Method.GET, url(getBaseUrlFromDomain(domain), "user/dislike/status/" + query), APICtrl.getFormHeaders(), responseListener);
    }

    public void getLatestHomeBlocks(String baseUrl, String date, CoreResponseListener<JSONObject> coreResponseListener) {
        // A null date drops that pair; the limit is fixed at 100.
        String query = buildQuery("date", date, "limit", "100");
        requestJSONObject(CoreRest.Method.GET, baseUrl + "item/list/latest/" + query, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void addSubscription(String token, String domain, String type, String id, String name, CoreResponseListener<JSONObject> responseListener) {
        // domain must be non-null because equalsIgnoreCase is called on it. A value equal to
        // TODAY_DOMAIN in any letter case switches to the alternate host; any other value keeps
        // the default host and is not passed through getBaseUrlFromDomain.
        String query = buildQuery("token", token, "type", type, "id", id, "name", name);
        String url = url("subscription/subscribe/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/subscribe/" + query;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), query, responseListener);
    }

    public void removeSubscription(String token, String domain, String type, String id, String name, CoreResponseListener<JSONObject> responseListener) {
        // Same host rule and query as addSubscription, with the unsubscribe endpoint.
        String query = buildQuery("token", token, "type", type, "id", id, "name", name);
        String url = url("subscription/unsubscribe/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/unsubscribe/" + query;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getSubscriptionWelcome(String token, CoreResponseListener<JSONObject> responseListener) {
        // No domain argument, so this always targets the default host.
        String query = buildQuery("token", token);
        requestJSONObject(CoreRest.Method.POST, url("subscription/welcome/" + query), APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getSubscriptionSuggested(String token, String domain, String query, CoreResponseListener<JSONObject> responseListener) {
        // The argument named query is sent as "type"; no search text is sent, unlike
        // searchSubscription.
        String body = buildQuery("token", token, "type", query);
        String url = url("subscription/search/" + body);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/search/" + body;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), body, responseListener);
    }

    public void getUserSubscriptionList(String token, String domain, CoreResponseListener<JSONObject> responseListener) {
        // The same query string is the URL suffix and the body.
        String query = buildQuery("token", token);

        String url = url("subscription/list/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/list/" + query;
        }

        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getSubscriptionWizard(String token, CoreResponseListener<JSONObject> responseListener) {
        // Default host only; there is no domain switch in the wizard calls except the list and
        // search ones.
        String query = buildQuery("token", token);

        String url = url("subscription/welcome/wizard/" + query);
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), query, responseListener);
    }

    public void getUserWizardSubscriptionList(String token, String domain, CoreResponseListener<JSONObject> responseListener) {
        // Identical to getUserSubscriptionList except for the extra wizard=1 pair.
        String query = buildQuery("token", token, "wizard", "1");

        String url = url("subscription/list/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/list/" + query;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), query, responseListener);
    }


    public void searchSubscription(String token, String domain, String query, String string, CoreResponseListener<JSONObject> responseListener) {
        // string is the search text, sent as "query", while the argument named query is sent as
        // "type".
        String body = buildQuery("token", token, "type", query, "query", string);
        String url = url("subscription/search/" + body);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/search/" + body;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), body, responseListener);
    }

    public void searchWizardSubscription(String token, String domain, String query, String string, CoreResponseListener<JSONObject> responseListener) {
        // searchSubscription plus wizard=1.
        String body = buildQuery("token", token, "type", query, "query", string, "wizard", "1");
        String url = url("subscription/search/" + body);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/search/" + body;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), body, responseListener);
    }

    public void getWizardSubscriptionSuggested(String token, String domain, String query, CoreResponseListener<JSONObject> responseListener) {
        // getSubscriptionSuggested plus wizard=1.
        String body = buildQuery("token", token, "type", query, "wizard", "1");
        String url = url("subscription/search/" + body);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/search/" + body;
        }
        requestJSONObject(CoreRest.Method.POST, url, APICtrl.getFormHeaders(), body, responseListener);
    }

    public void getSubscriptionOptions(String token, CoreResponseListener<JSONObject> responseListener) {
        String body = buildQuery("token", token);
        requestJSONObject(CoreRest.Method.POST, url("subscription/options/sort/" + body), APICtrl.getFormHeaders(), body, responseListener);
    }

    public void getSubscriptionNews(int page, String sort, String token, CoreResponseListener<JSONObject> responseListener) {
        // The page number goes out as decimal text under "pag".
        String body = buildQuery("token", token, "sort", sort, "pag", Integer.toString(page));
        requestJSONObject(CoreRest.Method.POST, url("subscription/news/" + body), APICtrl.getFormHeaders(), body, responseListener);
    }

    public void completeSubscriptionWizard(String token, CoreResponseListener<JSONObject> responseListener) {
        // Default host only, with the token as the sole parameter.
        String body = buildQuery("token", token);
        requestJSONObject(CoreRest.Method.POST, url("subscription/welcome/wizard/completed/" + body), APICtrl.getFormHeaders(), body, responseListener);
    }

    public void trackSubscription(String token, String domain, String objectId, CoreResponseListener<JSONObject> responseListener) {
        // Same host rule as the other subscription calls; the object id is sent as id.
        String query = buildQuery("token", token, "id", objectId);
        String url = url("subscription/track/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/track/" + query;
        }
        requestJSONObject(CoreRest.Method.POST, url, getFormHeaders(), query, responseListener);
    }

    public void getListForObject(String token, String domain, String objectType, String objectId, CoreResponseListener<JSONObject> responseListener) {
        // Same host rule; the object type and id identify what the subscriptions are listed for.
        String query = buildQuery("token", token, "object_type", objectType, "object_id", objectId);
        String url = url("subscription/list_for_object/" + query);
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            url = "https://www.today.it/~shared/do/api/mobile-app/subscription/list_for_object/" + query;
        }
        requestJSONObject(CoreRest.Method.POST, url, getFormHeaders(), query, responseListener);
    }

    public void enableNotifications(String userToken, String notificationToken, CoreResponseListener<JSONObject> responseListener) {
        // The query is appended straight to the base URL with no endpoint path; the "_" pair, the
        // device model and a fixed service name travel alongside the two tokens.
        String query = buildQuery("_", "notification_on", "token", userToken, "notification_token", notificationToken, "notification_device", Build.MODEL, "service", "gcm");
        requestJSONObject(CoreRest.Method.GET, url(query), APICtrl.getFormHeaders(), responseListener);
    }

    public void disableNotifications(String userToken, String token, CoreResponseListener<JSONObject> responseListener) {
        // Mirrors enableNotifications with "notification_off"; here the parameter named token is
        // the notification token.
        String query = buildQuery("_", "notification_off", "token", userToken, "notification_token", token, "notification_device", Build.MODEL, "service", "gcm");
        requestJSONObject(CoreRest.Method.GET, url(query), APICtrl.getFormHeaders(), responseListener);
    }


    /**
     * Query parameters that are null are dropped by buildQuery. The caller's headers map is
     * changed in place, so it must be mutable and non-null, and it still holds the two added
     * entries after the call; any Content-Type or User-Agent already in it is overwritten.
     */
    public void getAdDetails(@Nullable String baseUrl, String section, @Nullable String object_type, @Nullable String object_id, @Nullable String pag, @Nullable String idfa, @Nullable String token, Map<String, String> headers, CoreResponseListener<String> responseListener, String env) {
        String adHost = "https://veronasera.it/~vda/~shared/do/api/mobile-app/";
        // The host depends only on whether baseUrl contains the alternate host's prefix; null or
        // any other baseUrl uses the default ad host.
        if (baseUrl != null && baseUrl.contains("https://www.today.it")) {
            adHost = "https://www.today.it/~vda/~shared/do/api/mobile-app/";
        }
        String adUrl = "ad/v2/" + APICtrl.buildQuery("section", section, "object_type", object_type, "object_id", object_id, "pag", pag, "idfa", idfa);
        String encodedEnv = "";
        if (env != null) {
            try {
                // A null env skips encoding and leaves encodedEnv empty, so the body still has an
                // "env=" field.
                encodedEnv = java.net.URLEncoder.encode(env, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // The one-argument form uses the platform default charset; it runs only if UTF-8
                // were unsupported, which the Java platform rules out.
                encodedEnv = java.net.URLEncoder.encode(env);
            }
        }

        // env is form-encoded but token is inserted as is, so a null token appears as the text
        // "null".
        String body = "token=" + token + "&env=" + encodedEnv;

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", getUserAgent());
        requestText(CoreRest.Method.POST, url(adHost, adUrl), headers, body, responseListener);
    }

    public void getCities(CoreResponseListener<JSONObject> responseListener) {
        // A fixed query appended straight to the base URL.
        String query = "?_=cities";
        requestJSONObject(CoreRest.Method.GET, url(query), APICtrl.getFormHeaders(), responseListener);
    }

    /**
     * Form-encodes every key and value and joins them with "&" in map iteration order. A null key
     * throws NullPointerException from toString(); a null value is sent empty, as the multipart
     * forms send a missing field. {"a": "x y"} gives "a=x+y", and an empty map gives "".
     */
    public static String encodeFormBody(Map<String, String> params) {
        // The entry order, and so the body order, is that of the map given; a HashMap gives no
        // fixed order.
        StringBuilder bodyBuilder = new StringBuilder();
        for (Map.Entry<String, String> bodyEntry : params.entrySet()) {
            if (bodyBuilder.length() > 0) {
                bodyBuilder.append("&");
            }
            String encodedKey;
            try {
                encodedKey = URLEncoder.encode(bodyEntry.getKey().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedOperationException(e);
            }
            String encodedValue;
            try {
                encodedValue = URLEncoder.encode(bodyEntry.getValue() != null ? bodyEntry.getValue() : "", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedOperationException(e);
            }
            bodyBuilder.append(String.format("%s=%s", encodedKey, encodedValue));
        }
        return bodyBuilder.toString();
    }

    public void getContentTypes(String type, CoreResponseListener<JSONObject> responseListener) {
        String query = "user/content/types/" + APICtrl.buildQuery("type", type);
        // Always the default host, whatever site the rest of the app is using.
        requestJSONObject(CoreRest.Method.GET, url("https://www.veronasera.it/~shared/do/api/mobile-app/", query), APICtrl.getFormHeaders(), responseListener);
    }

    /** A request that could not be built reaches its observer as a failed upload does: an error, then the completion. */
    private static void reportUploadNotSent(Context context, RequestObserverDelegate requestObserverDelegate, FileNotFoundException e) {
        UploadInfo nothingSent = new UploadInfo(0, 0);
        requestObserverDelegate.onError(context, nothingSent, e);
        requestObserverDelegate.onCompleted(context, nothingSent);
    }

    /**
     * The token goes in the URL; all other data, password included, goes as multipart fields.
     * appName, osVer, appVer and deviceId are sent as given, the remaining fields are read from
     * params under fixed key names, and any other keys in params are ignored.
     */
    public void signUpAndUpload(Context context, LifecycleOwner lifecycleOwner, @Nullable String token, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, HashMap<String, String> params, RequestObserverDelegate requestObserverDelegate) {
        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/authenticate/") + suffix;

        // An absent image is handed to addFileToUpload as an empty path, the same way absent text
        // fields are sent as empty strings.
        String image = params.get("image");
        String type = params.get("type");
        String value = params.get("value");
        String pin = params.get("pin");
        String first_name = params.get("first_name");
        String last_name = params.get("last_name");
        String province = params.get("province");
        String city = params.get("city");
        String street = params.get("street");
        String street_number = params.get("street_number");
        String password = params.get("password");


        try {
            // Parts are added in a chain and nothing is sent until subscribe, which starts the
            // upload with the observer bound to lifecycleOwner.
            new MultipartUploadRequest(context, fullUrl)
                    .addHeader("User-Agent", APICtrl.getUserAgent())
                    .addFileToUpload((image != null) ? image : "", "image")

                    .addParameter("os_name", "android")
                    .addParameter("app_name", appName)
                    .addParameter("os_version", osVer)
                    .addParameter("app_version", appVer)
                    .addParameter("device_id", deviceId)
                    .addParameter("phase", "commit")
                    .addParameter("type", (type != null) ? type : "")
                    .addParameter("value", (value != null) ? value : "")
                    .addParameter("pin", (pin != null) ? pin : "")
                    .addParameter("first_name", (first_name != null) ? first_name : "")
                    .addParameter("last_name", (last_name != null) ? last_name : "")
                    .addParameter("province", (province != null) ? province : "")
                    .addParameter("city", (city != null) ? city : "")
                    .addParameter("street", (street != null) ? street : "")
                    .addParameter("street_number", (street_number != null) ? street_number : "")
                    .addParameter("password", (password != null) ? password : "")

            .subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            // If building the request throws FileNotFoundException, nothing is sent and the
            // delegate gets the error and the completion, as for an upload that failed.
            Log.d("APICtrl", String.format("Failed to upload user data %s", e.getLocalizedMessage()));
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }

    /**
     * Reads a different fixed set of keys from params than signUpAndUpload; the flags such as
     * show_year and hide_zone are sent as whatever text params holds.
     */
    public void updateAndUploadUserData(Context context, LifecycleOwner lifecycleOwner, String token, HashMap<String, String> params, RequestObserverDelegate requestObserverDelegate) {

        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/profile/edit") + suffix;

        String image = params.get("image");
        String first_name = params.get("first_name");
        String last_name = params.get("last_name");
        String gender = params.get("gender");
        String year = params.get("year");
        String street = params.get("street");
        String street_number = params.get("street_number");
        String city = params.get("city");
        String province = params.get("province");
        String biography = params.get("biography");
        String show_last_name = params.get("show_last_name");
        String show_year = params.get("show_year");
        String hide_zone = params.get("hide_zone");
        String has_password = params.get("has_password");


        try {
            // Same rules as signUpAndUpload: absent fields are sent empty and a
            // FileNotFoundException means no request and an error to the delegate. Unlike that
            // call, no User-Agent header is added here.
            new MultipartUploadRequest(context, fullUrl)
                    .addFileToUpload((image != null) ? image : "", "image")
                    .addParameter("first_name", (first_name != null) ? first_name : "")
                    .addParameter("last_name", (last_name != null) ? last_name : "")
                    .addParameter("gender", (gender != null) ? gender : "")
                    .addParameter("year", (year != null) ? year : "")
                    .addParameter("street", (street != null) ? street : "")
                    .addParameter("street_number", (street_number != null) ? street_number : "")
                    .addParameter("city", (city != null) ? city : "")
                    .addParameter("province", (province != null) ? province : "")
                    .addParameter("biography", (biography != null) ? biography : "")
                    .addParameter("show_year", (show_year != null) ? show_year : "")
                    .addParameter("show_last_name", (show_last_name != null) ? show_last_name : "")
                    .addParameter("hide_zone", (hide_zone != null) ? hide_zone : "")
                    .addParameter("has_password", (has_password != null) ? has_password : "")
                    .subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            Log.d("APICtrl", String.format("Failed to upload user data %s", e.getLocalizedMessage()));
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }

    /**
     * Sends every entry of params, whatever its keys, as a form-encoded body, unlike
     * updateAndUploadUserData, which picks fixed keys and can attach an image.
     */
    public void updateUserData(String token, HashMap<String, String> params, CoreResponseListener<String> coreResponseListener) {
        String body = encodeFormBody(params);
        String suffix = buildQuery(
                "token", token);

        String fullUrl = url("/user/profile/edit") + suffix;
        requestText(CoreRest.Method.POST, fullUrl, APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * object_type is fixed to "notifications"; the other fields are read from params under fixed
     * keys and sent empty when absent. Every media entry with a non-empty path becomes a file
     * part, and the upload starts only at subscribe, after all parts and the notification config
     * are set.
     */
    public void uploadNewContent(Context context, LifecycleOwner lifecycleOwner, String token, ArrayList<NewContentMediaAdapter.NewMedia> newMediaList, HashMap<String, String> params, UploadNotificationConfig uploadNotificationConfig, RequestObserverDelegate requestObserverDelegate) {
        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/content/post/") + suffix;

        String geo_visibility = params.get("geo_visibility");
        String type = params.get("type");
        String title = params.get("title");
        String description = params.get("description");
        String address_street_name = params.get("address_street_name");
        String address_street_number = params.get("address_street_number");
        String address_province = params.get("address_province");
        String address_city = params.get("address_city");
        String address_latitude = params.get("address_latitude");
        String address_longitude = params.get("address_longitude");

        try {
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(context, fullUrl);
            multipartUploadRequest.addParameter("object_type", "notifications");
            multipartUploadRequest.addParameter("geo_visibility", (geo_visibility != null) ? geo_visibility : "");
            multipartUploadRequest.addParameter("type", (type != null) ? type : "");
            multipartUploadRequest.addParameter("title", (title != null) ? title : "");
            multipartUploadRequest.addParameter("description", (description != null) ? description : "");
            multipartUploadRequest.addParameter("address_street_name", (address_street_name != null) ? address_street_name : "");
            multipartUploadRequest.addParameter("address_street_number", (address_street_number != null) ? address_street_number : "");
            multipartUploadRequest.addParameter("address_province", (address_province != null) ? address_province : "");
            multipartUploadRequest.addParameter("address_city", (address_city != null) ? address_city : "");
            multipartUploadRequest.addParameter("address_latitude", (address_latitude != null) ? address_latitude : "");
            multipartUploadRequest.addParameter("address_longitude", (address_longitude != null) ? address_longitude : "");

            for (NewContentMediaAdapter.NewMedia newMedia : newMediaList) {
                // media type 1 is uploaded as video
                if (newMedia.type == 1) {
                    // An empty path is skipped so no file part is added for it; a null path would
                    // throw NullPointerException at isEmpty.
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "video");
                } else {
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "media_gallery[]");
                }
            }

            // The caller's notification config is wrapped before being set, and this must happen
            // before subscribe starts the upload.
            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfigWrapper(uploadNotificationConfig));
            multipartUploadRequest.subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }

    /**
     * Same flow as uploadNewContent with object_type "ads-and-deals" and price fields; every media
     * entry with a non-empty path goes to media_gallery[] whatever its type, since no video part
     * is built here.
     */
    public void uploadNewProduct(Context context, LifecycleOwner lifecycleOwner, String token, ArrayList<NewContentMediaAdapter.NewMedia> newMediaList, HashMap<String, String> params, UploadNotificationConfig uploadNotificationConfig, RequestObserverDelegate requestObserverDelegate) {
        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/content/post/") + suffix;

        String type = params.get("type");
        String title = params.get("title");
        String description = params.get("description");
        String address_street_name = params.get("address_street_name");
        String address_street_number = params.get("address_street_number");
        String address_province = params.get("address_province");
        String address_city = params.get("address_city");
        String price = params.get("price");
        String free = params.get("free");
        String address_latitude = params.get("address_latitude");
        String address_longitude = params.get("address_longitude");

        try {
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(context, fullUrl);
            multipartUploadRequest.addParameter("object_type", "ads-and-deals");
            multipartUploadRequest.addParameter("type", (type != null) ? type : "");
            multipartUploadRequest.addParameter("title", (title != null) ? title : "");
            multipartUploadRequest.addParameter("description", (description != null) ? description : "");
            multipartUploadRequest.addParameter("address_street_name", (address_street_name != null) ? address_street_name : "");
            multipartUploadRequest.addParameter("address_street_number", (address_street_number != null) ? address_street_number : "");
            multipartUploadRequest.addParameter("address_province", (address_province != null) ? address_province : "");
            multipartUploadRequest.addParameter("address_city", (address_city != null) ? address_city : "");
            multipartUploadRequest.addParameter("price", (price != null) ? price : "");
            multipartUploadRequest.addParameter("free", (free != null) ? free : "");
            multipartUploadRequest.addParameter("address_latitude", (address_latitude != null) ? address_latitude : "");
            multipartUploadRequest.addParameter("address_longitude", (address_longitude != null) ? address_longitude : "");

            for (NewContentMediaAdapter.NewMedia newMedia : newMediaList) {
                if (newMedia.path.isEmpty()) {
                    continue;
                }
                multipartUploadRequest.addFileToUpload(newMedia.path, "media_gallery[]");
            }

            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfigWrapper(uploadNotificationConfig));
            multipartUploadRequest.subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }

    /**
     * Same flow as uploadNewContent with object_type "events" and the date, price and website
     * fields; media are split into video and gallery parts by type as there.
     */
    public void uploadNewEvent(Context context, LifecycleOwner lifecycleOwner, String token, ArrayList<NewContentMediaAdapter.NewMedia> newMediaList, HashMap<String, String> params, UploadNotificationConfig uploadNotificationConfig, RequestObserverDelegate requestObserverDelegate) {
        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/content/post/") + suffix;

        String title = params.get("title");
        String description = params.get("description");
        String address_street_name = params.get("address_street_name");
        String address_street_number = params.get("address_street_number");
        String address_province = params.get("address_province");
        String address_city = params.get("address_city");
        String date_from = params.get("date_from");
        String date_to = params.get("date_to");
        String date_hours = params.get("date_hours");
        String price = params.get("price");
        String free = params.get("free");
        String website = params.get("website");
        String address_latitude = params.get("address_latitude");
        String address_longitude = params.get("address_longitude");

        try {
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(context, fullUrl);
            multipartUploadRequest.addParameter("object_type", "events");
            multipartUploadRequest.addParameter("title", (title != null) ? title : "");
            multipartUploadRequest.addParameter("description", (description != null) ? description : "");
            multipartUploadRequest.addParameter("address_street_name", (address_street_name != null) ? address_street_name : "");
            multipartUploadRequest.addParameter("address_street_number", (address_street_number != null) ? address_street_number : "");
            multipartUploadRequest.addParameter("address_province", (address_province != null) ? address_province : "");
            multipartUploadRequest.addParameter("address_city", (address_city != null) ? address_city : "");
            multipartUploadRequest.addParameter("date_from", (date_from != null) ? date_from : "");
            multipartUploadRequest.addParameter("date_to", (date_to != null) ? date_to : "");
            multipartUploadRequest.addParameter("date_hours", (date_hours != null) ? date_hours : "");
            multipartUploadRequest.addParameter("price", (price != null) ? price : "");
            multipartUploadRequest.addParameter("free", (free != null) ? free : "");
            multipartUploadRequest.addParameter("website", (website != null) ? website : "");
            multipartUploadRequest.addParameter("address_latitude", (address_latitude != null) ? address_latitude : "");
            multipartUploadRequest.addParameter("address_longitude", (address_longitude != null) ? address_longitude : "");

            for (NewContentMediaAdapter.NewMedia newMedia : newMediaList) {
                // media type 1 is uploaded as video
                if (newMedia.type == 1) {
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "video");
                } else {
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "media_gallery[]");
                }
            }

            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfigWrapper(uploadNotificationConfig));
            multipartUploadRequest.subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }

    /**
     * Same flow as uploadNewContent with object_type "discussions". tags is sent as a single
     * "tags[]" field holding the whole string from params, not split into separate values.
     */
    public void uploadNewDiscussion(Context context, LifecycleOwner lifecycleOwner, String token, ArrayList<NewContentMediaAdapter.NewMedia> newMediaList, HashMap<String, String> params, UploadNotificationConfig uploadNotificationConfig, RequestObserverDelegate requestObserverDelegate) {
        String suffix = APICtrl.buildQuery("token", token);

        String fullUrl = APICtrl.url("/user/content/post/") + suffix;

        String geo_visibility = params.get("geo_visibility");
        String title = params.get("title");
        String description = params.get("description");
        String tags = params.get("tags");
        String address_street_name = params.get("address_street_name");
        String address_street_number = params.get("address_street_number");
        String address_province = params.get("address_province");
        String address_city = params.get("address_city");
        String address_latitude = params.get("address_latitude");
        String address_longitude = params.get("address_longitude");

        try {
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(context, fullUrl);
            multipartUploadRequest.addParameter("object_type", "discussions");
            multipartUploadRequest.addParameter("geo_visibility", (geo_visibility != null) ? geo_visibility : "");
            multipartUploadRequest.addParameter("title", (title != null) ? title : "");
            multipartUploadRequest.addParameter("description", (description != null) ? description : "");
            multipartUploadRequest.addParameter("tags[]", (tags != null) ? tags : "");
            multipartUploadRequest.addParameter("address_street_name", (address_street_name != null) ? address_street_name : "");
            multipartUploadRequest.addParameter("address_street_number", (address_street_number != null) ? address_street_number : "");
            multipartUploadRequest.addParameter("address_province", (address_province != null) ? address_province : "");
            multipartUploadRequest.addParameter("address_city", (address_city != null) ? address_city : "");
            multipartUploadRequest.addParameter("address_latitude", (address_latitude != null) ? address_latitude : "");
            multipartUploadRequest.addParameter("address_longitude", (address_longitude != null) ? address_longitude : "");

            for (NewContentMediaAdapter.NewMedia newMedia : newMediaList) {
                // media type 1 is uploaded as video
                if (newMedia.type == 1) {
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "video");
                } else {
                    if (newMedia.path.isEmpty()) {
                        continue;
                    }
                    multipartUploadRequest.addFileToUpload(newMedia.path, "media_gallery[]");
                }
            }

            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfigWrapper(uploadNotificationConfig));
            multipartUploadRequest.subscribe(context, lifecycleOwner, requestObserverDelegate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportUploadNotSent(context, requestObserverDelegate, e);
        }
    }


    public void getBadges(String token, CoreResponseListener<JSONObject> coreResponseListener) {
        // Lists badges for the token alone; the overload below adds an id pair.
        String suffix = APICtrl.buildQuery("token", token);
        String fullUrl = APICtrl.url("/user/badge/list" + suffix);
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getBadges(String token, CoreResponseListener<JSONObject> coreResponseListener, String contentId) {
        // Same endpoint as the one-argument overload; a null contentId drops the id pair and gives
        // the same request.
        String suffix = APICtrl.buildQuery("token", token, "id", contentId);
        String fullUrl = APICtrl.url("/user/badge/list" + suffix);
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getCurrentUserDetails(String token, CoreResponseListener<JSONObject> coreResponseListener) {
        // Like the notification calls, the query goes straight to the base URL with an "_" pair
        // and no endpoint path.
        String suffix = APICtrl.buildQuery("_", "show", "token", token);
        String fullUrl = APICtrl.url(suffix);
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getEditorialPrefs(String token, CoreResponseListener<JSONArray> coreResponseListener) {
        String suffix = APICtrl.buildQuery("token", token);
        String fullUrl = APICtrl.url("user/dislike/wizard" + suffix);
        // The reply is a JSON array, so requestJsonArray is used rather than requestJSONObject.
        requestJsonArray(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getFollowPrefs(String token, CoreResponseListener<JSONArray> coreResponseListener) {
        String suffix = APICtrl.buildQuery("token", token);
        String fullUrl = APICtrl.url("user/follow/wizard" + suffix);
        // Same shape as getEditorialPrefs on the follow endpoint.
        requestJsonArray(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getUserData(String token, CoreResponseListener<JSONObject> coreResponseListener) {
        String suffix = APICtrl.buildQuery("token", token);
        String fullUrl = APICtrl.url("/user/profile/show" + suffix);

        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getUserActivity(String userId, CoreResponseListener<JSONObject> coreResponseListener) {
        String suffix = APICtrl.buildQuery("user", userId);
        // Always the default host; the user id is the only parameter and no token is sent.
        String fullUrl = APICtrl.url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/activity/" + suffix);

        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getUserProfile(String userId, CoreResponseListener<JSONObject> coreResponseListener) {
        String suffix = APICtrl.buildQuery("id", userId);
        String fullUrl = APICtrl.url("user/show/" + suffix);
        // Logs the full request URL, which holds only the user id.
        Log.d("APICtrl", fullUrl);
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getUserArticles(String token, @Nullable String userId, CoreResponseListener<JSONObject> coreResponseListener) {
        // Without userId, the token-based list query goes to the base path; with a userId the
        // token is not sent and item/list is filtered by user.
        String suffix = APICtrl.buildQuery("_", "list", "token", token);
        String fullUrl = APICtrl.url(suffix);
        if (userId != null) {
            fullUrl = APICtrl.url("item/list/" + APICtrl.buildQuery("user", userId));
        }
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getUserDislikes(String token, String domain, CoreResponseListener<JSONObject> coreResponseListener) {
        // The default host unless domain equals TODAY_DOMAIN in any letter case; domain must be
        // non-null. Both branches use GET.
        String url = "https://www.veronasera.it/~shared/do/api/mobile-app/";
        CoreRest.Method method = CoreRest.Method.GET;
        if (domain.equalsIgnoreCase(TODAY_DOMAIN)) {
            method = CoreRest.Method.GET;
            url = "https://www.today.it/~shared/do/api/mobile-app/";
        }
        String suffix = APICtrl.buildQuery("token", token);
        String fullUrl = APICtrl.url(url, "user/dislike/list/" + suffix);

        requestJSONObject(method, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getLikes(Integer pag, String token, CoreResponseListener<JSONObject> coreResponseListener) {
        // pag is an Integer unboxed by toString, so a null page throws NullPointerException; this
        // call names the parameter "page".
        String suffix = APICtrl.buildQuery("token", token, "page", pag.toString());
        String fullUrl = APICtrl.url("user/like/list/" + suffix);
        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getNotificationPreferences(String token, String notification_token, CoreResponseListener<JSONObject> coreResponseListener) {
        // Identifies the device by its model name alongside both tokens.
        String suffix = APICtrl.buildQuery("token", token, "notification_token", notification_token, "notification_device", Build.MODEL);
        String fullUrl = APICtrl.url("user/notification/preferences" + suffix);

        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void editNotificationPreference(String token, String notification_token, String preference, boolean disabled, CoreResponseListener<JSONObject> coreResponseListener) {
        // The preference name is put inside the key as "preference[name]" and, being a key, is not
        // encoded; disabled true sends "0" and false sends "1". The POST has a null body.
        String suffix = APICtrl.buildQuery("token", token, "notification_token", notification_token, "notification_device", Build.MODEL, "preference[" + preference + "]", disabled ? "0" : "1");
        String fullUrl = APICtrl.url("user/notification/preferences/edit" + suffix);

        requestJSONObject(CoreRest.Method.POST, fullUrl, APICtrl.getFormHeaders(), (String) null, coreResponseListener);
    }

    public void getNotifications(int page, int limit, String token, CoreResponseListener<JSONObject> coreResponseListener) {
        // Concatenating with "" turns each value into text, so a null token becomes the string
        // "null" and is sent rather than dropped.
        String suffix = APICtrl.buildQuery("page", "" + page, "limit", "" + limit, "token", "" + token);
        String fullUrl = APICtrl.url("user/notification/list/" + suffix);

        requestJSONObject(CoreRest.Method.GET, fullUrl, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getGuestToken(String deviceId, CoreResponseListener<JSONObject> coreResponseListener) {
        // Needs only the device id; onRefreshToken calls it to obtain a new guest token.
        String query = buildQuery("device_type", "android", "device_id", deviceId);

        String url = url("user/signup/guest/" + query);

        requestJSONObject(CoreRest.Method.GET, url, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getEvents(int pag, String range, List<String> type, boolean children, CoreResponseListener<JSONObject> coreResponseListener) {
        // The type list expands to indexed keys: pag 1, range r, types ["a", "b"] and children
        // true give "?pag=1&range=r&type[0]=a&type[1]=b&children=1". The query follows the path
        // with no "/".
        String query = buildQuery("pag", Integer.toString(pag), "range", range, "type[_index_]", type, "children", children ? "1" : "0");
        String url = url("item/list/events" + query);
        requestJSONObject(CoreRest.Method.GET, url, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getEventsFilters(CoreResponseListener<JSONObject> responseListener) {
        requestJSONObject(CoreRest.Method.GET, url("item/list/events/filters/?adda"), APICtrl.getFormHeaders(), responseListener);
    }

    public void getFilms(int pag, String theaters, List<String> types, CoreResponseListener<JSONObject> coreResponseListener) {
        // The theaters argument is sent as "theater", and types expand to type[0], type[1] and so
        // on.
        String query = buildQuery("pag", Integer.toString(pag), "theater", theaters, "type[_index_]", types);
        String url = url("item/list/films" + query);
        requestJSONObject(CoreRest.Method.GET, url, APICtrl.getFormHeaders(), coreResponseListener);
    }

    public void getFilmsFilters(CoreResponseListener<JSONObject> responseListener) {
        requestJSONObject(CoreRest.Method.GET, url("item/list/films/filters/?adda"), APICtrl.getFormHeaders(), responseListener);
    }

    public void getUsersFromArea(String token, CoreResponseListener<JSONObject> coreResponseListener) {
        // A fixed limit of 250; the query is added after url(), which gives the same URL as adding
        // it inside.
        String query = APICtrl.buildQuery("token", token, "limit", "250");
        requestJSONObject(CoreRest.Method.GET, url("user/list/by_zone/") + query, APICtrl.getFormHeaders(), coreResponseListener);
    }

    /**
     * The token is written unencoded, a null one as the text "null"; the password is form-encoded
     * through encodeFormBody, so token "t" and password "a&b" give "token=t&password=a%26b". A
     * null password leaves only the token part.
     */
    private static String tokenBody(@Nullable String token, @Nullable String password) {
        String body = "token=" + token;
        if (password != null) {
            body += "&" + encodeFormBody(Collections.singletonMap("password", password));
        }
        return body;
    }

    /**
     * Identity fields go in the URL with phase "login"; the password is kept out of the URL and
     * sent in the POST body. Always the default host.
     */
    public void signIn(@Nullable String token, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String type, @NonNull String value, @NonNull String password, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", "login", "type", type, "value", value);
        String body = tokenBody(token, password);
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/authenticate/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * Like signIn with phase "commit" and the profile fields; a null pin drops that pair. The
     * image is sent as a URL parameter here, not as a file part as in signUpAndUpload.
     */
    public void signUp(@Nullable String token, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String type, @NonNull String value, String pin, @NonNull String first_name, @NonNull String last_name, @NonNull String province, @NonNull String city, @NonNull String street, @NonNull String street_number, @NonNull String password, @NonNull String image, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", "commit", "type", type, "value", value, "pin", pin, "first_name", first_name, "last_name", last_name, "province", province, "city", city, "street", street, "image", image, "street_number", street_number);
        String body = tokenBody(token, password);
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/authenticate/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * action is put into the path unencoded, so action "x" gives "user/x/". Phase is "start" and
     * the body holds only the raw token.
     */
    public void start(@Nullable String token, @NonNull String action, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String type, @NonNull String value, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", "start", "type", type, "value", value);
        String body = "token=" + token;
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/" + action + "/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * Same as start, but the caller picks the phase and a pin may be added; a null pin drops that
     * pair.
     */
    public void check(@Nullable String token, @NonNull String action, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String phase, @NonNull String type, @NonNull String value, String pin, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", phase, "type", type, "value", value, "pin", pin);
        String body = "token=" + token;
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/" + action + "/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * The token goes both in the encoded query and raw in the body, and the reply is read as text.
     */
    public void getStart(@Nullable String token, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String appName, CoreResponseListener<String> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "token", token);
        String body = "token=" + token;
        requestText(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "start/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * Phase "delete" on the profile delete endpoint, with the password in the body through
     * tokenBody.
     */
    public void deleteUser(@Nullable String token, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String type, @NonNull String value, @NonNull String password, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", "delete", "type", type, "value", value);
        String body = tokenBody(token, password);
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/profile/edit/delete/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    /**
     * Phase "commit" on the recover endpoint; the new password goes in the body and the pin in the
     * URL.
     */
    public void recoverPassword(@Nullable String token, @NonNull String appName, @NonNull String osVer, @NonNull String appVer, @NonNull String deviceId, @NonNull String type, @NonNull String value, @NonNull String pin, @NonNull String password, CoreResponseListener<JSONObject> coreResponseListener) {
        String query = buildQuery("os_name", "android", "app_name", appName, "os_version", osVer, "app_version", appVer, "device_id", deviceId, "phase", "commit", "type", type, "value", value, "pin", pin);
        String body = tokenBody(token, password);
        requestJSONObject(CoreRest.Method.POST, url("https://www.veronasera.it/~shared/do/api/mobile-app/", "user/recover/" + query), APICtrl.getFormHeaders(), body, coreResponseListener);
    }

    @Override
    public boolean isGuestTokenExpired(JSONObject response) {
        // A reply without "code" reads as "" and so counts as not expired; the match ignores
        // letter case.
        String code = response.optString("code", "");
        return code.equalsIgnoreCase("LOGIN_ERROR");
    }

    @Override
    public void onRefreshToken(final Request<?> request) {
        // A logged-in user is sent to the intro fragment through the session; the request is
        // neither cancelled nor replayed in that case.
        if (session.isLoggedIn()) {
            session.showIntroFragment(volleyUi.getContext());
        } else {
            // Cancelling stops Volley from delivering this request's own response, so only the
            // replay reports back to the listener.
            request.cancel();
            final String localGuestToken = session.getLocalGuestToken(volleyUi);
            // Without a stored guest token there is nothing to replace in the URL, so the request
            // stays cancelled and nothing more is sent.
            if (localGuestToken == null) return;

            // The new token comes from getGuestToken with the device id from the session, and any
            // failure of that call goes to errorHandler.
            getGuestToken(session.getDeviceId(volleyUi.getContext()), new CoreDefaultErrorResponseListener(errorHandler) {

                @Override
                public void onSuccess(Object response) throws JSONException {
                    // Reads response.token; a reply without those keys throws JSONException from
                    // getJSONObject or getString.
                    String newToken = ((JSONObject) response).getJSONObject("response").getString("token");
                    // The old token is swapped by plain text replacement, so this only works when
                    // the URL carries the token verbatim. buildQuery URL-encodes the token, so a
                    // token with characters changed by encoding would not be found. Only the URL
                    // is rewritten and replayed; the replay sends no body.
                    final String newUrl = request.getUrl().replace(localGuestToken, newToken);
                    // The session gets the new token before the replay is queued.
                    session.refreshToken(newToken, volleyUi.getContext());
                    // The outer instance is reached through APICtrl.this. The replay keeps the
                    // original HTTP method, and its reply goes to the original listener, which
                    // CoreRest also makes the request's error listener.
                    APICtrl.this.request(new TokenRetryRequest((CoreResponseListener) request.getErrorListener(), request.getMethod(), newUrl, request.getErrorListener()));
                }

            });

        }
    }

    @Override
    public RetryPolicy getDefaultRetryPolicy() {
        // Timeout in milliseconds, with one retry. Volley's DefaultRetryPolicy grows the timeout
        // by the backoff multiplier on each retry, so with the default multiplier of 1 the retry
        // may wait up to 120000 ms.
        int socketTimeout = 60000;
        return new DefaultRetryPolicy(
                socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        // Adds to the map from the superclass, so that map must be mutable; these two entries
        // replace any with the same keys. This User-Agent format differs from getUserAgent, which
        // the form-header calls send per request.
        Map<String, String> headers = super.getDefaultHeaders();
        headers.put("User-Agent", "VeronaSera/7.3.7.2" + " (" + Build.MANUFACTURER + "; " + "Android " + Build.VERSION.RELEASE + ")");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    public void getMap(double lat, double lng, CoreResponseListener<JSONObject> CoreResponseListener) {
        // Coordinates are sent in Double.toString form, so 45.5 goes out as "45.5".
        String query = APICtrl.buildQuery("latitude", Double.toString(lat), "longitude", Double.toString(lng));
        requestJSONObject(CoreRest.Method.GET, url("item/list/map" + query), APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void getContentsFilters(CoreResponseListener<JSONObject> CoreResponseListener) {
        requestJSONObject(CoreRest.Method.GET, url("item/list/search/filters/?adda"), APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void searchContents(int pag, String sort, List<String> models, String query, CoreResponseListener<JSONObject> CoreResponseListener) {
        // Default host; models expand to model[0], model[1] and so on, and a null sort or query
        // drops that pair.
        String body = buildQuery("pag", Integer.toString(pag), "sort", sort, "model[_index_]", models, "query", query);
        requestJSONObject(CoreRest.Method.GET, url("item/list/search/" + body), APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void searchContents(String url, int pag, String sort, List<String> models, String query, CoreResponseListener<JSONObject> CoreResponseListener) {
        // url is a base prefix that must end with "/"; unlike the other overload this adds a fixed
        // limit of 100.
        String body = buildQuery("pag", Integer.toString(pag), "limit", "100", "sort", sort, "model[_index_]", models, "query", query);
        requestJSONObject(CoreRest.Method.GET, url + "item/list/search/" + body, APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void getHomeBlocks(String url, @Nullable String token, List<String> time_stamp, CoreResponseListener<JSONObject> CoreResponseListener) {
        // Joins the stamps with commas: ["10", "20", "30"] gives "10,20,30". An empty list gives
        // "", which is not null, so an empty time_stamp pair is still sent; a null token is
        // dropped. A null url falls back to the default host.
        String stamp = "";
        for (int i = 0; i < time_stamp.size(); i++) {
            stamp += time_stamp.get(i);
            stamp += i < time_stamp.size() - 1 ? "," : "";
        }

        String query = buildQuery("token", token, "time_stamp", stamp);
        requestJSONObject(CoreRest.Method.GET, url(url, "home_page/v3.0/" + query), APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void getHomeBlocks(String url, @Nullable String token, List<String> time_stamp, Integer pag, CoreResponseListener<JSONObject> CoreResponseListener) {
        // Same comma join as getHomeBlocks; pag is unboxed by toString, so a null page throws
        // NullPointerException.
        String stamp = "";
        for (int i = 0; i < time_stamp.size(); i++) {
            stamp += time_stamp.get(i);
            stamp += i < time_stamp.size() - 1 ? "," : "";
        }

        String query = buildQuery("pag", pag.toString(), "token", token, "time_stamp", stamp);
        requestJSONObject(CoreRest.Method.GET, url(url, "home_page/v3.0/scroll/" + query), APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void getDossierList(CoreResponseListener<JSONObject> CoreResponseListener) {
        String baseUrl = "https://www.veronasera.it/~shared/do/api/mobile-app/";
        // Always the default host, with the model and a limit of 2 written inline.
        requestJSONObject(CoreRest.Method.GET, baseUrl + "item/list?model=approfondimento&limit=2", APICtrl.getFormHeaders(), CoreResponseListener);
    }

    public void getFeaturedList(CoreResponseListener<JSONObject> CoreResponseListener) {
        // Always the alternate host, with a limit of 2 written inline.
        String baseUrl = "https://www.today.it/~shared/do/api/mobile-app/";
        requestJSONObject(CoreRest.Method.GET, baseUrl + "item/featured/list?limit=2", APICtrl.getFormHeaders(), CoreResponseListener);
    }

}
