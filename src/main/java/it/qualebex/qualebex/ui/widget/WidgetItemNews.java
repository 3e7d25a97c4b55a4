/*
 * Holds the five strings of a widget row and converts them to and from a news item, JSON and a
 * parcel. The date is stored as display text, not as a time.
 */
package it.qualebex.qualebex.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the home-screen widget: enough of a news item to show it and to open it again
 * (id and base URL). Saved as JSON by WidgetNewsHelper and sent to MainActivity as a parcel.
 */
public class WidgetItemNews implements Parcelable {
    public static final Creator<WidgetItemNews> CREATOR = new Creator<WidgetItemNews>() {
        @Override
        public WidgetItemNews createFromParcel(Parcel in) {
            // Reads the strings in the order writeToParcel writes them: id, baseUrl, title, date,
            // image.
            return new WidgetItemNews(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WidgetItemNews[] newArray(int size) {
            return new WidgetItemNews[size];
        }
    };

    public final String id;
    public final String baseUrl;
    public final String title;
    public final String date;
    public final String image;

    public WidgetItemNews(String id, String baseUrl, String title, String date, String image) {
        this.id = id;
        this.baseUrl = baseUrl;
        this.title = title;
        this.date = date;
        this.image = image;
    }

    public WidgetItemNews(BlockItemNews news) {
        // The relative date is computed here, so a row built as "5 minutes ago" keeps that text
        // until it is built again. The image is null when the news item has none.
        this(news.getId(), news.getBaseUrl(), news.getTitle(),
                DateUtils.getRelativeTimeSpanString(news.getDate()),
                news.getImage() == null ? null : news.getImage().getLandscape(ContentImage.Quality.MID));
    }

    /**
     * Missing string keys come back as "", except image, which defaults to null.
     */
    public WidgetItemNews(JSONObject json) {
        this(json.optString("id"), json.optString("baseUrl"), json.optString("title"),
                json.optString("date"), json.optString("image", null));
    }

    /**
     * org.json's put with a null value removes the key. A null image is therefore left out and
     * reads back as null. A null title, for example, reads back as "".
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("baseUrl", baseUrl).put("title", title)
                .put("date", date).put("image", image);
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(baseUrl);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(image);
    }
}
