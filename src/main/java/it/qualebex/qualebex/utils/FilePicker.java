package it.qualebex.qualebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera, the gallery or the video picker. With an activity the results come back to
 * its onActivityResult with request codes REQUEST_GALLERY, REQUEST_CAMERA and REQUEST_VIDEO; with a
 * fragment they go to the photo, video and file launchers it hands in. A camera shot is written
 * to a new file whose path is handed to NewFileCreated first.
 */
public class FilePicker {

    public static final int REQUEST_GALLERY = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_VIDEO = 2;

    /**
     * Told the path of the file a camera shot will be written to.
     */
    public interface NewFileCreated {
        void onFileCreated(String filePath);
    }

    public final Activity activity;
    public final Fragment fragment;
    public final NewFileCreated listener;
    public final ActivityResultLauncher<Intent> photoLauncher, videoLauncher, fileLauncher;

    public FilePicker(Activity activity, NewFileCreated listener) {
        this(activity, null, listener, null, null, null);
    }

    public FilePicker(Fragment fragment, NewFileCreated listener, ActivityResultLauncher<Intent> photoLauncher,
                      ActivityResultLauncher<Intent> videoLauncher, ActivityResultLauncher<Intent> fileLauncher) {
        this(null, fragment, listener, photoLauncher, videoLauncher, fileLauncher);
    }

    private FilePicker(Activity activity, Fragment fragment, NewFileCreated listener, ActivityResultLauncher<Intent> photoLauncher,
                       ActivityResultLauncher<Intent> videoLauncher, ActivityResultLauncher<Intent> fileLauncher) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        this.photoLauncher = photoLauncher;
        this.videoLauncher = videoLauncher;
        this.fileLauncher = fileLauncher;
    }

    /**
     * Opens the camera writing into a new JPEG file (shared through the app's FileProvider,
     * authority "<package>.fileprovider"); nothing starts when the file cannot be created.
     */
    public void startPhotoShoot() {
        Context context = activity != null ? activity : fragment.requireContext();
        File file;
        try {
            file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            return;
        }
        listener.onFileCreated(file.getAbsolutePath());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, photoLauncher, REQUEST_CAMERA);
    }

    /**
     * Picks one image; localOnly leaves out images that are only in the cloud.
     */
    public void startPickFromGallery(boolean localOnly) {
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                .putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly);
        start(intent, fileLauncher, REQUEST_GALLERY);
    }

    public void startPickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        start(intent, videoLauncher, REQUEST_VIDEO);
    }

    private void start(Intent intent, ActivityResultLauncher<Intent> launcher, int requestCode) {
        if (launcher != null) launcher.launch(intent);
        else activity.startActivityForResult(intent, requestCode);
    }
}
