// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.data;

/**
 * Title, message and small icon of the notification shown in one upload state.
 */
public class UploadNotificationStatusConfig {
    public final String title;
    public final String message;
    public final int iconResourceID;

    public UploadNotificationStatusConfig(String title, String message, int iconResourceID) {
        this.title = title;
        this.message = message;
        this.iconResourceID = iconResourceID;
    }
}
