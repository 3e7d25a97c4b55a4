/*
 * Builds request URLs from a base URL and an ordered list of name/value parameters. Parameters
 * come from constructors, from a JSON description or from setParameter, which updates an entry by
 * name. parse joins base and parameters into a query string, and getApiBaseURL resolves the base
 * through APICtrl. Both the URL and its parameters can be passed through a Parcel.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiURL implements Parcelable {
    public static final Parcelable.Creator<ApiURL> CREATOR = new Parcelable.Creator<ApiURL>() {
        @Override
        public ApiURL createFromParcel(Parcel parcel) {
            return new ApiURL(parcel);
        }

        @Override
        public ApiURL[] newArray(int i) {
            return new ApiURL[i];
        }
    };
    public final String baseUrl;
    /**
     * List order is query order in parse. setParameter keeps one entry per name, but the JSON
     * constructor adds without checking, so repeated names from JSON remain.
     */
    public ArrayList<Parameter> parameters;

    /**
     * A single query pair; value is left mutable so setParameter can update a matching entry in
     * place.
     */
    public static class Parameter implements Parcelable {
        public static final Parcelable.Creator<Parameter> CREATOR = new Parcelable.Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel parcel) {
                return new Parameter(parcel);
            }

            @Override
            public Parameter[] newArray(int i) {
                return new Parameter[i];
            }
        };
        public final String name;
        public String value;

        @Override
        public int describeContents() {
            return 0;
        }

        public Parameter(Parcel parcel) {
            this.name = parcel.readString();
            this.value = parcel.readString();
        }

        public Parameter(String str, String str2) {
            this.name = str;
            this.value = str2;
        }

        /**
         * getString throws JSONException when name or value is missing, which also aborts the
         * enclosing ApiURL(JSONObject) constructor.
         */
        public Parameter(JSONObject json) throws JSONException {
            this.name = json.getString("name");
            this.value = json.getString("value");
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeString(this.value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ApiURL(Parcel parcel) {
        this.baseUrl = parcel.readString();
        // Read in the same order writeToParcel writes: base first, then the typed list.
        this.parameters = parcel.createTypedArrayList(Parameter.CREATOR);
    }

    public ApiURL(String str) {
        this.baseUrl = str;
        this.parameters = new ArrayList<>();
    }

    public ApiURL(String str, Parameter parameter) {
        this.baseUrl = str;
        ArrayList<Parameter> arrayList = new ArrayList<>();
        this.parameters = arrayList;
        arrayList.add(parameter);
    }

    /**
     * str is the item id and str2 the base, joined with no separator, so str2 must end with "/";
     * for example ("42", "x/") gives base x/item/show with parameter id=42.
     */
    public static ApiURL getArticleUrl(String str, String str2) {
        ApiURL apiURL = new ApiURL(str2 + "item/show");
        apiURL.setParameter(new Parameter("id", str));
        return apiURL;
    }

    public String getApiBaseURL() {
        return APICtrl.getBaseUrl(this.baseUrl);
    }

    // Replaces the value of a parameter with the same name, or appends it
    public void setParameter(Parameter parameter) {
        // createTypedArrayList returns null when a null list was written, so the list is recreated
        // here before use.
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        }
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            Parameter existing = (Parameter) it.next();
            // Names match case-sensitively, so "Id" and "id" are separate parameters.
            if (existing.getName().equals(parameter.getName())) {
                existing.value = parameter.value;
                return;
            }
        }
        this.parameters.add(parameter);
    }

    /**
     * Requires a non-null parameters list. The first pair is joined with "?" and the rest with
     * "&". Only the first "/" of each value is removed, and no other encoding is done. For
     * example, base a/list with (page, "2") and (path, "/news/x") gives a/list?page=2&path=news/x.
     */
    public String parse() {
        String str = "" + this.baseUrl;
        for (int i = 0; i < this.parameters.size(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(i == 0 ? "?" : "&");
            sb.append(this.parameters.get(i).name);
            sb.append("=");
            sb.append(this.parameters.get(i).value.replaceFirst("/", ""));
            str = sb.toString();
        }
        // replaceAll takes a regex; a single space matches literally, and every space in base and
        // values becomes %20.
        return str.replaceAll(" ", "%20");
    }

    public List<Parameter> getParameters() {
        return this.parameters;
    }

    public ApiURL(JSONObject json) throws JSONException {
        this(json.getString("url"));
        // getJSONArray throws when the parameters key is missing, so a JSON URL without it cannot
        // be built.
        JSONArray jsonArray = json.getJSONArray("parameters");
        for (int i = 0; i < jsonArray.length(); i++) {
            this.parameters.add(new Parameter(jsonArray.getJSONObject(i)));
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.baseUrl);
        // writeTypedList writes each Parameter through its own writeToParcel, matching
        // createTypedArrayList on the reading side.
        parcel.writeTypedList(this.parameters);
    }
}
