package it.qualebex.network.uielements;

import androidx.fragment.app.Fragment;

import it.qualebex.network.rest.CoreRest;

/**
 * Base of the fragments that make requests: the fragment is its own VolleyUi (Fragment already
 * has getContext()), so the requests it starts can be cancelled together.
 */
public class CoreFragment extends Fragment implements VolleyUi {

    /**
     * Cancels every request this fragment started that has not delivered yet.
     */
    public void cancelAllRequests() {
        CoreRest.cancelAll(this);
    }
}
