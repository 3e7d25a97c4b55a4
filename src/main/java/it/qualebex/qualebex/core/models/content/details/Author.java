/*
 * Resolves the byline and avatar of a content item. The sources are tried in priority order: the
 * JSON "user" object, then the "author" object when its title matches the "Autore" attribute
 * ignoring case, then the "Autore" name or "Redazione" with the portal avatar. The avatar depends
 * on whether the item url contains APICtrl.TODAY_URL. Parcelling keeps only name, pictureUrl and
 * magazineUrl.
 */
package it.qualebex.qualebex.core.models.content.details;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.rest.APICtrl;

import org.json.JSONObject;

public class Author implements Parcelable {
    public static final Parcelable.Creator<Author> CREATOR = new Creator() {
        public final Author createFromParcel(Parcel parcel) {
            return new Author(parcel);
        }

        public final Author[] newArray(int size) {
            return new Author[size];
        }
    };
    public String id;
    public String authorUrl;
    public final String name;
    public final String pictureUrl;
    public String magazineUrl;
    /**
     * The avatar address is built from the lower-cased edition name.
     */
    public static final String MAGAZINE_URL = "https://media.newsportal.example/~shared/images/v2015/avatars/portal-" + "LocalEdition".toLowerCase() + ".png";
    public static final String TODAY_MAGAZINE_URL = "https://media.newsportal.example/~shared/images/v2015/avatars/portal-national.png";

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthorUrl() {
        return this.authorUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getMagazineUrl() {
        return this.magazineUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.pictureUrl);
        parcel.writeString(this.magazineUrl);
    }

    public Author(String url, JSONObject jsonObject, Attributes attributes) {
        String magazineUrl;
        // The national avatar is chosen for items whose url contains the TODAY address. All other
        // items use the local edition avatar.
        if (url.contains(APICtrl.TODAY_URL)) {
            magazineUrl = TODAY_MAGAZINE_URL;
        } else {
            magazineUrl = MAGAZINE_URL;
        }
        // The user branch sets id and authorUrl but leaves magazineUrl null.
        JSONObject user = jsonObject.optJSONObject("user");
        if (user != null) {
            this.id = user.optString("id", "");
            this.name = user.optString("title", "");
            this.pictureUrl = user.optString("image", "");
            this.authorUrl = user.optString("uri", "");
            return;
        }
        String authorName = attributes.hasName("Autore") ? attributes.getStringByName("Autore") : "";
        JSONObject author = jsonObject.optJSONObject("author");
        // The match ignores case. When "Autore" is absent, authorName is "", so only an author
        // object with an empty or missing title matches, and the name becomes "".
        if (author != null && author.optString("title", "").toLowerCase().equals(authorName.toLowerCase())) {
            this.name = author.optString("title", "");
            this.pictureUrl = author.optString("image", "");
            this.magazineUrl = magazineUrl;
            this.authorUrl = author.optString("uri", "");
            return;
        }
        // No matching author object: fall back to the editorial staff with the magazine avatar
        String str = "Redazione";
        // In this fallback, id, authorUrl and magazineUrl stay null, and the picture is the portal
        // avatar.
        this.name = authorName.isEmpty() ? str : authorName;
        this.pictureUrl = magazineUrl;
    }

    /**
     * id and authorUrl are not parcelled, so they are null after this constructor.
     */
    public Author(Parcel in) {
        this.name = in.readString();
        this.pictureUrl = in.readString();
        this.magazineUrl = in.readString();
    }
}
