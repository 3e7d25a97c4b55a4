/*
 * Fills the profile editor from the server's profile JSON. It first applies the list of read-only
 * fields. It then parses the same JSON into a UserModel, which becomes the baseline the field
 * watchers compare against. Names, address or map, year, privacy switches, gender, bio and picture
 * are filled from that model. An incomplete address hides the map and asks ProfileActivity to open
 * the address dialog, and a load error closes the activity.
 */
package app.listeners2;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileLoadResponse implements CoreController.ParsedResponse {
    public final UserProfileFragment fragment;

    public UserProfileLoadResponse(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject response = (JSONObject)object;
        // Progress is hidden first, so it stops even if a later step throws.
        fragment.setProgressVisible(false);
        ArrayList<String> readOnlyFields = new ArrayList<>();
        // extract locked fields
        try {
            // getJSONArray throws when the key is missing or is not an array. The catch then skips
            // applyLockedFields, so this response locks no fields.
            JSONArray fields = response.getJSONArray("read_only_fields");
            for (int i = 0; i < fields.length(); i++) {
                readOnlyFields.add(String.valueOf(fields.get(i)));
            }
            UserProfileFragment.applyLockedFields(fragment, readOnlyFields);
        } catch (JSONException e) { }

        // update ui with UserModel loaded
        fragment.userModel = UserModel.fromJson(response.toString());

        // userModel is set before the inputs are filled. Any name watcher fired by setText
        // therefore sees the loaded profile and compares equal values, which leaves its flag
        // false.
        fragment.profileInfoEdit.setText(fragment.userModel.getUserName());
        fragment.firstNameInput.setText(fragment.userModel.getFirstName());
        fragment.lastNameInput.setText(fragment.userModel.getLastName());

        // City, street, street number and province must all be present and non-empty; any null or
        // empty one takes the no-address path.
        if ((fragment.userModel.getCity() == null || fragment.userModel.getCity().isEmpty())
                || (fragment.userModel.getAddress() == null || fragment.userModel.getAddress().isEmpty())
                || (fragment.userModel.getStreetNumber() == null || fragment.userModel.getStreetNumber().isEmpty())
                || (fragment.userModel.getProvince() == null || fragment.userModel.getProvince().isEmpty())) {
            // no position no map location case
            fragment.mapContainer.setVisibility(GONE);
            fragment.addressContainer.setVisibility(VISIBLE);
            fragment.mapButtonContainer.setVisibility(VISIBLE);
            fragment.mapAddressView.setText("");
            fragment.hasAddress = false;
            // open edit address dialog case for non reachable fields
            if (null != fragment.getActivity() && fragment.getActivity() instanceof ProfileActivity)
                ((ProfileActivity) fragment.getActivity()).showEditAddressDialog();
        }
        else {
            // position and map location case
            LatLng userLocation;

            try {
                // Latitude and longitude arrive as strings. A null GPS object, null text or a
                // non-numeric value throws, and the catch shows the address entry instead, with
                // the address text cleared.
                userLocation = new LatLng(
                        Double.parseDouble(fragment.userModel.getGps().getLatitude()),
                        Double.parseDouble(fragment.userModel.getGps().getLongitude()));

                fragment.addressContainer.setVisibility(GONE);
                fragment.mapButtonContainer.setVisibility(GONE);
                fragment.mapContainer.setVisibility(VISIBLE);
                // The map loads asynchronously; the callback receives the parsed location to show
                // once the map is ready.
                fragment.mapView.getMapAsync(new UserProfileLocationMapCallback(fragment, userLocation) );
                fragment.mapContainer.setVisibility(VISIBLE);
                fragment.addressContainer.setVisibility(GONE);
                fragment.mapButtonContainer.setVisibility(GONE);
                fragment.city = fragment.userModel.getCity();
                fragment.street = fragment.userModel.getAddress();
                fragment.streetNumber = fragment.userModel.getStreetNumber();
                // update location text
                String location = String.format("%s %s %s (%s)",
                        fragment.userModel.getAddress(),
                        fragment.userModel.getStreetNumber(),
                        fragment.userModel.getCity(),
                        fragment.userModel.getProvince());
                // The label reads street, number, city, then province in brackets; 'Via Roma',
                // '5', 'Milano' and 'MI' give 'Via Roma 5 Milano (MI)'.
                fragment.mapAddressView.setText(location);
            }
            catch (Exception e){
                // no position no map location case
                fragment.mapContainer.setVisibility(GONE);
                fragment.addressContainer.setVisibility(VISIBLE);
                fragment.mapButtonContainer.setVisibility(VISIBLE);
                fragment.mapAddressView.setText("");
            }
        }
        // birthdate year
        fragment.yearInput.setText(fragment.userModel.getYear().equals("0") ? "" : fragment.userModel.getYear());
        // anonymous presentation fields
        fragment.lastNameSwitch.setChecked(fragment.userModel.isShowLastName());
        // Each switch mirrors its profile flag; zoneSwitch is checked when the zone is hidden.
        fragment.birthSwitch.setChecked(fragment.userModel.isShowYear());
        fragment.zoneSwitch.setChecked(fragment.userModel.isHideZone());
        // gender spinner selection send
        if(fragment.userModel.getGender().equalsIgnoreCase("0")) {
            // Codes are matched ignoring case, so 'M' selects position 1 just like 'm'. An unknown
            // code leaves the spinner selection unchanged.
            fragment.genderSpinner.setSelection(0);
        } else if(fragment.userModel.getGender().equalsIgnoreCase("m")) {
            fragment.genderSpinner.setSelection(1);
        } else if(fragment.userModel.getGender().equalsIgnoreCase("f")) {
            fragment.genderSpinner.setSelection(2);
        }
        // gender takes the raw code, so an unknown code can differ from what the spinner
        // shows.
        fragment.gender = fragment.userModel.getGender();//save gender for compare with "old" values
        fragment.hasPassword = fragment.userModel.isHasPassword();
        // showLastName is read below to decide whether the initials include the last name.
        fragment.showLastName = fragment.userModel.isShowLastName();
        // bio field
        fragment.bioInput.setText(fragment.userModel.getBiography());
        // profile image or letters
        if (fragment.userModel.isHasImage()) {
            // When the user has an image, it loads into the masked view with the placeholder and
            // default drawables, and the letter placeholder is hidden.
            ImageLoader.loadUrlWithMask(fragment.userModel.getImage(),
                    R.drawable.placeholder_mask_80,
                    R.drawable.default_user,
                    (ImageViewWithMask) fragment.profileImageView);
            fragment.placeholderNameView.setVisibility(GONE);
        }
        else {
            if(null != fragment.userModel.getFirstName() && null != fragment.userModel.getLastName()) {
                String letters;
                try {
                    // The initials are the first letter of the first name plus, when showLastName
                    // is set, the first letter of the last name; 'anna' and 'rossi' give 'AR', or
                    // just 'A'. An empty first name, or an empty last name when shown, makes
                    // charAt throw and leaves the placeholder empty.
                    letters = String.valueOf(fragment.userModel.getFirstName().toUpperCase().charAt(0)) +
                            (fragment.showLastName ? String.valueOf(fragment.userModel.getLastName().toUpperCase().charAt(0)) : "");
                }
                catch (Exception e) { letters = ""; }
                fragment.placeholderNameView.setText(letters);
                fragment.placeholderNameView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onError(String message) {
        fragment.setProgressVisible(false);
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        // On error the activity is closed, so the editor is not left open without a loaded
        // profile.
        if (null != fragment.getActivity()) fragment.getActivity().finish();
    }
}
