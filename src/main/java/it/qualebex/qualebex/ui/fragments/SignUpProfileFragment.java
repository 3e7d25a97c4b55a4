/*
 * Handles the profile step of sign-up: a photo or avatar, first and last name, and an address
 * found by GPS, by a picker screen or shown on an embedded map, all packed into a parameter map.
 * onCreateView binds the views and reads the email, pin, password and sign-up type from the
 * arguments. For Facebook or Google sign-ups it also starts that provider's profile request or
 * sign-in flow. The image steps share imageUri and avatarId. The location path runs onGpsLocation,
 * then onLocationRequest, then the geocoder, which fills city, street and streetNumber before
 * showAddressOnMap swaps the address form for the map. buildUserParams reads this shared state at
 * call time, so it reflects whatever the last image or address step stored.
 */
package it.qualebex.qualebex.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.google.android.exoplayer2.ZoneOptionPickedPlaceCallback;
import com.google.android.exoplayer2.ui.PlacePickerWizardSignInClickListener;
import com.google.android.exoplayer2.ListRefreshGoogleSignUpCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import app.listeners.MixedClickListenerE;
import app.listeners.ProfileFormClickListener;
import app.listeners.SettingsClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.FilePicker;
import it.qualebex.qualebex.utils.GCloudApp;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.qualebex.utils.MapUtil;
import it.qualebex.network.uielements.CoreFragment;

import app.database.migrations.ImageClickListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.listeners2.SignUpAddressMapCallback;
import app.listeners2.SignUpTouchListener;
import app.listeners2.SignUpMapReadyCallback;
import app.listeners2.NameInputWatcher;

import app.actions.MapButtonClickListener;

/**
 * Implements FilePicker.NewFileCreated so that the picker can hand the created file name back
 * through onFileCreated.
 */
public class SignUpProfileFragment extends CoreFragment implements FilePicker.NewFileCreated {
    public ProfileEventListener profileEventListener;
    public PermissionRequestListener permissionRequestListener;

    public CityHelper cityHelper;
    public QualeBexSession session;
    public QualeBexAnalytics analytics;
    public KeyboardUtil keyboardUtil;
    public UserController userController;
    public FilePicker filePicker;

    public Geocoder geocoder;
    public MarkerOptions markerOptions;
    /**
     * Holds the local image path. It stays null until a file is created or a photo is picked, and
     * selectAvatar sets it back to null.
     */
    public String imageUri = null;

    public AppCompatImageView profileImageView;
    public TextView placeholderNameView;
    public AppCompatEditText emailInput;
    public EditText userNameInput;
    public EditText lastNameInput;
    public EditText addressInput;
    public View mapButtonContainer;
    public QualeBexTextView addressText;
    public View addressContainer;
    public View addressInfoContainer;
    public View mapContainer;
    public QualeBexTextView addressErrorText;
    public MapView mapView;
    public String email;
    public String pin;
    public String password;
    public SignActivity.SignUpType signUpType;
    public String avatarId;
    /**
     * street, streetNumber and city are written only by the location callback, so they stay null
     * until a geocode succeeds.
     */
    public String street;
    public String streetNumber;
    public String city;
    public String extraText;
    public String extraInfo;

    public View progressContainer;
    public ProgressBar progressBar;
    public boolean active;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_profile, container, false);

        CNToolbar cnToolbar = CNToolbar.build(getActivity(), view);
        if (cnToolbar != null) {
            cnToolbar
                    .setTitle(R.string.profile, CNToolbar.GRAVITY_CENTER)
                    .showBack();
        }

        profileImageView = view.findViewById(R.id.profile_image);
        placeholderNameView = view.findViewById(R.id.profile_placeholder_name);
        emailInput = view.findViewById(R.id.profile_email);
        userNameInput = view.findViewById(R.id.profile_user_name);
        lastNameInput = view.findViewById(R.id.profile_user_last_name);
        addressInput = view.findViewById(R.id.profile_user_address);
        mapButtonContainer = view.findViewById(R.id.profile_map_btn_container);
        addressText = view.findViewById(R.id.map_address);
        addressContainer = view.findViewById(R.id.profile_user_address_container);
        addressInfoContainer = view.findViewById(R.id.profile_address_info);
        mapContainer = view.findViewById(R.id.profile_user_map_container);
        AppCompatImageView addressCloseImage = view.findViewById(R.id.map_address_close_btn);
        addressErrorText = view.findViewById(R.id.map_address_error);
        mapView = view.findViewById(R.id.map_view);
        progressContainer = view.findViewById(R.id.progress_container);
        progressBar = view.findViewById(R.id.progress);

        // The email comes from the previous step through the arguments, so it is shown but cannot
        // be edited.
        emailInput.setEnabled(false);

        addressInput.setOnClickListener(new PlacePickerWizardSignInClickListener(this, 7));
        mapButtonContainer.setOnClickListener(new MapButtonClickListener(this, 6));
        mapContainer.setOnClickListener(new SettingsClickListener(this, 4));

        // The map stays hidden until showAddressOnMap reveals it. MapView is a plain view here, so
        // its lifecycle calls are forwarded by hand. A fresh Bundle means no saved map state is
        // restored.
        mapContainer.setVisibility(View.GONE);
        mapView.onCreate(new Bundle());
        mapView.onStart();
        mapView.getMapAsync(new SignUpMapReadyCallback(this));
        progressContainer.setOnTouchListener(new SignUpTouchListener(this));

        Typeface type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Figtree-Regular.ttf");
        userNameInput.setTypeface(type);
        lastNameInput.setTypeface(type);
        addressInput.setTypeface(type);

        // valueOf throws IllegalArgumentException for a string that names no SignUpType constant,
        // and NullPointerException when the key is missing.
        if (getArguments() != null) {
            email = getArguments().getString("data.key");
            pin = getArguments().getString("pin.key");
            password = getArguments().getString("pass.key");
            signUpType = SignActivity.SignUpType.valueOf(getArguments().getString("data.type.key"));
        }

        this.analytics = QualeBexAnalytics.getInstance(getContext());
        this.session = QualeBexSession.getInstance(getContext());
        this.userController = new UserController(this);

        // Addresses come back with parts localized for Locale.ITALY, and the locality becomes
        // city.
        geocoder = new Geocoder(getContext(), Locale.ITALY);
        markerOptions = new MarkerOptions();

        // Without an activity, keyboardUtil and cityHelper stay null. buildUserParams calls
        // cityHelper, so it needs a view that was created with an activity.
        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
            cityHelper = CityHelper.newInstance(getActivity());
        }

        // Each name field gets its own watcher instance.
        userNameInput.addTextChangedListener(new NameInputWatcher(this));
        lastNameInput.addTextChangedListener(new NameInputWatcher(this));

        if (email != null) {
            emailInput.setText(email);
        }

        ImageView uploadView = view.findViewById(R.id.profile_image_upload);
        uploadView.setOnClickListener(new MixedClickListenerE(this, 3));

        View confirmView = view.findViewById(R.id.profile_confirm_btn_container);
        confirmView.setOnClickListener(new ProfileFormClickListener(this, 5));

        // The Graph "me" request is sent only when a current Facebook Profile exists. It asks for
        // the id, email and name fields and runs asynchronously, delivering its response to
        // ImageClickListener.
        if (signUpType == SignActivity.SignUpType.FACEBOOK) {
            Profile profile = Profile.getCurrentProfile();

            if (profile != null) {
                GraphRequest facebookRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new ImageClickListener(this, 8));
                Bundle parameters = new Bundle();

                parameters.putString("fields", "id, email, name");
                facebookRequest.setParameters(parameters);
                facebookRequest.executeAsync();
            }
        }
        else if (signUpType == SignActivity.SignUpType.GOOGLE) {
            // The options ask for an ID token for the server client ID, plus the profile, id and
            // email. The sign-in result arrives through googleSignInLauncher's callback.
            if (getContext() != null) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(GCloudApp.getServerClientId(getContext()))
                        .requestProfile()
                        .requestId()
                        .requestEmail()
                        .build();

                GoogleSignInClient client = GoogleSignIn.getClient(getContext(), options);
                Intent intent = client.getSignInIntent();

                googleSignInLauncher.launch(intent);
            }
        }

        return view;
    }

    /**
     * Replaces the address entry, the info area and the map button with the map. It sets the
     * single-line address text, and SignUpAddressMapCallback draws the result once the map is
     * ready.
     */
    public final void showAddressOnMap(Address searchResult) {
        addressContainer.setVisibility(View.GONE);
        addressInfoContainer.setVisibility(View.GONE);
        mapButtonContainer.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);

        String address = MapUtil.getSingleLineAddress(addressInput.getContext(), searchResult);
        addressText.setText(address);
        mapView.getMapAsync(new SignUpAddressMapCallback(this, searchResult));
    }

    /**
     * Registering in a field initializer happens at construction, before the fragment is created,
     * as AndroidX requires. The launcher is therefore ready when onCreateView launches it.
     */
    public final ActivityResultLauncher<Intent> googleSignInLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ListRefreshGoogleSignUpCallback(this, 3));

    public final ActivityResultLauncher<Intent> locationPickerLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ZoneOptionPickedPlaceCallback(this, 4));

    /**
     * Needs imageUri to be set earlier by onFileCreated. The compressed result replaces imageUri,
     * so buildUserParams sends the compressed path. With no context or no file, the placeholder
     * name is shown instead.
     */
    public void captureImage() {
        if (getContext() != null && imageUri != null) {
            imageUri = ImageLoader.compress(getContext(), Uri.parse(imageUri));
            ImageLoader.loadPathWithMask(imageUri, (ImageViewWithMask) profileImageView);
            placeholderNameView.setVisibility(View.GONE);
        }
        else {
            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like captureImage, but the source URI is the returned intent's data rather than the
     * stored imageUri.
     */
    public void photoPicker(Intent data) {
        if (getContext() != null && data != null && data.getData() != null) {
            imageUri = ImageLoader.compress(getContext(), data.getData());
            ImageLoader.loadPathWithMask(imageUri, (ImageViewWithMask) profileImageView);
            placeholderNameView.setVisibility(View.GONE);
        }
        else {
            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Choosing an avatar clears imageUri, so a photo picked earlier is not sent as the image.
     * AVATAR_LINK is loaded with a placeholder drawable and a fallback drawable.
     */
    public void selectAvatar(Intent data) {
        if (data != null) {
            imageUri = null;
            avatarId = data.getStringExtra("AVATAR_ID");
            ImageLoader.loadUrlWithMask(data.getStringExtra("AVATAR_LINK"), R.drawable.placeholder_mask_80, R.drawable.default_user, (ImageViewWithMask) profileImageView);
            placeholderNameView.setVisibility(View.GONE);
        }
        else {
            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The builder's Long.MAX_VALUE interval and high-accuracy priority are both overridden below.
     * The effective request is every 60 000 ms (one minute) at balanced power, and updates stop
     * once the first result is delivered.
     */
    public void onLocationRequest() {
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, Long.MAX_VALUE)
                .setWaitForAccurateLocation(false)
                .setIntervalMillis(60000)
                .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY)
                .build();

        // Removes any earlier registration before the new one replaces it, so only one callback
        // stays live.
        stopLocationUpdates();
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Updates stop on the first delivery, so exactly one batch of locations is handled
                // per request.
                stopLocationUpdates();
                if (locationResult != null) {
                    for (Location location : locationResult.getLocations()) {
                        // A missing location is reported as a GPS problem
                        if (location == null) {
                            Toast.makeText(getContext(), getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<Address> addresses = null;

                        // At most one address is requested. An IOException is only logged and
                        // leaves addresses null, so that location is skipped without a message.
                        try {
                            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        }
                        catch (IOException exception) {
                            Log.d(SignUpProfileFragment.class.getSimpleName(), String.format("Failed to get geocode position %s", exception.getLocalizedMessage()));
                        }

                        if (addresses != null && addresses.size() > 0) {
                            Address searchResult = addresses.get(0);

                            if (searchResult != null) {
                                city = searchResult.getLocality();
                                street = searchResult.getThoroughfare();
                                streetNumber = searchResult.getSubThoroughfare();
                                // The error text is cleared first, then overwritten. When both the
                                // street and the number are missing, the number message is written
                                // last and replaces the street message.
                                addressErrorText.setText("");

                                if (street == null || street.isEmpty()) {
                                    addressErrorText.setText(getString(R.string.new_content_street_missing));
                                }

                                if (streetNumber == null || streetNumber.isEmpty()) {
                                    addressErrorText.setText(getString(R.string.new_content_street_code_missing));
                                }

                                // A found city shows the map, and continue moves on to any further
                                // location in the batch. Without a city, the address form comes
                                // back and the map is hidden.
                                if (city != null) {
                                    showAddressOnMap(searchResult);
                                    continue;
                                }

                                Toast.makeText(getContext(), getString(R.string.new_content_location_missing), Toast.LENGTH_SHORT).show();
                                addressContainer.setVisibility(View.VISIBLE);
                                addressInfoContainer.setVisibility(View.VISIBLE);
                                mapButtonContainer.setVisibility(View.VISIBLE);
                                mapContainer.setVisibility(View.GONE);
                                addressText.setText("");
                            }
                        }
                    }

                    // Returning here skips the GPS toast below, which is therefore reached only
                    // when locationResult is null.
                    return;
                }

                Toast.makeText(getContext(), getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            }
        };

        if (getContext() != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * The single active location registration, or null when none is live.
     */
    private LocationCallback locationCallback;

    /**
     * Does nothing when no callback is registered or the fragment is detached. Nulling the field
     * makes repeated calls harmless.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null && getContext() != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }

    /**
     * The picked place comes back through locationPickerLauncher's callback.
     */
    public void onLocationPicker() {
        Intent intent = new Intent(getContext(), MapActivity.class);
        locationPickerLauncher.launch(intent);
    }

    /**
     * Does nothing without a host listener. It needs fine location permission. With GPS off, the
     * dialog's confirm opens the location settings screen, and
     * onLocationRequest is not called.
     */
    public void onGpsLocation() {
        if (permissionRequestListener != null) {
            permissionRequestListener.requestPermissionCallback(new PermissionsActivity.PermissionRequest(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) {
                @Override
                public void onPermissionsResult(boolean isGranted) {
                    if (isGranted) {
                        // The GPS check runs only after permission is granted. A denial ends the
                        // flow silently.
                        if (!permissionRequestListener.isGpsEnabled()) {
                            permissionRequestListener.showGpsDialog(new DialogActivity.DialogEventListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });

                            return;
                        }

                        onLocationRequest();
                    }
                }
            });
        }
    }

    /**
     * The host must implement both interfaces. If either cast fails, both listeners are set to
     * null, and onGpsLocation then does nothing.
     */
    @Override
    public void onAttach(@NonNull Context context)  {
        super.onAttach(context);

        try {
            profileEventListener = (ProfileEventListener) context;
            permissionRequestListener = (PermissionRequestListener) context;
        }
        catch (Exception e) {
            profileEventListener = null;
            permissionRequestListener = null;
        }
    }

    /**
     * analytics is assigned in onCreateView, which runs before onResume.
     */
    @Override
    public void onResume()  {
        super.onResume();

        if (getActivity() != null) {
            analytics.trackScreen(getActivity(), "Registration");
        }

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Stopping updates here keeps a late location result from reaching this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Only stores the name. captureImage later compresses it and shows it.
     */
    @Override
    public void onFileCreated(String fileName) {
        imageUri = fileName;
    }

    /**
     * Values may be null, since HashMap accepts them. image is null after an avatar or with no
     * photo, and the address fields are null before a geocode. The names are read from the inputs
     * at call time, and province is looked up from city.
     */
    public final HashMap<String, String> buildUserParams() {
        HashMap<String, String> params = new HashMap<>();

        params.put("image", imageUri);
        params.put("type", userController.getSignUpType(signUpType));
        params.put("first_name", userNameInput.getText().toString());
        params.put("last_name", lastNameInput.getText().toString());
        params.put("city", city);
        params.put("street", street);
        params.put("street_number", streetNumber);
        params.put("province", cityHelper.getProvinceForCity(city));
        params.put("password", password);

        return params;
    }

    /**
     * The overlay also carries the touch listener set in onCreateView.
     */
    public final void setProgressVisible(boolean visible) {
        progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
