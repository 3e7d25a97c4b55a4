/*
 * Callbacks the upload form uses to toggle its media panels and progress, to hand over a picked
 * Address and to report a NewContentError.
 */
package it.qualebex.qualebex.ui.listener;

import android.location.Address;

import it.qualebex.qualebex.dataModels.NewContentError;

/**
 * New content screen, driven by the upload form.
 */
public interface UploadListener {
    void onEditMediaType(boolean isShow);

    void onShowEditMedia(boolean isShow);

    void showProgress(boolean visible);

    void setPosition(Address address);

    void checkIsFormError(NewContentError error);
}
