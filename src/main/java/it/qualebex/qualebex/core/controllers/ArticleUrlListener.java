/*
 * Resolves an article link to a content URL from the response headers, not the body. The item id
 * is read from the X-Blackstone-Api header and passed with a chosen host to
 * ContentCtrl.getContentUrl. A missing id and a failed request both end in onError on the wrapped
 * callback, each with a fixed message.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.Map;

public final class ArticleUrlListener extends CoreResponseListener
{
    private final CoreController.ParsedResponse response;
    private final String url;

    public ArticleUrlListener(CoreController.ParsedResponse response, String url) {
        this.response = response;
        this.url = url;
    }

    @Override
    public void onSuccess(final Object response) {
        String item = null;
        Map<String, String> headers = getResultHeaders();
        // The item id is the part after "@" in the API header
        if (headers != null && headers.containsKey("X-Blackstone-Api")) {
            String value = headers.get("X-Blackstone-Api");
            if (value != null && value.contains("item")) {
                String[] blackstoneVlue = value.split("@");
                // Only a value with exactly one "@" is accepted: "item@123" splits into two parts
                // and gives item "123", while "a@b@c" splits into three and leaves item null.
                if (blackstoneVlue.length == 2) {
                    item = blackstoneVlue[1];
                }
            }
        }

        if (item == null) {
            this.response.onError("Id not found");
        } else {
            // Only links containing the national site pass the national base. Every other host
            // passes null.
            String hostname = url.contains(APICtrl.TODAY_URL) ? APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN) : null;
            this.response.onSuccess(ContentCtrl.getContentUrl(hostname, item));
        }
    }

    @Override
    public void onError(VolleyError error) {
        this.response.onError("Articolo non disponibile. Riporova pi\u00f9 tardi");
    }
}
