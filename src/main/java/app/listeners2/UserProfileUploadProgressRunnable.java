package app.listeners2;

import net.gotev.uploadservice.data.UploadInfo;

/**
 * Runs on the UI thread and moves the profile's upload bar to the share of bytes sent so far.
 */
public final class UserProfileUploadProgressRunnable implements Runnable {
    public final UserProfileUploadObserver observer;
    public final UploadInfo uploadInfo;

    public UserProfileUploadProgressRunnable(UserProfileUploadObserver observer, UploadInfo uploadInfo) {
        this.observer = observer;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void run() {
        long total = uploadInfo.getTotalBytes();
        observer.fragment.progressBar.setProgress(total > 0 ? (int) (uploadInfo.getUploadedBytes() * 100 / total) : 0);
    }
}
