/*
 * Turns dislike and follow actions on a Dislike into calls on the APICtrl REST layer, each sent
 * with the current token. Each single request gets a small callback object that parses the reply
 * and reports to the caller's ParsedResponse, which is passed as both the error and the success
 * target. Single changes read the domain and id from the Dislike's ContentId, plus its content
 * type, id, name and type. Batch methods build one CtrlRequest per Dislike, naming a method of
 * this class, and run them together through MultipleCoreRequests. MultipleRequestsAggregator
 * collects the outcomes into the caller's List<Boolean> callback.
 */
package it.qualebex.qualebex.core.controllers;

import callbacks.MultipleRequestsAggregator;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.VolleyUi;

import java.util.List;


public class DislikeCtrl extends UICtrl {
    public DislikeCtrl(VolleyUi ui) {
        super(ui);
    }

    public void getDislikes(ContentId contentId, CoreController.ParsedResponse<List<Dislike>> callback)
    {
        ((APICtrl)rest).getDislikes(contentId.getId(), contentId.getDomain(), getToken(), new DislikesCallback(callback, callback));
    }

    public void enableDislike(Dislike dislike, CoreController.ParsedResponse<Dislike> callback)
    {
        ContentId contentId = dislike.getContentId();
        ((APICtrl)rest).addDislike(contentId.getDomain(), contentId.getId(), dislike.getContentType(), dislike.getId(), dislike.getName(), dislike.getType(), getToken(), new EnableDislikeCallback(callback, callback, dislike));
    }

    public void disableDislike(Dislike dislike, CoreController.ParsedResponse<Dislike> callback)
    {
        ContentId contentId = dislike.getContentId();
        ((APICtrl)rest).removeDislike(contentId.getDomain(), contentId.getId(), dislike.getContentType(), dislike.getId(), dislike.getName(), dislike.getType(), getToken(), new DisableDislikeCallback(callback, callback, dislike));
    }

    public void getDislikePrefs(CoreController.ParsedResponse<List<Dislike>> callback)
    {
        ((APICtrl)rest).getEditorialPrefs(getToken(), new EditorialPrefsCallback(callback, callback));
    }

    public void enableDislikePrefs(List<Dislike> dislikes, CoreController.ParsedResponse<List<Boolean>> callback)
    {
        MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[dislikes.size()];
        // Refers to enableDislike by its name as a string, so the string and the method name must
        // stay in step. Each request carries the Dislike at the same index.
        for (int i = 0; i<dislikes.size(); i++) requests[i] = new MultipleCoreRequests.CtrlRequest<>(this, "enableDislike", dislikes.get(i));
        (new MultipleCoreRequests(requests)).start(new MultipleRequestsAggregator(requests, callback));
    }

    public void toggleDislikes(List<Dislike> dislikes, CoreController.ParsedResponse<List<Boolean>> callback)
    {
        MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[dislikes.size()];
        // Each request goes through toggleDislike, so a mixed list can enable some items and
        // disable others in one batch.
        for (int i = 0; i<dislikes.size(); i++) requests[i] = new MultipleCoreRequests.CtrlRequest<>(this, "toggleDislike", dislikes.get(i));
        (new MultipleCoreRequests(requests)).start(new MultipleRequestsAggregator(requests, callback));
    }

    public void toggleDislike(Dislike dislike, CoreController.ParsedResponse<Dislike> callback)
    {
        // Decides from the local enabled flag, not from the server. An enabled Dislike is sent to
        // removeDislike and comes back with the flag cleared; a disabled one goes to addDislike
        // and comes back enabled.
        if (dislike.isEnabled()) disableDislike(dislike, callback);
        else enableDislike(dislike, callback);
    }

    // FOLLOWS

    public void getFollowPrefs(CoreController.ParsedResponse<List<Dislike>> callback)
    {
        ((APICtrl)rest).getFollowPrefs(getToken(), new FollowPrefsCallback(callback, callback));
    }

    public void enableFollowPrefs(List<Dislike> dislikes, CoreController.ParsedResponse<List<Boolean>> callback)
    {
        MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[dislikes.size()];
        // Same batch pattern as enableDislikePrefs, dispatching each item to enableFollow by name.
        for (int i = 0; i<dislikes.size(); i++) requests[i] = new MultipleCoreRequests.CtrlRequest<>(this, "enableFollow", dislikes.get(i));
        (new MultipleCoreRequests(requests)).start(new MultipleRequestsAggregator(requests, callback));
    }

    public void enableFollow(Dislike dislike, CoreController.ParsedResponse<Dislike> callback)
    {
        ContentId contentId = dislike.getContentId();
        ((APICtrl)rest).addFollow(contentId.getDomain(), contentId.getId(), dislike.getContentType(), dislike.getId(), dislike.getName(), dislike.getType(), getToken(), new EnableFollowCallback(callback, callback, dislike));
    }

    public void getUserDislikes(String domainId, CoreController.ParsedResponse<List<Dislike>> callback)
    {
        ((APICtrl)rest).getUserDislikes(getToken(), domainId, new UserDislikesCallback(callback, callback));
    }

    /**
     * The type filter is applied to the reply on the device by TypedDislikesCallback; the server
     * request is the same as in the other overload.
     */
    public void getUserDislikes(String domainId, String typeFilter, CoreController.ParsedResponse<List<Dislike>> callback)
    {
        ((APICtrl)rest).getUserDislikes(getToken(), domainId, new TypedDislikesCallback(callback, typeFilter, callback));
    }

}
