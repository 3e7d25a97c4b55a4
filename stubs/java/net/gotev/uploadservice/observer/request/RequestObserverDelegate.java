// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.observer.request;

import android.content.Context;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;

/**
 * Receives an upload's progress and outcome on the main thread.
 */
public interface RequestObserverDelegate {
    void onProgress(Context context, UploadInfo uploadInfo);

    void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onError(Context context, UploadInfo uploadInfo, Throwable exception);

    void onCompleted(Context context, UploadInfo uploadInfo);

    /** Called instead of the other callbacks when the upload ends after its observer's owner was destroyed. */
    void onCompletedWhileNotObserving();
}
