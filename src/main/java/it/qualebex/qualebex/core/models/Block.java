/*
 * Represents one home-page block, with a type string matched against the TYPE_ constants, a title
 * and its parsed items. It may also carry HTML, a data object, an action channel and advert data.
 * A block is built from JSON, from an AdResponse, from a single news item or from a Parcel.
 * baseUrl picks between the default domain and the TODAY domain and is passed to each item, to the
 * action channel and to isToday.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import it.qualebex.qualebex.core.models.homeitems.BlockItem;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block implements Parcelable {
    public static final Parcelable.Creator<Block> CREATOR = new Parcelable.Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel parcel) {
            return new Block(parcel);
        }

        @Override
        public Block[] newArray(int i) {
            return new Block[i];
        }
    };
    /**
     * The literal "ADVERT" set by the AdResponse constructor equals this constant.
     */
    public static final String TYPE_ADVERT = "ADVERT";
    public static final String TYPE_BLOG = "blog-double";
    public static final String TYPE_CUSTOM_HTML = "custom-html";
    public static final String TYPE_EVENTS = "events";
    public static final String TYPE_FILMS = "films";
    public static final String TYPE_HEADLINES = "headlines";
    public static final String TYPE_INFO_CAROUSEL = "info-carousel";
    public static final String TYPE_LATEST_VIEW = "news-five";
    public static final String TYPE_NEWS_AD = "news-double-native-ad";
    public static final String TYPE_NEWS_DOUBLE = "news-double";
    public static final String TYPE_NEWS_SINGLE = "news-single-light";
    public static final String TYPE_NEWS_SINGLE_COVER = "news-single";
    public static final String TYPE_NEWS_TRIPLE = "news-triple";
    public static final String TYPE_PHOTO_GALLERY = "photos";
    public static final String TYPE_REPORTS = "reports";
    public static final String TYPE_SINGLE_VIDEO = "video-single";
    public static final String TYPE_SOCIAL_IMAGE = "social-image";
    public static final String TYPE_SOCIAL_VIDEO = "social-video";
    public static final String TYPE_VERTICAL_VIDEO = "video-vertical";
    public static final String TYPE_VIDEO_GALLERY = "video-triple";
    public String title;
    public String type;
    public String html = "";
    public final ArrayList<BlockItem> items;
    public String baseUrl;
    public Channel action;
    public AdResponse advertData;
    public JSONObject data;

    @Override
    public int describeContents() {
        return 0;
    }

    public Block(JSONObject json) throws JSONException {
        this.type = json.getString("type");
        this.title = json.optString("title", "");
        // Default domain first; the source check below may switch it.
        this.baseUrl = APICtrl.getBaseUrlFromDomain(null);
        // The source is lowercased first, so any source containing "today" in any case selects
        // the national base.
        if (json.optString("source", "").toLowerCase().contains("today")) {
            this.baseUrl = APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN);
        }
        this.items = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("items");
        // Each pass overwrites baseUrl, so with any items the final value follows the last item's
        // uri and the source-based choice survives only when items is empty.
        for (int i = 0; i < jsonArray.length(); i++) {
            // The base URL follows the site each item belongs to
            if (jsonArray.getJSONObject(i).optString("uri", "").contains(APICtrl.TODAY_URL)) {
                this.baseUrl = APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN);
            } else {
                this.baseUrl = APICtrl.getBaseUrlFromDomain(null);
            }
            // Each item is parsed with the base chosen for that item.
            this.items.add(BlockItem.parse(this.baseUrl, jsonArray.getJSONObject(i)));
        }
        // optString without a default still gives "" when html is missing, keeping html non-null.
        this.html = json.optString("html");
        this.data = json.optJSONObject("data");
        if (json.has("action")) {
            // The action channel receives whatever base the last item left, not necessarily the
            // source-based one.
            this.action = new Channel(this.baseUrl, json.getJSONObject("action"), false);
        }
        // A films block must carry an action key; otherwise action is null here and setChannelType
        // throws NullPointerException.
        if (this.type.equals(TYPE_FILMS)) {
            this.action.setChannelType(Channel.ChannelTypes.FILMS_CHANNEL);
        }
    }

    /**
     * An outbrain ad leaves type and advertData null, so isAdvert is false and getType returns
     * null; title, data and action stay unset, and html stays "" from its initializer.
     */
    public Block(AdResponse adResponse) {
        if (!adResponse.isOutbrain()) {
            this.type = "ADVERT";
            this.advertData = adResponse;
        }
        this.items = new ArrayList<>();
    }

    public JSONObject getData() {
        return this.data;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getHtml() {
        return this.html;
    }

    public Channel getAction() {
        return this.action;
    }

    public ArrayList<BlockItem> getItems() {
        return this.items;
    }

    /**
     * Advert status depends on advertData alone, not on the type string.
     */
    public boolean isAdvert() {
        return this.advertData != null;
    }

    public AdResponse getAdvertData() {
        return this.advertData;
    }

    public ArrayList<BlockItemNews> getNewsItems() {
        // Keeps only BlockItemNews entries, in their original order; other item kinds are skipped.
        ArrayList<BlockItemNews> arrayList = new ArrayList<>();
        Iterator<BlockItem> it = this.items.iterator();
        while (it.hasNext()) {
            BlockItem next = it.next();
            if (next instanceof BlockItemNews) {
                arrayList.add((BlockItemNews) next);
            }
        }
        return arrayList;
    }

    /**
     * Wraps one news item as a block of the given type, copying its title and base URL.
     */
    public Block(String str, BlockItemNews blockItemNews) {
        this.html = "";
        this.type = str;
        this.title = blockItemNews.getTitle();
        this.baseUrl = blockItemNews.getBaseUrl();
        ArrayList<BlockItem> arrayList = new ArrayList<>();
        this.items = arrayList;
        arrayList.add(blockItemNews);
    }

    /**
     * Reads in writeToParcel order: type, title, item count and items, data flag with JSON text,
     * action, baseUrl, then advert flag with advert. BlockItem.parse must consume exactly what
     * BlockItem.write produced, or every later field is misread.
     */
    public Block(Parcel parcel) {
        this.html = "";
        this.type = parcel.readString();
        this.title = parcel.readString();
        this.items = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            this.items.add(BlockItem.parse(parcel));
        }
        // The 0/1 flag says whether JSON text follows. On bad JSON, data stays null but reading
        // continues, since the string has already been consumed.
        if (parcel.readInt() != 0) {
            try {
                this.data = new JSONObject(parcel.readString());
            } catch (JSONException e) {
                Log.d(getClass().getSimpleName(), String.format("Failed to deserialize Block response %s", new Object[]{e.getLocalizedMessage()}));
            }
        }
        this.action = (Channel) parcel.readParcelable(Channel.class.getClassLoader());
        this.baseUrl = parcel.readString();
        // The advert is read only when its flag is non-zero, mirroring the optional write.
        if (parcel.readInt() != 0) {
            this.advertData = (AdResponse) parcel.readParcelable(AdResponse.class.getClassLoader());
        }
    }

    /**
     * Compares hosts only, so a base on the TODAY host counts whatever its scheme or path; a
     * malformed URL is logged and gives false.
     */
    public boolean isToday() {
        try {
            URI todayUri = new URI(APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN));
            return new URI(this.baseUrl).getHost().equals(todayUri.getHost());
        } catch (URISyntaxException e) {
            Log.d(getClass().getSimpleName(), String.format("Failed to get URI %s", new Object[]{e.getLocalizedMessage()}));
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
        parcel.writeString(this.title);
        parcel.writeInt(this.items.size());
        Iterator<BlockItem> it = this.items.iterator();
        while (it.hasNext()) {
            it.next().write(parcel, i);
        }
        // The flag lets the reader know whether JSON text follows; data travels as its string form
        // and is reparsed on read.
        parcel.writeInt(this.data == null ? 0 : 1);
        JSONObject json = this.data;
        if (json != null) {
            parcel.writeString(json.toString());
        }
        parcel.writeParcelable(this.action, i);
        parcel.writeString(this.baseUrl);
        // Same flag scheme as data, so a block without advert data writes only the 0.
        parcel.writeInt(this.advertData == null ? 0 : 1);
        if (this.advertData != null) {
            parcel.writeParcelable(this.advertData, i);
        }
    }
}
