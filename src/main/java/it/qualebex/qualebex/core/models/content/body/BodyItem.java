package it.qualebex.qualebex.core.models.content.body;

import it.qualebex.qualebex.core.rest.APICtrl;

/**
 * One block of an article body. It keeps the base URL of the content it belongs to, which tells
 * the national edition from the local one.
 */
public class BodyItem {
    public final String baseUrl;

    public BodyItem(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isToday() {
        return this.baseUrl != null && this.baseUrl.contains(APICtrl.TODAY_URL);
    }
}
