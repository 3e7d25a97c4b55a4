package it.qualebex.network;

import it.qualebex.network.rest.CoreRest;
import it.qualebex.network.uielements.VolleyUi;

/**
 * Base of the controllers: holds the VolleyUi it works for and a REST client of type T made for
 * that VolleyUi. Controllers hand parsed results back through a ParsedResponse.
 */
public class CoreController<T extends CoreRest> {

    protected final T rest;
    private final VolleyUi view;

    /**
     * restClass needs a public constructor taking a VolleyUi.
     */
    public CoreController(VolleyUi view, Class<T> restClass) {
        this.view = view;
        try {
            this.rest = restClass.getConstructor(VolleyUi.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(restClass.getName() + " cannot be built for a VolleyUi", e);
        }
    }

    public VolleyUi getView() {
        return view;
    }

    /**
     * The parsed result of a request, or the message of its failure.
     */
    public interface ParsedResponse<T> {

        void onSuccess(T parsedObject);

        void onError(String message);
    }
}
