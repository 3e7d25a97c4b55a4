// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.data;

/**
 * Notification channel and per-state notification contents of an upload.
 */
public class UploadNotificationConfig {
    public final String notificationChannelId;
    public final boolean isRingToneEnabled;
    public final UploadNotificationStatusConfig progress;
    public final UploadNotificationStatusConfig success;
    public final UploadNotificationStatusConfig error;
    public final UploadNotificationStatusConfig cancelled;

    public UploadNotificationConfig(String notificationChannelId, boolean isRingToneEnabled,
                                    UploadNotificationStatusConfig progress, UploadNotificationStatusConfig success,
                                    UploadNotificationStatusConfig error, UploadNotificationStatusConfig cancelled) {
        this.notificationChannelId = notificationChannelId;
        this.isRingToneEnabled = isRingToneEnabled;
        this.progress = progress;
        this.success = success;
        this.error = error;
        this.cancelled = cancelled;
    }
}
