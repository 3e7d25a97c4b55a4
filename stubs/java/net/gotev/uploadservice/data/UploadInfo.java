// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.data;

/**
 * Snapshot of an upload's progress in bytes.
 */
public class UploadInfo {
    private final long uploadedBytes;
    private final long totalBytes;

    public UploadInfo(long uploadedBytes, long totalBytes) {
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
