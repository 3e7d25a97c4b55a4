/*
 * Loads the home page blocks and, optionally, the matching ads, delivering a Home built from the
 * server reply. Each blocks request first reads the set of past home session entries kept by the
 * session object, picking the today.it set when the redirect URL contains that site. It sends that
 * set with the token and, on success, records the current time in the same kind of session before
 * parsing. getHomeBlocksWithAds obtains the token first, then runs the blocks request and AdCtrl's
 * home request together and leaves their merge to HomeMergeCallback.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import callbacks.HomeMergeCallback;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBlockCtrl extends UICtrl {

    //FIELDS
    public final AdCtrl adCtrl;

    public HomeBlockCtrl(VolleyUi ui) {
        super(ui);
        // The ads controller shares this UI and is the target of the second request in
        // getHomeBlocksWithAds.
        this.adCtrl = new AdCtrl(ui);
    }

    public void getHomeBlocks(final String redirectUrl, final CoreController.ParsedResponse<Home> callback)
    {
        Set<String> homeSession;
        if (redirectUrl != null && redirectUrl.contains("https://www.today.it")) {
            homeSession = getSession().getTodayHomeSessionSet(getView().getContext());
        } else {
            homeSession = getSession().getHomeSessionSet(getView().getContext());
        }
        // With no stored session set the method returns at once and the callback is never called.
        if (homeSession == null) return;
        ArrayList<String> homeSessionList = new ArrayList<>(homeSession);
        // Keeps the last 50 entries in the set's iteration order. For example, 120 entries become
        // subList(70, 120), which is 50 items.
        if (homeSessionList.size() > 50)
            homeSessionList = new ArrayList<>(homeSessionList.subList(homeSessionList.size() - 50, homeSessionList.size()));

        rest.getHomeBlocks(redirectUrl, getToken(), homeSessionList, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(@NonNull Object data) throws JSONException {
                JSONObject response = (JSONObject)data;

                QualeBexSession session = getSession();
                // The timestamp goes to the today.it or the regular session by the same URL test
                // used to pick the set sent above.
                if (session != null) {
                    if (redirectUrl != null && redirectUrl.contains("https://www.today.it")) {
                        session.saveUserTodayHomeSession(new Date().getTime(), getView().getContext());
                    } else {
                        session.saveUserHomeSession(new Date().getTime(), getView().getContext());
                    }
                }
                Home obj = new Home(response);
                callback.onSuccess(obj);
            }
        });
    }

    public void getHomeBlocks(final String redirectUrl, Integer limit, final CoreController.ParsedResponse<Home> callback)
    {
        Set<String> homeSession;
        if (redirectUrl != null && redirectUrl.contains("https://www.today.it")) {
            homeSession = getSession().getTodayHomeSessionSet(getView().getContext());
        } else {
            homeSession = getSession().getHomeSessionSet(getView().getContext());
        }
        // Same null exit as the other overload, but this one sends the whole set with no cap of
        // 50, plus the given limit.
        if (homeSession == null) return;
        ArrayList<String> homeSessionList = new ArrayList<>(homeSession);

        rest.getHomeBlocks(redirectUrl, getToken(), homeSessionList, limit, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(@NonNull Object data) throws JSONException {
                JSONObject response = (JSONObject)data;

                QualeBexSession session = getSession();
                if (session != null) {
                    if (redirectUrl != null && redirectUrl.contains("https://www.today.it")) {
                        session.saveUserTodayHomeSession(new Date().getTime(), getView().getContext());
                    } else {
                        session.saveUserHomeSession(new Date().getTime(), getView().getContext());
                    }
                }
                Home obj = new Home(response);
                callback.onSuccess(obj);
            }
        });
    }


    public void getHomeBlocksWithAds(final String homeUrl, final CoreController.ParsedResponse<Home> callback)
    {
        getToken(new HomeResponse(this) {
            @Override
            public void onSuccess(@NonNull String data) {
                // The two requests name getHomeBlocks on this controller and getHome on adCtrl as
                // strings, each with homeUrl as the argument.
                MultipleCoreRequests.CtrlRequest req1 = new MultipleCoreRequests.CtrlRequest<>(HomeBlockCtrl.this, "getHomeBlocks", homeUrl);
                MultipleCoreRequests.CtrlRequest req2 = new MultipleCoreRequests.CtrlRequest<>(adCtrl, "getHome", homeUrl);
                MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[]{req1, req2};
                (new MultipleCoreRequests( requests)).start( new HomeMergeCallback(this, callback, req1, req2) );
            }

            @Override
            public void onError(@NonNull String msg) {
                // A token failure ends the flow here: neither request is started and the message
                // goes straight to the caller.
                callback.onError(msg);
            }
        });
    }

    /**
     * The token callback of getHomeBlocksWithAds: HomeMergeCallback reaches the controller
     * through it.
     */
    public abstract static class HomeResponse implements CoreController.ParsedResponse<String> {
        public final HomeBlockCtrl controller;

        public HomeResponse(HomeBlockCtrl controller) {
            this.controller = controller;
        }
    }

    public void getLatestHomeBlocks(final String title, final String url, final CoreController.ParsedResponse<ArrayList<Channel>> callback) {
        // No token or session set is sent; the title is passed to LatestChannelsCallback to label
        // every parsed Channel.
        rest.getLatestHomeBlocks(title, url, new LatestChannelsCallback(callback, title, callback));
    }
}
