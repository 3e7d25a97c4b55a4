package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;

/**
 * Base of the app's controllers: an APICtrl for the screen, the session, and the token that the
 * requests carry (the signed-in user's, else the guest one).
 */
public class UICtrl extends CoreController<APICtrl> {

    public UICtrl(VolleyUi view) {
        super(view, APICtrl.class);
    }

    public QualeBexSession getSession() {
        return QualeBexSession.getInstance(getView().getContext());
    }

    /**
     * The user's token, else the stored guest token; null while the first guest token is still
     * being fetched.
     */
    public String getToken() {
        QualeBexSession session = getSession();
        return session.isLoggedIn() ? session.getUser().getToken() : GuestSessionCtrl.getToken(getView());
    }

    /**
     * Like getToken(), but without a stored guest token it fetches one and answers when it
     * arrives.
     */
    public void getToken(ParsedResponse<String> callback) {
        QualeBexSession session = getSession();
        String token = session.isLoggedIn() ? session.getUser().getToken() : session.getLocalGuestToken(getView());
        if (token != null) {
            callback.onSuccess(token);
        } else {
            new GuestSessionCtrl(getView()).fetchGuestToken(callback);
        }
    }
}
