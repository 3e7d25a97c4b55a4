/*
 * Adapts the reply to a block-author request for the wrapped listener. On success it reports the
 * fixed string "success" and discards the server body; errors are passed through unchanged.
 */
package it.qualebex.qualebex.dataControllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;

public final class BlockAuthorResponseListener extends CoreResponseListener<String> {
        public final CoreResponseListener listener;

        public BlockAuthorResponseListener(final CoreResponseListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onSuccess(final String response) throws JSONException {
            listener.onSuccess("success");
        }

        @Override
        public void onError(final VolleyError error) {
            listener.onError(error);
        }
    }
