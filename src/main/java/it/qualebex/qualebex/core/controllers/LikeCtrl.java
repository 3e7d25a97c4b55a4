/*
 * Issues like and reaction requests through the APICtrl held in the inherited rest field. Each
 * call gets the token from getToken, and the caller's callback is wrapped in the matching listener
 * class. Most methods pass the same callback twice, once as the superclass handler and once as the
 * success target. fetchIds splits a list of content ids into one getLikes request per domain, runs
 * them through MultipleCoreRequests, and merges their lists.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeCtrl extends UICtrl {
    public LikeCtrl( VolleyUi ui ) {
        super(ui);
    }

    /**
     * On success, AddLikeListener sets this Like to enabled and hands back the same instance.
     */
    public void addLike( Like like, CoreController.ParsedResponse<Like> response ) {
        final CoreController.ParsedResponse<Like> primResponse = response;
        final Like primLike = like;
        final CoreController.ParsedResponse<Like> errorResponse = response;

        ((APICtrl)rest).addLike(like.getId().getId(), like.getId().getDomain(), getToken(), new AddLikeListener(errorResponse, primLike, primResponse));
    }

    /**
     * On success, RemoveLikeListener sets this Like to disabled and hands back the same instance.
     */
    public void removeLike( Like like, CoreController.ParsedResponse<Like> response ) {
        final CoreController.ParsedResponse<Like> primResponse = response;
        final Like primLike = like;
        final CoreController.ParsedResponse<Like> errorResponse = response;

        ((APICtrl)rest).removeLike(like.getId().getId(), like.getId().getDomain(), getToken(), new RemoveLikeListener(errorResponse, primLike, primResponse));
    }

    /**
     * This variant works by id and domain; the callback receives the reply's description text
     * instead of a Like.
     */
    public void addLike( String id, String domain, CoreController.ParsedResponse<String> response ) {
        final CoreController.ParsedResponse<String> primResponse = response;
        final CoreController.ParsedResponse<String> errorResponse = response;

        ((APICtrl)rest).addLike(id, domain, getToken(), new AddLikeByIdListener(errorResponse, primResponse));
    }

    public void removeLike( String id, String domain, CoreController.ParsedResponse<String> response ) {
        final CoreController.ParsedResponse<String> primResponse = response;
        final CoreController.ParsedResponse<String> errorResponse = response;

        ((APICtrl)rest).removeLike(id, domain, getToken(), new RemoveLikeByIdListener(errorResponse, primResponse));
    }

    /**
     * The ContentId is passed to the listener so that the parsed Like carries the id it was
     * requested for.
     */
    public void fetchId( ContentId contentId, CoreController.ParsedResponse<Like> response ) {
        final CoreController.ParsedResponse<Like> primResponse = response;
        final CoreController.ParsedResponse<Like> errorResponse = response;
        final ContentId contId = contentId;

        ((APICtrl)rest).getLike(contentId.getId(), contentId.getDomain(), getToken(), new FetchLikeListener(errorResponse, primResponse, contId));
    }

    /**
     * Sends one getLikes request per distinct domain and merges the results into one
     * list. An empty list builds zero requests. A duplicate id is sent twice
     * in its domain's list.
     */
    public void fetchIds( List<ContentId> contentIds, CoreController.ParsedResponse<List<Like>> response ) {
        // Group the ids by domain: one getLikes request per domain
        Map<String, ArrayList<String>> itemsIdsMap = new HashMap<String, ArrayList<String>>();
        // The list keeps domains in first-seen order, which the HashMap does not. For (a,x),
        // (b,y), (c,x) the requests are x:[a,c] then y:[b], so the merged likes come grouped by
        // domain, not in input order.
        ArrayList<String> domains = new ArrayList<String>();

        for (ContentId contentId : contentIds) {
            if (!itemsIdsMap.containsKey(contentId.getDomain())) {
                itemsIdsMap.put(contentId.getDomain(), new ArrayList<String>());
                domains.add(contentId.getDomain());
            }

            ArrayList<String> currDomainIDs = itemsIdsMap.get(contentId.getDomain());
            if (currDomainIDs != null) currDomainIDs.add(contentId.getId());
        }

        MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[domains.size()];
        for (int i=0; i<domains.size(); i++) {
            // Each request holds this controller, the name "getLikes", and the arguments before
            // that method's callback: the domain, then its id list.
            requests[i] = new MultipleCoreRequests.CtrlRequest<ArrayList<Like>>(this, "getLikes", domains.get(i), itemsIdsMap.get(domains.get(i)));
        }

        // The lists of all domains are joined in request order; a failed request adds nothing.
        new MultipleCoreRequests(requests).start(success -> {
            // The lambda ignores its success argument and always reports through onSuccess with
            // whatever lists came back, possibly an empty list.
            List<Like> likes = new ArrayList<>();
            for (MultipleCoreRequests.CtrlRequest request : requests)
                if (request.getResult() != null) likes.addAll((List<Like>) request.getResult());
            response.onSuccess(likes);
        });
    }

    /**
     * ItemLikesListener maps reply entries back to ids by index, so the order of itemsIds here
     * fixes which Like gets which id.
     */
    public void getLikes( String domain, ArrayList<String> itemsIds, CoreController.ParsedResponse<ArrayList<Like>> response ) {
        final ArrayList<String> ids = itemsIds;
        final String dom = domain;
        final CoreController.ParsedResponse<ArrayList<Like>> primResponse = response;
        final CoreController.ParsedResponse<ArrayList<Like>> errorResponse = response;

        ((APICtrl)rest).getLikes(itemsIds, domain, getToken(), new ItemLikesListener(errorResponse, ids, dom, primResponse));
    }

    /**
     * UserLikesListener builds each Like from the JSON alone, without a ContentId.
     */
    public void getUserLikes( int userId, CoreController.ParsedResponse<List<Like>> response ) {
        ((APICtrl)rest).getLikes(Integer.valueOf(userId), getToken(), new UserLikesListener(response, response));
    }

    /**
     * ReactionListener gets this callback only once and reports transport errors as their message
     * text.
     */
    public void getReaction( String itemId, CoreController.ParsedResponse<Reaction> response ) {
        ((APICtrl)rest).getReaction(getToken(), itemId, new ReactionListener(response));
    }

    /**
     * Unlike the like methods, these take a raw CoreResponseListener. Errors arrive as a
     * VolleyError, and a reply whose success flag is not true becomes one that carries its
     * description.
     */
    public void addItemReaction( String itemId, CoreResponseListener<String> listener ) {
        ((APICtrl)rest).addItemReaction(getToken(), itemId, new AddItemReactionListener(listener));
    }

    public void removeItemReaction( String itemId, CoreResponseListener<String> listener ) {
        ((APICtrl)rest).removeItemReaction(getToken(), itemId, new RemoveItemReactionListener(listener));
    }
}
