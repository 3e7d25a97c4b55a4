package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

/**
 * Reply to a sign-in with a Facebook token. It keeps what the profile request that follows
 * needs: the controller, the session the sign-in returned (session[0]), and the caller's
 * callback.
 */
public abstract class FacebookLoginCallbacks extends CoreDefaultErrorResponseListener {
    public final UserController userController;
    public final UserModel[] session;
    public final CoreController.ParsedResponse<UserModel> callback;

    public FacebookLoginCallbacks(UserController userController, UserModel[] session, CoreController.ParsedResponse<UserModel> callback) {
        super(callback);
        this.userController = userController;
        this.session = session;
        this.callback = callback;
    }
}
