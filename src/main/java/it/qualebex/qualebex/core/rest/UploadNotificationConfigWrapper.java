package it.qualebex.qualebex.core.rest;

import android.content.Context;

import net.gotev.uploadservice.data.UploadNotificationConfig;

import kotlin.jvm.functions.Function2;

/**
 * Hands an upload the notification config that APICtrl built, in the form the upload service asks
 * for: a function of the context and the upload id.
 */
public class UploadNotificationConfigWrapper implements Function2<Context, String, UploadNotificationConfig> {

    private final UploadNotificationConfig config;

    public UploadNotificationConfigWrapper(UploadNotificationConfig config) {
        this.config = config;
    }

    @Override
    public UploadNotificationConfig invoke(Context context, String uploadId) {
        return config;
    }
}
