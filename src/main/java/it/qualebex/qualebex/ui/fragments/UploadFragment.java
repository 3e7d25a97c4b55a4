/*
 * Collects media for a new post, lets the user attach a position, then uploads the post and
 * reports how it went. Pictures, videos and files come back through three activity-result
 * launchers and are added to mediaList, the list behind the media adapter that the data provider
 * created in setNewContentMediaAdapter reads and edits. The position comes either from the fused
 * location client, after a permission check and reverse geocoding, or from the map screen.
 * uploadNewContent hands the parameters to ContentController with an observer that stores the
 * outcome in resultIntent, and reportUploadResult turns that into a dialog, an analytics event and
 * the activity result. onStart must have run before an upload, because it creates uploadDialog,
 * session, analytics and contentController.
 */
package it.qualebex.qualebex.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import callbacks.ArticleClickListener;
import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataControllers.ContentController;
import it.qualebex.qualebex.dataModels.NewContentError;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.dialog.DialogUpload;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.listener.UploadListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.FilePicker;
import it.qualebex.network.uielements.CoreFragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners2.UploadSourceClickListener;

/**
 * Acts as the media adapter's callback for the source picker and edit-state changes, and as
 * FilePicker's NewFileCreated callback, which receives the path of a file made for a capture.
 */
public class UploadFragment extends CoreFragment implements NewContentMediaAdapter.NewContentUploadListener, FilePicker.NewFileCreated {
    /**
     * The upload observer writes both flags in onSuccess; onCompleted reads uploadSucceeded, and
     * reportUploadResult reads hasInvalidFields to choose the analytics branch.
     */
    public boolean uploadSucceeded, hasInvalidFields;

    public static final String LOCATION_PICK_LATITUDE = "activity.loc.picker.latitude", LOCATION_PICK_LONGITUDE = "activity.loc.picker.longitude";
    private static final String TAG = UploadFragment.class.getSimpleName();
    /**
     * URI string of the chosen video; cleared when a type 1 item is removed or when a video pick
     * returns neither data nor RESULT_OK.
     */
    public String videoPath;
    /**
     * Final, so the data provider, the adapter and addMedia all work on the same instance; the
     * adapter gets its rows from it through the provider.
     */
    public final ArrayList<NewContentMediaAdapter.NewMedia> mediaList = new ArrayList<>();
    /**
     * Created on the first onDialogPicker call and reused after that.
     */
    public FilePicker filePicker = null;
    /**
     * Built anew for each upload and set back to null once a final result has been reported; holds
     * the "success", "reason" and "written" extras, and null means there is nothing to report.
     */
    public Intent resultIntent = null;
    public NewContentMediaAdapter contentMediaAdapter;
    public NewContentAdapter contentAdapter;
    public NewDiscussionAdapter discussionAdapter;
    public NewProductAdapter productAdapter;
    public NewEventAdapter eventAdapter;
    public PermissionRequestListener permissionListener;
    public UploadListener uploadListener;
    public Geocoder geocoder;
    public LocationCallback locationCallback;
    /**
     * Created in onStart, and only when the fragment has a view.
     */
    public DialogUpload uploadDialog;

    public ContentController contentController;

    public QualeBexSession session;
    public QualeBexAnalytics analytics;

    /**
     * Set from the "type" parameter for CONTENT and PRODUCT uploads; reportUploadResult lowercases
     * it to build analytics labels, so it must be non-null for those two types.
     */
    public String contentCategory;
    public UploadType uploadType;
    /**
     * Set by onFileCreated; the launchers use it when a result comes back with no data URI.
     */
    public String createdFilePath;

    /**
     * Read again from resources on each onDialogPicker call.
     */
    public String takePhotoLabel, choosePhotoLabel,cancelLabel, chooseVideoLabel;
    // activity results launcher
    public final ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ArticleClickListener(this));
    /**
     * Like the other launchers, it is registered as a field initializer because
     * registerForActivityResult has to be called before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> fileLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            o -> {
                Intent data = o.getData();
                Log.i(TAG, "onActivityResult requestCode: " + o.getResultCode());
                // A picker returns a content URI in the data; a capture into a file made
                // beforehand returns no URI, so the stored file path is used when the result is
                // RESULT_OK.
                if (data != null && data.getData() != null) {
                    ArrayList<String> media = new ArrayList<>();
                    media.add(data.getData().toString());
                    addMedia(media);
                } else {
                    if (o.getResultCode() == Activity.RESULT_OK) {
                        ArrayList<String> media = new ArrayList<>();
                        // new File(null) throws NullPointerException, so onFileCreated has to have
                        // run before this branch is reached.
                        media.add(Uri.fromFile(new File(createdFilePath)).toString());
                        addMedia(media);
                    }
                }
            });

    /**
     * Handles photo results the same way as fileLauncher: the URI from the data, or else the
     * created file when the result is RESULT_OK.
     */
    public final ActivityResultLauncher<Intent> photoLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            o -> {
                Intent data = o.getData();
                Log.i(TAG, "onActivityResult requestCode: " + o.getResultCode());
                if (data != null && data.getData() != null) {
                    ArrayList<String> media = new ArrayList<>();
                    media.add(data.getData().toString());
                    addMedia(media);
                } else {
                    if (o.getResultCode() == Activity.RESULT_OK) {
                        ArrayList<String> media = new ArrayList<>();
                        media.add(Uri.fromFile(new File(createdFilePath)).toString());
                        addMedia(media);
                    }
                }
            });
    /**
     * Adds the result the same way as the other two launchers and also records it in videoPath.
     */
    public final ActivityResultLauncher<Intent> videoLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            o -> {
                Intent data = o.getData();
                Log.i(TAG, "onActivityResult requestCode: " + o.getResultCode());
                if (data != null && data.getData() != null) {
                    videoPath = data.getData().toString();
                    ArrayList<String> media = new ArrayList<>();
                    media.add(data.getData().toString());
                    addMedia(media);
                } else {
                    if (o.getResultCode() == Activity.RESULT_OK) {
                        videoPath = Uri.fromFile(new File(createdFilePath)).toString();
                        ArrayList<String> media = new ArrayList<>();
                        media.add(Uri.fromFile(new File(createdFilePath)).toString());
                        addMedia(media);
                    } else {
                        // A cancelled pick with no data clears videoPath, even if a video had been
                        // chosen before.
                        videoPath = null;
                    }
                }
            });

    /**
     * Clears the session's in-progress flag whenever there is a context, then writes the outcome
     * into resultIntent for reportUploadResult to read.
     */
    public static void setUploadResult(final UploadFragment fragment, final String message, final boolean succeeded) {
        if (fragment.getContext() != null) {
            fragment.session.saveUploadNewContentInProgress(false, fragment.getContext());
        }

        // Once a result has been reported the intent is null, so a later call only clears the
        // session flag.
        if (fragment.resultIntent == null) return;

        fragment.resultIntent.putExtra("success", succeeded);

        // A reason is written only for a failure, and the success dialog does not read it.
        if (succeeded == false) {
            fragment.resultIntent.putExtra("reason", message);
        }
    }

    /**
     * Shows and tracks a stored result, but only while the fragment is resumed; otherwise
     * resultIntent is left unchanged.
     */
    public static void reportUploadResult(final UploadFragment fragment) {

        if (fragment.isResumed() == false) return;

        if (fragment.resultIntent != null) {
            // The presence of "success" separates a final result from progress data that only
            // carries "written".
            if (fragment.resultIntent.hasExtra("success") == true) {
                if (fragment.resultIntent.getBooleanExtra("success", true) == false) {
                    fragment.uploadDialog.showDialogError(fragment.resultIntent.getStringExtra("reason"));
                    if (fragment.getContext() != null) {
                        QualeBexWebAnalytics analytics;
                        // These defaults stay in place when uploadType is null: category 0 and the
                        // label "published".
                        int category = 0;
                        int action = 0;
                        String label = "published";
                        // Field errors from the server lead to action 13 and labels ending in
                        // "_external_errors"; any other failure leads to action 12 and
                        // "_internal_errors" labels.
                        if (fragment.hasInvalidFields) {
                            analytics = ((MainAppLauncher)fragment.getContext().getApplicationContext()).getAnalytics();
                            if (fragment.uploadType != null) {
                                switch (fragment.uploadType) {
                                    case CONTENT: category = 39;
                                        break;
                                    case DISCUSSION: category = 38;
                                        break;
                                    case EVENT: category = 41;
                                        break;
                                    case PRODUCT: category = 40;
                                }
                            }

                            if (fragment.uploadType != null) {
                                switch (fragment.uploadType) {
                                    // The category is lowercased and its spaces become
                                    // underscores; for example "Lost Pets" gives
                                    // "lost_pets_reports_external_errors".
                                    case CONTENT: label = String.format("%s_reports_external_errors", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                                        break;
                                    case DISCUSSION: label = "general_discussions_external_errors";
                                        break;
                                    case EVENT: label = "general_events_external_errors";
                                        break;
                                    // PRODUCT is the last case, so no break is needed; the same
                                    // holds in each of these switches.
                                    case PRODUCT: label = String.format("%s_ads_and_deals_external_errors", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                                }
                            }
                            action = 13;
                        } else {
                            analytics = ((MainAppLauncher)fragment.getContext().getApplicationContext()).getAnalytics();
                            if (fragment.uploadType != null) {
                                switch (fragment.uploadType) {
                                    case CONTENT: category = 35;
                                        break;
                                    case DISCUSSION: category = 34;
                                        break;
                                    case EVENT: category = 37;
                                        break;
                                    case PRODUCT: category = 36;
                                }
                            }

                            if (fragment.uploadType != null) {
                                switch (fragment.uploadType) {
                                    // Same label shape as the external branch; for example "Lost
                                    // Pets" gives "lost_pets_reports_internal_errors".
                                    case CONTENT: label = String.format("%s_reports_internal_errors", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                                        break;
                                    case DISCUSSION: label = "general_discussions_internal_errors";
                                        break;
                                    case EVENT: label = "general_events_internal_errors";
                                        break;
                                    case PRODUCT: label = String.format("%s_ads_and_deals_internal_errors", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                                }
                            }
                            action = 12;
                        }

                        // Sends exactly one event per failed result, with the action, category and
                        // label chosen above.
                        analytics.trackEvent(action, category, label);
                    }
                } else {
                    // Show success dialog and set the activity result
                    fragment.uploadDialog.showDialogSuccess(fragment.getString(R.string.content_upload_ok));
                    if (fragment.getContext() != null) {
                        // The success path uses action 10 and its own category codes, and builds
                        // labels the same way as the failure paths.
                        QualeBexWebAnalytics analytics = ((MainAppLauncher)fragment.getContext().getApplicationContext()).getAnalytics();
                        int category = 0;
                        if (fragment.uploadType != null) {
                            switch (fragment.uploadType) {
                                case CONTENT: category = 31;
                                    break;
                                case DISCUSSION: category = 30;
                                    break;
                                case EVENT: category = 33;
                                    break;
                                case PRODUCT: category = 32;
                            }
                        }

                        String label = "published";
                        if (fragment.uploadType != null) {
                            switch (fragment.uploadType) {
                                case CONTENT: label = String.format("%s_reports_published", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                                    break;
                                case DISCUSSION: label = "general_discussion_published";
                                    break;
                                case EVENT: label = "general_events_published";
                                    break;
                                // For example, a product with category "Home Goods" is tracked as
                                // "home_goods_ads_and_deals_published".
                                case PRODUCT: label = String.format("%s_ads_and_deals_published", fragment.contentCategory.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
                            }
                        }

                        // The cast assumes the context is the host Activity; RESULT_OK tells the
                        // activity that started it that the post was published.
                        analytics.trackEvent(10, category, label);
                        ((Activity)fragment.getContext()).setResult(Activity.RESULT_OK, new Intent());
                    }
                }

                fragment.resultIntent = null; // The result is reported only once
            } else {
                // Long integer division truncates the result; for example, 250 bytes written out
                // of 1000 gives 25.
                long percentage = fragment.resultIntent.getLongExtra("written", 0) * 100 / fragment.resultIntent.getLongExtra("total", 0);
                fragment.uploadDialog.setProgress(percentage);
            }
        }
    }

    /**
     * Deletes everything in the app-specific external files directory, where captured files may
     * have been written, and stops location updates from the last callback.
     */
    @Override
    public void onDestroy() {
        if (this.getContext() != null) {
            deleteRecursively(this.getContext().getExternalFilesDir(null));
        }
        if(this.getContext()!=null && locationCallback!=null) LocationServices.getFusedLocationProviderClient(this.getContext()).removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries; a null
     * argument returns at once.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        // listFiles returns null for a plain file or on an I/O error, and in that case only the
        // file itself is deleted.
        File[] files = file.listFiles();

        if (files != null && file.isDirectory()) {
            for (File children : files) {
                deleteRecursively(children);
            }
        }

        // The boolean result of delete is not checked, so files that can't be deleted are left in
        // place without any report.
        file.delete();
    }

    /**
     * Enforces a cap of 5: it counts the existing type 0 items, then counts each new element as
     * one more whatever its kind, and stops at 5 with a toast.
     */
    public final void addMedia(List<String> elements) {
        int images = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).type == 0) {
                images++;
            }
        }
        boolean limitReached = false;
        int start = mediaList.size();
        for (int i = 0; i < elements.size(); i++) {
            // For example, with 3 images already in the list and 4 new elements, 2 are added, the
            // toast is shown and limitReached becomes true.
            if (images == 5) {
                Toast.makeText(getContext(), R.string.max_images_upload, Toast.LENGTH_LONG).show();
                limitReached = true;
                break;
            }
            images++;
            mediaList.add(new NewContentMediaAdapter.NewMedia(elements.get(i)));
        }
        // The edit state is refreshed only when every element was added
        if (!limitReached) {
            uploadListener.onShowEditMedia(mediaList.isEmpty());
        }
        // Notifies only the range that was actually appended; this is a range of zero when nothing
        // was added.
        contentMediaAdapter.notifyItemRangeInserted(start, mediaList.size() - start);
    }

    public NewContentAdapter getNewContentAdapter() {
        return contentAdapter;
    }

    public NewContentMediaAdapter getNewContentMediaAdapter() {
        return contentMediaAdapter;
    }

    public NewDiscussionAdapter getNewDiscussionAdapter() {
        return discussionAdapter;
    }

    public NewEventAdapter getNewEventAdapter() {
        return eventAdapter;
    }

    public ArrayList<NewContentMediaAdapter.NewMedia> getNewMediaList() {
        return mediaList;
    }

    public NewProductAdapter getNewProductAdapter() {
        return productAdapter;
    }

    /**
     * The host activity must implement both UploadListener and PermissionRequestListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            UploadFragment.this.uploadListener = (UploadListener) context;
            UploadFragment.this.permissionListener = (PermissionRequestListener) context;
        } catch (Exception e) {
            this.uploadListener = null;
            this.permissionListener = null;
        }
    }

    @Override
    public void onDialogPicker(boolean isLayoutVideoAllowed) {
        CharSequence[] choiceList;

        if (filePicker == null) {
            // The fragment is passed in as the NewFileCreated callback, so a file made for a
            // capture sets createdFilePath before the matching launcher returns.
            filePicker = new FilePicker(UploadFragment.this, UploadFragment.this,
                    photoLauncher, videoLauncher, fileLauncher);
        }

        this.takePhotoLabel = getString(R.string.take_photo);
        this.choosePhotoLabel = getString(R.string.choose_photo_from_lib);
        this.chooseVideoLabel = getString(R.string.choose_video_from_gal);
        this.cancelLabel = getString(R.string.cancel);

        if (isLayoutVideoAllowed) {
            choiceList = new CharSequence[]{takePhotoLabel, choosePhotoLabel, chooseVideoLabel, cancelLabel};
        } else {
            choiceList = new CharSequence[]{takePhotoLabel, choosePhotoLabel, cancelLabel};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.content_add_new_media).setItems(choiceList, new UploadSourceClickListener(this, choiceList));
        builder.show();
    }

    @Override
    public void onEditContent(boolean isEditable) {
        uploadListener.onEditMediaType(isEditable);
    }

    @Override
    public void onFileCreated(String filePath) {
        createdFilePath = filePath;
    }

    /**
     * Asks the host for fine location permission; once it is granted, a running GPS starts
     * updates, and a GPS that is off brings up a dialog that opens the location settings.
     */
    public void onGpsLocation() {
        // Check GPS permission and run location dialog
        PermissionsActivity.PermissionRequest request =
                new PermissionsActivity.PermissionRequest(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) {
                    @Override
                    public void onPermissionsResult(boolean granted) {
                        if (granted && getContext() != null) {
                            if (permissionListener.isGpsEnabled()) {
                                // GPS is enabled: request location updates
                                onLocationRequest();
                            } else {
                                permissionListener.showGpsDialog(new DialogActivity.DialogEventListener() {
                                    @Override
                                    public void onConfirm() {
                                        // When GPS is off, the user is sent to the location
                                        // settings screen.
                                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }

                                    @Override
                                    public void onDismiss() {}
                                });
                            }
                        } else {
                            permissionListener.showGpsPermissionDialog(new DialogActivity.DialogEventListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:it.qualebex.veronasera")));
                                }
                                @Override
                                public void onDismiss() {}
                            });
                        }
                    }
                };
        // The result comes back asynchronously through onPermissionsResult.
        permissionListener.requestPermissionCallback(request);
    }

    /**
     * Opens the map screen; the chosen position comes back through locationLauncher and is handled
     * by ArticleClickListener.
     */
    public void onLocationPicker() {
        Intent intent = new Intent(getContext(), MapActivity.class);
        locationLauncher.launch(intent);
    }

    public void onLocationRequest() {
        // Later setters replace the Builder's arguments, so updates are asked for every 60000 ms
        // at balanced power priority.
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, Long.MAX_VALUE).setWaitForAccurateLocation(false).setIntervalMillis(60000).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).build();

        // Each call removes the updates of the previous callback, then creates a new one and
        // stores it in locationCallback; onDestroy removes the one stored last.
        if (this.getContext() != null && locationCallback != null) LocationServices.getFusedLocationProviderClient(this.getContext()).removeLocationUpdates(locationCallback);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    // A missing location stops the loop and shows the alert
                    boolean nullLocation = false;
                    // Every location is reverse-geocoded and setPosition is called once for each
                    // one that has a locality, so the last such location sets the final position.
                    for (Location location : locationResult.getLocations()) {
                        if (location == null) {
                            nullLocation = true;
                            break;
                        }
                        List<Address> addresses = null;
                        try {
                            // Asks the geocoder for at most one address; an IOException is logged
                            // and that location is skipped.
                            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        } catch (IOException e) {
                            Log.d(getClass().getSimpleName(), String.format("Failed to get geocode position %s", e.getLocalizedMessage()));
                        }
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            // An address with no locality is ignored.
                            if (addresses.get(0).getLocality() != null) {
                                uploadListener.setPosition(address);
                            }
                        }
                    }
                    // Returns without a toast when every location was non-null, which includes an
                    // empty list.
                    if (!nullLocation) return;
                }
                // Reached when the result is null or a location in it is null.
                Toast.makeText(getContext(), getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            }
        };
        if(this.getContext()!=null) { LocationServices.getFusedLocationProviderClient(this.getContext()).requestLocationUpdates(locationRequest,locationCallback,null);}
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null) {
            uploadDialog = new DialogUpload(this.getView());
        }

        session = QualeBexSession.getInstance(getActivity());
        analytics = QualeBexAnalytics.getInstance(getContext());
        contentController = new ContentController(this);

        // Location init
        geocoder = new Geocoder(getContext(), Locale.ITALY);
    }

    @Override
    public void onStop() {
        this.cancelAllRequests();
        super.onStop();
    }

    public void setNewContentAdapter(NewContentAdapter newContentAdapter) {
        this.contentAdapter = newContentAdapter;
    }

    /**
     * Builds a new adapter whose data provider reads and edits mediaList directly, and stores it
     * in contentMediaAdapter; calling it again replaces the adapter but keeps the same list.
     */
    public NewContentMediaAdapter setNewContentMediaAdapter(boolean deletable) {
        contentMediaAdapter = new NewContentMediaAdapter(new NewContentMediaAdapter.NewContentMediaDataProvider() {
            @Override
            public void move(int position1, int position2) {
                NewContentMediaAdapter.NewMedia tmp = mediaList.get(position1);
                mediaList.set(position1, mediaList.get(position2));
                mediaList.set(position2, tmp);
            }

            @Override
            public NewContentMediaAdapter.NewMedia getImagePath(int position) {
                for (int i = 0; i < mediaList.size(); i++) {
                    mediaList.get(i).setCover(false);
                }

                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).type == 0) {
                        mediaList.get(i).setCover(!mediaList.get(i).isCover);
                        break;
                    }
                }

                return mediaList.get(position);
            }

            @Override
            public void remove(int position) {
                // ArrayList.remove returns the item that was removed; removing a type 1 item
                // clears videoPath.
                NewContentMediaAdapter.NewMedia removedItem = mediaList.remove(position);
                if(removedItem!=null && removedItem.type == 1)
                    videoPath=null;
                // Refreshes the edit state, with true when the list is now empty.
                uploadListener.onShowEditMedia(mediaList.isEmpty());
            }

            @Override
            public int getSize() {
                return mediaList.size();
            }
        }, UploadFragment.this, deletable, true);

        return contentMediaAdapter;
    }

    public void setNewDiscussionAdapter(NewDiscussionAdapter discussionAdapter) {
        this.discussionAdapter = discussionAdapter;
    }

    public void setNewEventAdapter(NewEventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    public void setNewProductAdapter(NewProductAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    /**
     * Needs onStart to have run and contentData to hold a "media" parcelable list; every call
     * replaces resultIntent, so only the latest upload can be reported.
     */
    public void uploadNewContent(HashMap<String, String> params, Intent contentData, UploadType type) {
        resultIntent = new Intent("it.qualebex.app.upload.content");
        this.uploadType = type;
        // Single-element arrays let the anonymous observer write values that the later callbacks
        // then read.
        final String[] description = {""};

        final NewContentError[] errors = {null};
        uploadDialog.showDialog(getString(R.string.content_uploading));
        // Observer of the upload progress and result
        RequestObserverDelegate uploadServiceListener = new RequestObserverDelegate() {
            @Override
            public void onProgress(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
                Log.d("PROGRESS!!", uploadInfo.getUploadedBytes() + "/" + uploadInfo.getTotalBytes());
                resultIntent.putExtra("written", uploadInfo.getUploadedBytes());
                resultIntent.getLongExtra("total", uploadInfo.getTotalBytes());
                // Computes the dialog's percentage directly from uploadInfo, with the same
                // truncating long division as reportUploadResult.
                long percentage = uploadInfo.getUploadedBytes() * 100 / uploadInfo.getTotalBytes();
                uploadDialog.setProgress(percentage);
            }

            @Override
            public void onSuccess(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull ServerResponse serverResponse) {
                // Records a created report for every server response, before the body is parsed; a
                // body that isn't valid JSON sets uploadSucceeded to false.
                Log.d(getClass().getSimpleName(), serverResponse.getBodyString());
                analytics.trackReportCreated();
                JSONObject response = null;
                try {
                    response = new JSONObject(serverResponse.getBodyString());
                } catch (JSONException e) {
                    uploadSucceeded = false;
                }

                if (response != null) {
                    String success = response.optString("success");
                    String code = response.optString("code");
                    description[0] = response.optString("description");
                    JSONObject optErrors = response.optJSONObject("errors");

                    // Field errors are recorded only when the code is INVALID_FIELDS, compared
                    // without case, and an "errors" object is present.
                    if (code.equalsIgnoreCase("INVALID_FIELDS") && optErrors != null) {
                        hasInvalidFields = true;
                        errors[0] = new NewContentError(optErrors);
                    } else {
                        hasInvalidFields = false;
                    }

                    // Any value other than "false", ignoring case, counts as success, and that
                    // includes a missing key, because optString returns "" for it.
                    uploadSucceeded = !success.equalsIgnoreCase("false");
                }
            }

            @Override
            public void onError(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull Throwable throwable) {
                if (getContext() != null) {
                    setUploadResult(UploadFragment.this, (throwable.getMessage() != null)
                            ? throwable.getMessage()
                            : getContext().getString(R.string.unknown_error), false);
                    reportUploadResult(UploadFragment.this);
                }
            }

            @Override
            public void onCompleted(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
                if (uploadSucceeded) {
                    setUploadResult(UploadFragment.this, "OK", true);
                } else {
                    // It's possible to have fields error
                    if (errors != null) {
                        uploadListener.checkIsFormError(errors[0]);
                    }
                    setUploadResult(UploadFragment.this,
                            ((description[0].isEmpty())? UploadFragment.this.getString(R.string.content_upload_error) : description[0]), false);
                }
                UploadFragment.reportUploadResult(UploadFragment.this);
            }

            @Override
            public void onCompletedWhileNotObserving() {
                // Ignored
            }
        };

        // CONTENT and PRODUCT store the "type" parameter first, because their analytics labels are
        // built from contentCategory.
        switch (type) {
            case CONTENT:
                contentCategory = params.get("type");
                contentController.uploadNewContent(UploadFragment.this, contentData.getParcelableArrayListExtra("media"), params, uploadServiceListener);
                break;
            case DISCUSSION:
                contentController.uploadNewDiscussion(UploadFragment.this, contentData.getParcelableArrayListExtra("media"), params, uploadServiceListener);
                break;
            case EVENT:
                contentController.uploadNewEvent(UploadFragment.this, contentData.getParcelableArrayListExtra("media"), params, uploadServiceListener);
                break;
            case PRODUCT:
                contentCategory = params.get("type");
                contentController.uploadNewProduct(UploadFragment.this, contentData.getParcelableArrayListExtra("media"), params, uploadServiceListener);
                break;
        }
    }

    /**
     * Selects which ContentController method runs and which analytics codes and labels are
     * reported.
     */
    public enum UploadType implements Serializable {
        EVENT,
        CONTENT,
        PRODUCT,
        DISCUSSION
    }
}
