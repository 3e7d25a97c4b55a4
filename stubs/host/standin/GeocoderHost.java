package standin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the geocoder behind android.location.Geocoder, which on a phone is Google Play
 * services' and which the Robolectric device lacks (its lookups time out). A Robolectric shadow
 * (loaded with @Config(shadows = ...)) of Geocoder that finds addresses and towns in the places of
 * stubs/server/data/places.json (a point of each street, with its house number, and each town's
 * centre, with their coordinates). By name: the places whose words the query's words begin, the
 * closest match first; a number in the query that is no postal code is the house number. By
 * position: the street addresses nearest to it.
 */
@Implements(Geocoder.class)
public class GeocoderHost {

    static List<JSONObject> places;
    Locale locale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.locale = locale;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places())
            if (place.has("street"))
                found.add(place);
        found.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
        List<Address> addresses = new ArrayList<>();
        for (JSONObject place : found.subList(0, Math.min(maxResults, found.size())))
            addresses.add(address(place, place.optString("number", null)));
        return addresses;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<String> words = new ArrayList<>();
        String number = null;
        for (String word : words(locationName)) {
            if (Character.isDigit(word.charAt(0)) && number == null && !isPostalCode(word))
                number = word;
            else
                words.add(word);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places())
            if (!words.isEmpty() && unmatched(place, words) >= 0)
                found.add(place);
        // the place that the query names most closely first (List.sort keeps the data's order otherwise)
        found.sort(Comparator.comparingInt(place -> unmatched(place, words)));
        List<Address> addresses = new ArrayList<>();
        for (JSONObject place : found.subList(0, Math.min(maxResults, found.size())))
            addresses.add(address(place, place.has("street") ? (number != null ? number : place.optString("number")) : null));
        return addresses;
    }

    static boolean isPostalCode(String word) {
        for (JSONObject place : places())
            if (place.optString("postal_code").equals(word))
                return true;
        return false;
    }

    /** How many of the place's words no query word begins, or -1 when a query word begins none of them. */
    static int unmatched(JSONObject place, List<String> query) {
        List<String> own = words(place.optString("street") + " " + place.optString("city") + " " + place.optString("postal_code"));
        for (String q : query)
            if (own.stream().noneMatch(w -> w.startsWith(q)))
                return -1;
        return (int) own.stream().filter(w -> query.stream().noneMatch(w::startsWith)).count();
    }

    /** Lower case words without accents ("Piazza Brà, 1" gives piazza, bra, 1). */
    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        for (String word : plain.split("[^a-z0-9]+"))
            if (!word.isEmpty())
                words.add(word);
        return words;
    }

    static double distance(JSONObject place, double latitude, double longitude) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, place.optDouble("latitude"), place.optDouble("longitude"), metres);
        return metres[0];
    }

    Address address(JSONObject place, String number) {
        Address address = new Address(locale);
        String street = place.optString("street", null);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setPostalCode(place.optString("postal_code"));
        address.setLocality(place.optString("city"));
        address.setSubAdminArea(place.optString("province"));
        address.setLatitude(place.optDouble("latitude"));
        address.setLongitude(place.optDouble("longitude"));
        address.setAddressLine(0, (street == null ? "" : street + (number == null ? "" : " " + number) + ", ")
                + place.optString("postal_code") + " " + place.optString("city") + " " + place.optString("province"));
        return address;
    }

    static synchronized List<JSONObject> places() {
        if (places == null) {
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(
                        new File(System.getProperty("standin.home"), "data/places.json").toPath()), StandardCharsets.UTF_8));
                places = new ArrayList<>();
                for (int i = 0; i < list.length(); i++)
                    places.add(list.getJSONObject(i));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in geocoder: no places", e);
            }
        }
        return places;
    }
}
