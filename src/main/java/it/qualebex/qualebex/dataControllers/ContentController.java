/*
 * Provides requests for creating content from a screen: loading the content type categories and
 * starting uploads of new content, discussions, events and products. Each upload method passes the
 * view's context, the token from getToken and a newly built notification config to the matching
 * APICtrl call. The caller's lifecycle owner and RequestObserverDelegate are handed through
 * unchanged with it. getContentTypes parses the JSON reply into ContentTypeCategoryModel objects
 * and reports either the list or an error message to its callback.
 */
package it.qualebex.qualebex.dataControllers;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentController extends UICtrl {

    public ContentController(final VolleyUi view) {
        super(view);
    }

    /**
     * Built anew on each upload call. The first argument is the notification channel id, and false
     * turns the ringtone off. The four status configs that follow are, in order, in progress,
     * completed, failed and canceled. Each uses the app name as its title, the matching string as
     * its message, and the launcher icon.
     */
    public final UploadNotificationConfig buildUploadNotificationConfig() {
        return new UploadNotificationConfig(
                "UPLOAD_NOTIFICATION_ID",
                false,
                new UploadNotificationStatusConfig(
                        getView().getContext().getString(R.string.app_name),
                        getView().getContext().getString(R.string.upload_in_progress),
                        R.mipmap.ic_launcher
                ),
                new UploadNotificationStatusConfig(
                        getView().getContext().getString(R.string.app_name),
                        getView().getContext().getString(R.string.upload_completed),
                        R.mipmap.ic_launcher
                ),
                new UploadNotificationStatusConfig(
                        getView().getContext().getString(R.string.app_name),
                        getView().getContext().getString(R.string.upload_failed),
                        R.mipmap.ic_launcher
                ),
                new UploadNotificationStatusConfig(
                        getView().getContext().getString(R.string.app_name),
                        getView().getContext().getString(R.string.upload_canceled),
                        R.mipmap.ic_launcher
                )
        );
    }

    public void getContentTypes(final String baseUrl, final CoreController.ParsedResponse<List<ContentTypeCategoryModel>> callback) {
        ((APICtrl) rest).getContentTypes(baseUrl, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(final Object o) throws JSONException {
                final JSONObject response = (JSONObject) o;
                // optBoolean gives false when "success" is absent, so such a reply takes the else
                // branch. There getString throws JSONException if "description" is missing as
                // well.
                final boolean success = response.optBoolean("success");
                if (success) {
                    final JSONArray responseArr = response.getJSONArray("response");
                    final List<ContentTypeCategoryModel> contentTypeList = new ArrayList<>();
                    // Categories keep the server's order, and an empty array still reaches
                    // onSuccess as an empty list. A non-object entry makes getJSONObject throw,
                    // and nothing is passed to the callback.
                    for (int i = 0; i < responseArr.length(); i++) {
                        contentTypeList.add(new ContentTypeCategoryModel(responseArr.getJSONObject(i)));
                    }
                    callback.onSuccess(contentTypeList);
                } else {
                    callback.onError(response.getString("description"));
                }
            }

            @Override
            public void onError(final VolleyError error) {
                // Uses the server_error string when the error has no message; otherwise the
                // error's localized message is passed on.
                final String errorCausedByParsingFromCoreDefaultErrorResponseListener = error.getMessage() != null ? error.getLocalizedMessage() : getView().getContext().getString(R.string.server_error);
                callback.onError(errorCausedByParsingFromCoreDefaultErrorResponseListener);
            }
        });
    }

    /**
     * The four upload methods differ only in which APICtrl upload call they make. Each one reads
     * the view context and token when it is called and builds a fresh notification config for that
     * upload.
     */
    public void uploadNewContent(final LifecycleOwner lifecycleOwner,
                                 final ArrayList<NewContentMediaAdapter.NewMedia> newMediaList,
                                 final HashMap<String, String> parametersList, final RequestObserverDelegate delegate) {
        ((APICtrl) rest).uploadNewContent(getView().getContext(), lifecycleOwner, getToken(), newMediaList, parametersList, buildUploadNotificationConfig(), delegate);
    }

    public void uploadNewDiscussion(final LifecycleOwner lifecycleOwner,
                                    final ArrayList<NewContentMediaAdapter.NewMedia> newMediaList,
                                    final HashMap<String, String> parametersList, final RequestObserverDelegate delegate) {
        ((APICtrl) rest).uploadNewDiscussion(getView().getContext(), lifecycleOwner, getToken(), newMediaList, parametersList, buildUploadNotificationConfig(), delegate);
    }

    public void uploadNewEvent(final LifecycleOwner lifecycleOwner,
                               final ArrayList<NewContentMediaAdapter.NewMedia> newMediaList,
                               final HashMap<String, String> parametersList, final RequestObserverDelegate delegate) {
        ((APICtrl) rest).uploadNewEvent(getView().getContext(), lifecycleOwner, getToken(), newMediaList, parametersList, buildUploadNotificationConfig(), delegate);
    }

    public void uploadNewProduct(final LifecycleOwner lifecycleOwner,
                                 final ArrayList<NewContentMediaAdapter.NewMedia> newMediaList,
                                 final HashMap<String, String> parametersList, final RequestObserverDelegate delegate) {
        ((APICtrl) rest).uploadNewProduct(getView().getContext(), lifecycleOwner, getToken(), newMediaList, parametersList, buildUploadNotificationConfig(), delegate);
    }
}
