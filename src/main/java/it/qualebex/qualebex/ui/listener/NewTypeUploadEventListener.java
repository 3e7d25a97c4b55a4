package it.qualebex.qualebex.ui.listener;

/**
 * Told the content type picked for a new upload.
 */
public interface NewTypeUploadEventListener {
    void uploadNewContent(String title, String uploadType);
}
