package it.qualebex.qualebex.core.models.homeitems;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * One item of a home block. Every item the home endpoints send is a news item, so parse() builds a
 * BlockItemNews; Block keeps the items under this type.
 */
public abstract class BlockItem {

    public static BlockItem parse(String baseUrl, JSONObject json) {
        return new BlockItemNews(baseUrl, json);
    }

    /**
     * Reads an item written by write().
     */
    public static BlockItem parse(Parcel parcel) {
        return new BlockItemNews(parcel);
    }

    public abstract void write(Parcel parcel, int flags);
}
