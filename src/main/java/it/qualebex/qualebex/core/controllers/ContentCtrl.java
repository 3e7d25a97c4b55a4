/*
 * Requests single articles and content listings through rest. Each reply is wrapped in a listener
 * that parses it into a ContentBody, a list of ContentDetails or a ContentsDetailsPage for the
 * callback. Every instance method passes the same callback as both the error and the success
 * target. Static helpers derive ids, article URLs and base URLs from API URLs through APICtrl.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.models.ContentsDetailsPage;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.List;

import callbacks.ContentDetailsListener;
import callbacks.ContentsDetailsPageListener;

public class ContentCtrl extends UICtrl {
    public ContentCtrl(VolleyUi view) {
        super(view);
    }

    public void getContent(String contentAPIUrl, final CoreController.ParsedResponse<ContentBody> callback) {
        rest.getArticle(contentAPIUrl, new ContentBodyListener(callback, callback, contentAPIUrl));
    }

    public void getMap(double lat, double lng, final CoreController.ParsedResponse<List<ContentDetails>> callback) {
        // Parsed items get the base URL that APICtrl derives for a null domain. getFilms,
        // getEvents and the first searchContents overload do the same.
        rest.getMap(lat, lng, new ContentDetailsListener(callback, callback, APICtrl.getBaseUrlFromDomain(null)));
    }

    public void getFilms(int page, Filter date, List<Filter> filters, final CoreController.ParsedResponse<ContentsDetailsPage> callback) {
        rest.getFilms(page,
                date.getName(),
                Filter.parseNames(filters),
                new ContentsDetailsPageListener(callback, callback, APICtrl.getBaseUrlFromDomain(null)));
    }

    public void getEvents(int page, Filter date, List<Filter> filters, final CoreController.ParsedResponse<ContentsDetailsPage> callback) {
        List<String> filtersNames = Filter.parseNames(filters);
        // The children filter is not sent as a name. remove drops its first occurrence and reports
        // whether it was present, and that result becomes the childFriendly flag. Example: names
        // [music, children] send [music] with true.
        boolean childFriendly = filtersNames.remove("children");
        rest.getEvents(page,
                date.getName(),
                filtersNames,
                childFriendly,
                new ContentsDetailsPageListener(callback, callback, APICtrl.getBaseUrlFromDomain(null)));
    }

    public void searchContents(int page, Filter date, List<Filter> filters, @Nullable String keywords, final CoreController.ParsedResponse<ContentsDetailsPage> callback) {
        rest.searchContents(page,
                date.getName(),
                Filter.parseNames(filters),
                keywords,
                new ContentsDetailsPageListener(callback, callback, APICtrl.getBaseUrlFromDomain(null)));
    }

    /**
     * Overload where citycards is both the first request argument and the base URL for the parsed
     * pages. keywords and filters reach rest in the reverse order from this signature.
     */
    public void searchContents(String citycards, Integer p, String main_filter, String keywords, ArrayList<String> filters, final CoreController.ParsedResponse<ContentsDetailsPage> callback) {
        rest.searchContents(citycards,p,main_filter,filters,keywords,
                new ContentsDetailsPageListener(callback, callback, citycards));
    }

    /**
     * Related items are parsed with the base URL of the content they relate to.
     */
    public void getRelated(ContentDetails contentDetails, final CoreController.ParsedResponse<List<ContentDetails>> callback) {
        rest.getRelated(contentDetails.getBaseUrl(), contentDetails.getId(), new ContentDetailsListener(callback, callback, contentDetails.getBaseUrl()));
    }

    /**
     * A null URL is replaced by an empty string before APICtrl parses it, and getContentBaseUrl
     * does the same.
     */
    public static String getContentId(@Nullable String contentAPIUrl) {
	    return APICtrl.getId(contentAPIUrl == null ? "" : contentAPIUrl);
    }

    public static String getContentUrl(@Nullable String contentBaseUrl, String contentId) {
        return APICtrl.getArticleUrl(contentBaseUrl, contentId);
    }

    public static String getContentBaseUrl(@Nullable String contentAPIUrl) {
        return APICtrl.getBaseUrl(contentAPIUrl == null ? "" : contentAPIUrl);
    }

}
