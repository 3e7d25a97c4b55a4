/*
 * Runs the user-profile editing screen. onCreateView binds the form, privacy switches, address map
 * and photo controls, attaches listeners, shows the progress overlay and asks UserCtrl for the
 * user's data through UserProfileLoadResponse. Each edit path (captured photo file, picked photo,
 * avatar, geocoded or map-picked address) sets an entry of changedFlags and calls
 * updateConfirmButtonState, and collectUserData turns the form into the string map used on save.
 * An address comes either from MapActivity through mapLauncher or from a one-shot fused location
 * request whose result is reverse-geocoded and handed to showAddressOnMap. Every listener created
 * here is given the fragment itself, and the screen state is kept in public fields those objects
 * can reach.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.login.SignUpAndProfileSaveClickListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import app.listeners.MixedClickListenerC;
import app.listeners.ViewSwitchClickListener;
import app.listeners.ProfileFormClickListener;
import app.listeners.ButtonClickListener;
import app.listeners.MixedClickListenerG;

import callbacks.ArticleClickListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.FilePicker;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.MapUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import handlers.NextDetailClickListener;

import app.feed.callbacks.MultiActionClickListener;

import app.listeners2.UserProfileTouchListener;
import app.listeners2.UserProfileDateSetListener;
import app.listeners2.UserProfileMapReadyCallback;
import app.listeners2.UserProfileGenderListener;
import app.listeners2.UserProfileBioWatcher;
import app.listeners2.UserProfileLoadResponse;
import app.listeners2.UserProfileFirstNameWatcher;
import app.listeners2.UserProfileLastNameWatcher;
import app.listeners2.AddressMapReadyCallback;
import app.listeners2.ShowLastNameCheckListener;
import profile.BirthSwitchListener;
import profile.ZoneSwitchListener;

/**
 * UserProfileFragment is a controller of the layout/fragment_user_profile.xml
 */
public class UserProfileFragment extends CoreFragment implements FilePicker.NewFileCreated {
    //index of the first geocoded address
    public static final int DEFAULT_INDEX = 0;
    //userController instance
    public UserCtrl userController;
    //user entity
    public UserModel userModel;
    //city news session instance
    public QualeBexSession session;
    //layout elements
    public MapView mapView;
    /**
     * Its onFileCreated callback stores the created file name in imagePath, which captureImage
     * later reads.
     */
    public FilePicker filePicker;
    public View confirmButtonContainer;
    public QualeBexTextView mapAddressView;
    public View addressContainer;
    public View mapContainer;
    public View mapButtonContainer;
    public QualeBexTextView confirmButton;
    public AppCompatImageView profileImageView;
    public AppCompatEditText profileInfoEdit;
    public QualeBexTextView placeholderNameView;
    public ProgressBar progressBar;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText bioInput;
    public QualeBexTextView bioMaxWordsView;
    public SwitchCompat lastNameSwitch;
    public SwitchCompat birthSwitch;
    public SwitchCompat zoneSwitch;
    public QualeBexTextView mapAddressErrorView;

    //data collected variables
    public Geocoder geocoder;
    public Spinner genderSpinner;
    public EditText yearInput;
    /**
     * city, street and streetNumber are set only by showAddressOnMap and stay null until an
     * address is shown; collectUserData sends them as they are.
     */
    public String city;
    public String street;
    public String streetNumber;
    /**
     * Path of the chosen or captured photo. captureImage and photoPicker replace it with the
     * compressed copy's path, and selectAvatar resets it to null.
     */
    public String imagePath = null;
    /**
     * Sent as "1" or "0" under "has_password" by collectUserData.
     */
    public boolean hasPassword = true;
    //loaded show-last-name setting, used for the initials
    public boolean showLastName;
    public boolean pendingUpdate;
    //external page to info page flag
    public boolean fromNavigation;
    //is user profile from profile link
    public boolean profileEnabled;
    //current address is user address
    public boolean userAddressEnabled = true;
    /**
     * Set by applyLockedFields to true when any of "street", "street_number" or "city" is locked;
     * while it is true, onLocationPicker does not open the map picker.
     */
    public boolean hasAddress;

    //flag that indicate if a value is changed
    public final boolean[] changedFlags = {
            false,
            false,
            false,
            false,
            false,
            false,
            false,//6 address
            false,
            false,
            false //9 image
    };

    //gender array
    public final String[] genderOptions = {
            "Non mostrare",
            "Maschio",
            "Femmina",
    };
    /**
     * Value sent under "gender"; it starts empty and is not set anywhere in this class, only
     * through the fragment's public field.
     */
    public String gender = "";
    public CityHelper cityHelper;
    /**
     * Id of the avatar picked in selectAvatar; collectUserData adds the "image" key only when this
     * is non-null.
     */
    public String avatarId;
    public MarkerOptions markerOptions;
    /**
     * The single active location callback. onLocationRequest unregisters the previous one before
     * creating a new one, and onDestroy unregisters it.
     */
    public LocationUpdateCallback locationCallback;
    /**
     * The host activity cast in onAttach, or null when the host does not implement the interface,
     * in which case onGpsLocation does nothing.
     */
    public PermissionRequestListener permissionListener;
    public View progressContainer;

    /**
     * Registered as a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires; results of the MapActivity launched in onLocationPicker go
     * to ArticleClickListener with this fragment.
     */
    public final ActivityResultLauncher<Intent> mapLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ArticleClickListener(this));

    /**
     * Apply locked fields and request info
     *
     * @param fragment:     Profile fragment
     * @param lockedFields: Locked fields
     */
    public static void applyLockedFields(UserProfileFragment fragment, ArrayList<String> lockedFields) {

        // Each control is enabled only when its key is absent from lockedFields. For example,
        // ["last_name", "city"] disables the last-name input and sets hasAddress, leaving the
        // other controls enabled. lockedFields must not be null, and onCreateView must already
        // have bound the views.
        fragment.firstNameInput.setEnabled(!lockedFields.contains("first_name"));

        fragment.lastNameInput.setEnabled(!lockedFields.contains("last_name"));

        fragment.yearInput.setEnabled(!lockedFields.contains("year"));

        fragment.genderSpinner.setEnabled(!lockedFields.contains("gender"));

        // The address has no editable view of its own here, so its locked state is stored as a
        // flag that onLocationPicker checks.
        fragment.hasAddress = lockedFields.contains("street")
                || lockedFields.contains("street_number")
                || lockedFields.contains("city");

        fragment.bioInput.setEnabled(!lockedFields.contains("biography"));

        // The three privacy switches are locked by their own keys, independently of the fields
        // they control.
        fragment.lastNameSwitch.setEnabled(!lockedFields.contains("show_last_name"));
        fragment.birthSwitch.setEnabled(!lockedFields.contains("show_year"));
        fragment.zoneSwitch.setEnabled(!lockedFields.contains("hide_zone"));
    }

    @Override
    public View onCreateView(final LayoutInflater InputInflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // Inflated without attaching; the fragment manager attaches the returned view.
        final View TempView = InputInflater.inflate(R.layout.fragment_user_profile, container, false);

        CNToolbar cnToolbar = CNToolbar.build(getActivity(), TempView);

        if (cnToolbar != null) {
            cnToolbar.showBack();
        }

        //get argument form page
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so without arguments both flags
            // stay false: the delete row is hidden and the divider line is shown.
            fromNavigation = getArguments().getBoolean("navigation_key");
            profileEnabled = getArguments().getBoolean("profile.key");
        }

        userController = new UserCtrl(this);
        session = QualeBexSession.getInstance(getContext());
        // Reverse geocoding in LocationUpdateCallback uses this geocoder, so address parts come
        // back for the Italian locale.
        geocoder = new Geocoder(getContext(), Locale.ITALY);
        markerOptions = new MarkerOptions();

        if (getActivity() != null) {
            // collectUserData calls cityHelper to find the province, so it relies on the activity
            // being present at this point.
            cityHelper = CityHelper.newInstance(getActivity());
        }

        // Views are bound before any listener is attached, because the listeners and later methods
        // read these public fields.
        profileImageView = TempView.findViewById(R.id.user_profile_image);
        profileInfoEdit = TempView.findViewById(R.id.user_profile_info);
        placeholderNameView = TempView.findViewById(R.id.profile_placeholder_name);

        firstNameInput = TempView.findViewById(R.id.profile_user_name);
        lastNameInput = TempView.findViewById(R.id.profile_user_last_name);
        genderSpinner = TempView.findViewById(R.id.profile_user_gender);
        yearInput = TempView.findViewById(R.id.profile_user_year);


        EditText profUserAddress = TempView.findViewById(R.id.user_profile_address);
        mapAddressView = TempView.findViewById(R.id.user_profile_map_address);
        addressContainer = TempView.findViewById(R.id.user_profile_address_container);
        mapContainer = TempView.findViewById(R.id.profile_map_container);
        mapButtonContainer = TempView.findViewById(R.id.user_profile_map_btn_container);
        mapView = TempView.findViewById(R.id.map_view);
        AppCompatImageView mapAddressClean = TempView.findViewById(R.id.user_profile_address_close_btn);
        bioInput = TempView.findViewById(R.id.profile_user_bio);
        bioMaxWordsView = TempView.findViewById(R.id.profile_user_bio_max_words);
        mapAddressErrorView = TempView.findViewById(R.id.map_address_error);

        lastNameSwitch = TempView.findViewById(R.id.profile_user_last_ame_switch);
        birthSwitch = TempView.findViewById(R.id.profile_user_birth_switch);
        zoneSwitch = TempView.findViewById(R.id.profile_user_zone_switch);

        lastNameSwitch.setOnCheckedChangeListener(new ShowLastNameCheckListener(this));
        birthSwitch.setOnCheckedChangeListener(new BirthSwitchListener(this));
        zoneSwitch.setOnCheckedChangeListener(new ZoneSwitchListener(this));

        // MapView requires its host to forward lifecycle calls; onCreate and onStart are sent
        // here, and onResume, onPause, onLowMemory and onDestroy are forwarded by the overrides
        // below.
        mapView.onCreate(new Bundle());
        mapView.onStart();

        //init map process
        mapView.getMapAsync(new UserProfileMapReadyCallback(this));

        //disable write on user input
        profileInfoEdit.setEnabled(false);

        //set on address click listeners
        profUserAddress.setOnClickListener(new NextDetailClickListener(this, 2));

        //set listeners on map btn container
        mapButtonContainer.setOnClickListener(new MixedClickListenerC(this, 4));

        // create delete user row
        UserRowView deleteUserSection = TempView.findViewById(R.id.row_delete_account);

        int color = ContextCompat.getColor(TempView.getContext(), R.color.notification_alert);

        deleteUserSection.setTitleColor(color);

        //set delete user listener
        deleteUserSection.setOnSectionClickListener(
                new ViewSwitchClickListener(this, 5));

        //remove profile elements depending the access mode
        deleteUserSection.setVisibility(profileEnabled ? View.VISIBLE : View.GONE);
        TempView.findViewById(R.id.profile_user_delete_div_line).setVisibility(fromNavigation ? View.GONE : View.VISIBLE);


        progressContainer = TempView.findViewById(R.id.progress_container);
        progressBar = TempView.findViewById(R.id.progress);

        // The overlay has its own touch listener, so touches on it while it is visible go there
        // instead of to the form beneath.
        progressContainer.setOnTouchListener(new UserProfileTouchListener(this));

        // The counter starts at 150 before any biography text arrives; the biography watcher
        // attached below receives later text changes.
        bioMaxWordsView.setText(String.valueOf(150));

        yearInput.setOnClickListener(new ProfileFormClickListener(this, 6));

        // Position 0 of genderOptions is the "don't show" choice, and positions 1 and 2 are the
        // two genders; UserProfileGenderListener receives selections from this adapter.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, genderOptions);

        genderSpinner.setAdapter(genderAdapter);

        //set listener item select form spinner
        genderSpinner.setOnItemSelectedListener(new UserProfileGenderListener(this));

        //set text listener on biography
        bioInput.addTextChangedListener(new UserProfileBioWatcher(this));

        CardView bioWrapper = TempView.findViewById(R.id.profile_user_bio_bkg);

        //set click listener on biography wrapper
        bioWrapper.setOnClickListener(new ButtonClickListener(this, 5));

        // One typeface is loaded from the app assets and applied to the five text fields below; a
        // missing asset file would make createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(TempView.getContext().getAssets(),
                "fonts/Figtree-Regular.ttf");

        firstNameInput.setTypeface(typeface);
        lastNameInput.setTypeface(typeface);
        yearInput.setTypeface(typeface);
        mapAddressView.setTypeface(typeface);
        bioInput.setTypeface(typeface);

        //set text listener on first name
        firstNameInput.addTextChangedListener(new UserProfileFirstNameWatcher(this));

        //set text listener on last name
        lastNameInput.addTextChangedListener(new UserProfileLastNameWatcher(this));

        //add event listener to datePicker image
        AppCompatImageView dateImage = TempView.findViewById(R.id.profile_user_calendar_picker);
        dateImage.setOnClickListener(new MixedClickListenerG(this, 5));

        confirmButton = TempView.findViewById(R.id.user_profile_confirm_btn);
        confirmButtonContainer = TempView.findViewById(R.id.user_profile_confirm_btn_container);
        // Save is handled by the listener; updateConfirmButtonState only changes how this
        // container looks and never removes this click listener.
        confirmButtonContainer.setOnClickListener(new SignUpAndProfileSaveClickListener(this, 3));
        ImageView uploadBtn = TempView.findViewById(R.id.user_profile_image_upload);
        uploadBtn.setOnClickListener(new MultiActionClickListener(this, 3));

        //issue a get data to sync user input
        setProgressVisible(true);
        userController.getUserData(new UserProfileLoadResponse(this));

        // While the feed wizard is showing, the inflated view is raised above its siblings.
        if (MainAppLauncher.isShowFeedWizard()) {
            TempView.bringToFront();
        }
        return TempView;
    }

    /**
     * Update confirm button container states
     *
     * @param fieldChangedFlags: check if any key in profile is changed
     */
    public final void updateConfirmButtonState(boolean[] fieldChangedFlags) {
        // The result is true as soon as any flag is set, or on the first element when
        // profileEnabled is false. Example: profileEnabled true with only changedFlags[6] set
        // gives an active button, while all flags false gives the deactivated look. With an empty
        // array the loop never runs and the result is false whatever profileEnabled is.
        boolean isDataUpdated = false;
        for (boolean updatedFlags : fieldChangedFlags) {
            if (updatedFlags || !profileEnabled) {
                isDataUpdated = true;
                break;
            }
        }

        // Only the text colour and background drawable follow this value; the container stays
        // clickable either way.
        boolean enabledConfirmBtn = isDataUpdated;

        confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(),
                enabledConfirmBtn
                        ? R.color.buttonActiveTextColor
                        : R.color.buttonDeactivatedTextColor));

        confirmButtonContainer.setBackground(
                ContextCompat.getDrawable(confirmButtonContainer.getContext(),
                        enabledConfirmBtn
                                ? R.drawable.button_active
                                : R.drawable.button_deactivated));
    }

    /**
     * Collect profile info
     *
     * @return Map of profile info
     */
    public final HashMap<String, String> collectUserData() {
        // Booleans are encoded as "1" or "0". city, street and street_number may be null when no
        // address was shown, and HashMap keeps those null values.
        HashMap<String, String> info = new HashMap<>();
        info.put("first_name", firstNameInput.getText().toString());
        info.put("last_name", lastNameInput.getText().toString());
        info.put("has_password", hasPassword ? "1" : "0");
        info.put("city", city);
        // cityHelper must have been created in onCreateView. The province is looked up from the
        // current city, which may be null.
        info.put("province", cityHelper.getProvinceForCity(city));
        info.put("street", street);
        info.put("street_number", streetNumber);
        info.put("show_last_name", (lastNameSwitch.isChecked()) ? "1" : "0");
        info.put("show_year", birthSwitch.isChecked() ? "1" : "0");
        info.put("hide_zone", zoneSwitch.isChecked() ? "1" : "0");

        info.put("gender", gender);
        // The year is read from the text field as shown, so it is empty if no year was picked.
        info.put("year", yearInput.getText().toString());
        info.put("biography", bioInput.getText().toString());

        // Only an avatar adds the "image" key; the photo held in imagePath is not part of this
        // map.
        if (avatarId != null) {
            info.put("image", avatarId);
        }

        return info;
    }

    /**
     * Capture image action
     */
    public void captureImage() {
        // imagePath must have been set through onFileCreated first. The file is compressed and
        // imagePath is replaced with the compressed path before it is shown.
        if (getContext() != null && imagePath != null) {
            Uri uri = Uri.parse(imagePath);
            imagePath = ImageLoader.compress(getContext(), uri);

            ImageLoader.loadPathWithMask(imagePath, (ImageViewWithMask) profileImageView);

            // The change flag is touched only after the profile has loaded into userModel, so the
            // first load does not count as an edit.
            if (userModel != null) {
                changedFlags[9] = true;
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.GONE);
        } else {
            // When no image is available, the flag falls back to whether the stored profile
            // already has an image, and the initials placeholder is shown again.
            if (userModel != null) {
                changedFlags[9] = userModel.isHasImage();
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the year picker
     */
    public final void showYearPicker() {

        // The dialog opens on today's date. UserProfileDateSetListener receives the chosen date
        // together with this calendar and a "yyyy" formatter.
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        DatePickerDialog yearPickerDialog = new DatePickerDialog(getActivity(), R.style.YearDialog,
                new UserProfileDateSetListener(this, calendar, dateFormat),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) {

            @Override
            public void onCreate(Bundle icicle) {
                super.onCreate(icicle);

                // The day and month columns are found through platform resource ids "day" and
                // "month" in the "android" package, leaving only the year column visible; this
                // relies on the platform date picker exposing views with those ids.
                getDatePicker().findViewById(getResources().getIdentifier("day", "id", "android"))
                        .setVisibility(View.GONE);

                getDatePicker().
                        findViewById(getResources().getIdentifier("month", "id", "android"))
                        .setVisibility(View.GONE);
            }
        };

        yearPickerDialog.show();
    }

    public final void showAddressOnMap(Address address) {

        // The search field and map button are hidden while the map shows the address;
        // LocationUpdateCallback reverses this when a geocode has no locality.
        addressContainer.setVisibility(View.GONE);
        mapButtonContainer.setVisibility(View.GONE);

        mapContainer.setVisibility(View.VISIBLE);


        // The single-line text is shown and is also what is compared with the stored address
        // below.
        mapAddressView.setText(MapUtil.getSingleLineAddress(mapAddressView.getContext(), address));
        // the address that collectUserData sends
        city = address.getLocality();
        // Thoroughfare and sub-thoroughfare may be null for addresses that lack them, and are
        // stored as null.
        street = address.getThoroughfare();
        streetNumber = address.getSubThoroughfare();

        if (userModel != null) {
            // check address change
            changedFlags[6] = !mapAddressView.getText().toString().equalsIgnoreCase(userModel.getAddress());
            updateConfirmButtonState(changedFlags);
        }

        //init map process
        mapView.getMapAsync(new AddressMapReadyCallback(this, address));
    }

    /**
     * function that set activity on loading state
     *
     * @param isVisible is the processing visible
     */
    public final void setProgressVisible(boolean isVisible) {
        progressContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Return is data changed flag
     */
    public boolean isDataUpdated() {

        // When the profile is not enabled, any save counts as a change. Otherwise at least one
        // changedFlags entry must be set, so an all-false array returns false.
        if (!profileEnabled) {
            return true;
        } else {
            //check for change on form
            for (boolean changedFlag : changedFlags) {
                //update data if at least 1 item
                if (changedFlag) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Check is user have his address
     */
    public boolean isUserAddress() {
        // Returns the flag, which starts true and is not changed anywhere in this class.
        return userAddressEnabled;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement PermissionRequestListener makes the cast throw; the
            // exception is caught and the listener stays null, which turns onGpsLocation into a
            // no-op.
            permissionListener = (PermissionRequestListener) context;
        } catch (Exception e) {
            permissionListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // Location updates are removed first, so no callback reaches this fragment once it is
        // destroyed.
        if (getContext() != null && locationCallback != null) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
        // The MapView is destroyed after super.onDestroy; the null check covers a fragment whose
        // view was never created.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onFileCreated(String fileName) {
        // Only stores the name; the image is compressed and shown when captureImage runs.
        imagePath = fileName;
    }

    /**
     * On gps button click a location permission is requested.
     * If the permission is accepted and gps is active the getLocation method will be called
     * In other case dialogs are shown
     */
    public void onGpsLocation() {
        // The flow runs only when the host can request permissions. A denied fine-location
        // permission ends it silently, and with GPS off the dialog's confirm action opens the
        // system location settings; onLocationRequest runs only when permission is granted and GPS
        // is already on.
        if (permissionListener != null) {
            permissionListener.requestPermissionCallback(
                    new PermissionsActivity.PermissionRequest(new String[]{"android.permission.ACCESS_FINE_LOCATION"}) {
                        @Override
                        public void onPermissionsResult(boolean isAllowed) {
                            if (isAllowed) {
                                if (!permissionListener.isGpsEnabled()) {
                                    permissionListener.showGpsPermissionDialog(new DialogActivity.DialogEventListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Leaving for settings does not restart the request;
                                            // onGpsLocation has to be called again after the user
                                            // returns.
                                            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(settingsIntent);
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                } else {
                                    onLocationRequest();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * On location picker start activity action
     */
    public void onLocationPicker() {
        // A locked address field (hasAddress true) blocks the picker entirely, and no message is
        // shown.
        if (!hasAddress) {
            Intent addressIntent = new Intent(getContext(), MapActivity.class);

            mapLauncher.launch(addressIntent);
        }
    }

    public void onLocationRequest() {
        // The priority and interval given to the builder are replaced by setIntervalMillis and
        // setPriority below. The request that takes effect is balanced power every 60 * 1000 =
        // 60000 ms. Updates stop once the first result is delivered, or at onDestroy.
        LocationRequest request = new LocationRequest.Builder(100, Long.MAX_VALUE)
                .setWaitForAccurateLocation(false)
                .setIntervalMillis(60 * 1000)
                .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY)
                .build();

        // Any earlier callback is unregistered before the new one is created, so repeated taps
        // never leave two requests active.
        if (getContext() != null && locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationUpdateCallback();

        if (getContext() != null) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            // Passing a null Looper delivers the callbacks on the calling thread's looper, which
            // here is the main thread that touches the views.
            fusedLocationClient.requestLocationUpdates(request, locationCallback, null);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // MapView needs these lifecycle events forwarded; each forwarding method checks for null
        // because the view may not have been created.
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Display selected photo
     *
     * @param result: Photo intent
     */
    public void photoPicker(Intent result) {

        // The chosen photo's URI is compressed into a local file, and imagePath is replaced with
        // that file's path.
        if (getContext() != null && result != null && result.getData() != null) {
            imagePath = ImageLoader.compress(getContext(), result.getData());

            ImageLoader.loadPathWithMask(imagePath, (ImageViewWithMask) profileImageView);

            // Same flag handling as captureImage: the image counts as changed only after the
            // profile has loaded, and a cancelled pick restores the flag from the stored profile.
            if (userModel != null) {
                changedFlags[9] = true;
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.GONE);
        } else {
            if (userModel != null) {
                changedFlags[9] = userModel.isHasImage();
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Capture avatar photo
     *
     * @param result: Photo intent
     */
    public void selectAvatar(Intent result) {

        // A null result means the avatar picker was cancelled; a non-null one clears any photo
        // path so the avatar becomes the image to send.
        if (result != null) {
            //reset image path
            imagePath = null;

            // The id goes into collectUserData under "image", and the link is used only for
            // display.
            avatarId = result.getStringExtra("AVATAR_ID");

            String avatarLink = result.getStringExtra("AVATAR_LINK");

            ImageLoader.loadUrlWithMask(avatarLink, R.drawable.placeholder_mask_80, R.drawable.default_user,
                    (ImageViewWithMask) profileImageView);

            if (userModel != null) {
                changedFlags[9] = true;
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.GONE);
        } else {
            // When cancelled, the flag is restored from whether the stored profile already has an
            // image.
            if (userModel != null) {
                changedFlags[9] = userModel.isHasImage();
                updateConfirmButtonState(changedFlags);
            }

            placeholderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show keyboard
     */
    public void showKeyboard() {
        // Nothing happens when no view holds focus. Any exception from the system service is
        // swallowed, so a failure only means no keyboard appears.
        if (getActivity() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // showSoftInput, unlike a toggle, leaves a keyboard already shown open.
                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    imm.showSoftInput(focus, 0);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Shows the geocoded address of the received locations
     */
    public class LocationUpdateCallback extends LocationCallback {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The callback unregisters itself on its first delivery, so each onLocationRequest
            // produces at most one result.
            if (getContext() != null) LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(this);
            // a missing result or a missing location ends with the gps alert
            boolean locationMissing = locationResult == null;
            if (locationResult != null) {
                // Every location in the batch is geocoded in turn, and each one with a locality
                // calls showAddressOnMap, so the last one shown wins. A null location stops the
                // loop and triggers the toast.
                for (Location location : locationResult.getLocations()) {
                    if (location == null) {
                        locationMissing = true;
                        break;
                    }

                    List<Address> addressList = null;
                    try {
                        // Only one result is requested, and it is read at DEFAULT_INDEX. This is a
                        // blocking call on the delivering thread; an IOException is logged and
                        // leaves addressList null, so nothing is shown and no toast appears.
                        addressList = geocoder.getFromLocation(location.getLatitude(),
                                location.getLongitude(), 1);
                    } catch (IOException exception) {
                        Log.d(LocationUpdateCallback.class.getSimpleName(), String.format("Failed to get geocode position %s",
                                exception.getLocalizedMessage()));
                    }

                    //if a geocode exits
                    if (addressList != null && addressList.size() > 0) {
                        Address currentAddress = addressList.get(DEFAULT_INDEX);
                        //show address
                        if (addressList.get(DEFAULT_INDEX).getLocality() != null) {
                            showAddressOnMap(currentAddress);
                        } else {
                            //show searchbox and reset fields
                            addressContainer.setVisibility(View.VISIBLE);
                            mapButtonContainer.setVisibility(View.VISIBLE);
                            mapContainer.setVisibility(View.GONE);

                            //reset values
                            mapAddressView.setText("");
                        }
                    }
                }
            }
            // The toast appears for a null result or a null location, not for geocoding failures
            // or empty geocode lists.
            if (locationMissing) {
                Toast.makeText(getContext(), getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
