/*
 * Opens links shown in a content screen. Links containing either configured host name are resolved
 * to a content URL through the API and opened in the app. Other links and any failed resolution
 * fall back to the external browser, and a progress indicator stays shown until the request
 * reports back.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;

public class LinkRedirectCtrl extends UICtrl {
    public final Context context;

    public LinkRedirectCtrl(VolleyUi view) {
        super(view);
        context = view.getContext();
    }

    public void openLink(@NonNull String link) {
        // The cast throws ClassCastException if the view's context is not a ContentActivity; a
        // null context passes the cast and the method does nothing.
        ContentActivity activity = (ContentActivity) context;
        if (activity != null) {
            activity.showProgress(true);
            getArticleUrl(link, new CoreController.ParsedResponse<String>() {
                @Override
                public void onSuccess(String url) {
                    activity.showProgress(false);
                    ContentActivity.openUrl(url, 8, getView().getContext());
                }
                @Override
                public void onError(String message) {
                    activity.showProgress(false);
                    RecommendationsLauncher.openInExternalBrowser(getView().getContext(), link);
                }
            });
        }
    }

    public void getArticleUrl(String url, CoreController.ParsedResponse<String> response) {
        // This is a plain substring test, so a host name appearing anywhere in the URL, including
        // its path or query, qualifies.
        if (url.contains(getView().getContext().getResources().getString(R.string.host_name)) || url.contains(getView().getContext().getResources().getString(R.string.today_host_name))) {
            ((APICtrl) rest).getArticleId(url, new ArticleUrlListener(response, url));
        } else {
            response.onError("Articolo non disponibile");
        }
    }
}
