/*
 * Reads a user's account and profile from a JSON object into final public fields, each also
 * exposed through a getter. The constructor reads every key with the lenient opt readers, so a
 * missing key never throws: text fields become empty strings, flags become false, and only gps can
 * be null. fromJson wraps the parsing of raw text and turns malformed input into a null result
 * instead of an exception.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's account and profile as the sign-in, sign-up and profile endpoints return it
 * ("response" object).
 */
public class UserModel {
    /**
     * Every field is set once in the constructor and there are no setters, so a changed profile
     * means building a new instance.
     */
    public final String token;
    public final String id;
    public final String type;
    public final String userName;
    public final String email;
    public final String firstName;
    public final String lastName;
    public final String displayName;
    public final String city;
    public final String zone;
    public final String province;
    public final String address;
    public final String streetNumber;
    public final Gps gps;
    public final String image;
    public final boolean hasImage;
    public final boolean hasPassword;
    public final String year;
    public final String gender;
    public final String biography;
    public final boolean showYear;
    public final boolean showLastName;
    public final boolean hideZone;

    /**
     * Some JSON keys differ from the field names (username, first_name, street, number), so
     * renaming a field does not change which key is read.
     */
    public UserModel(JSONObject json) {
        this.token = json.optString("token");
        this.id = json.optString("id");
        this.type = json.optString("type");
        this.userName = json.optString("username");
        this.email = json.optString("email");
        this.firstName = json.optString("first_name");
        this.lastName = json.optString("last_name");
        this.displayName = json.optString("display_name");
        this.city = json.optString("city");
        this.zone = json.optString("zone");
        this.province = json.optString("province");
        this.address = json.optString("street");
        this.streetNumber = json.optString("number");
        // A gps value that is absent or is not a JSON object leaves gps null, so callers must
        // check it before use.
        this.gps = json.optJSONObject("gps") == null ? null : new Gps(json.optJSONObject("gps"));
        this.image = json.optString("image");
        // optBoolean gives false for an absent key and also accepts the strings true and false, so
        // hasImage stays false unless the response sets it.
        this.hasImage = json.optBoolean("has_image");
        this.hasPassword = json.optBoolean("has_password");
        // The year is kept as the text that was sent; nothing here parses it as a number.
        this.year = json.optString("year");
        this.gender = json.optString("gender");
        this.biography = json.optString("biography");
        this.showYear = json.optBoolean("show_year");
        this.showLastName = json.optBoolean("show_last_name");
        this.hideZone = json.optBoolean("hide_zone");
    }

    /**
     * Text that is not a JSON object gives null.
     */
    public static UserModel fromJson(String json) {
        try {
            // Only JSONException is caught; the caller gets null with no detail of why parsing
            // failed.
            return new UserModel(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getToken() {
        return this.token;
    }

    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getCity() {
        return this.city;
    }

    public String getZone() {
        return this.zone;
    }

    public String getProvince() {
        return this.province;
    }

    public String getAddress() {
        return this.address;
    }

    public String getStreetNumber() {
        return this.streetNumber;
    }

    public Gps getGps() {
        return this.gps;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isHasImage() {
        return this.hasImage;
    }

    public boolean isHasPassword() {
        return this.hasPassword;
    }

    public String getYear() {
        return this.year;
    }

    public String getGender() {
        return this.gender;
    }

    public String getBiography() {
        return this.biography;
    }

    /**
     * The three visibility flags are read independently: hideZone is true to hide, while the other
     * two are true to show.
     */
    public boolean isShowYear() {
        return this.showYear;
    }

    public boolean isShowLastName() {
        return this.showLastName;
    }

    public boolean isHideZone() {
        return this.hideZone;
    }
}
