/*
 * Shows a listing's price row in a scroll list and carries that row's data as a Parcelable item.
 * bind writes the price text and attaches a listener to the contact button that receives this
 * holder, the item and the number 1. PriceItem holds the price, the seller and an object id. Its
 * Parcel constructor reads these in the same order writeToParcel writes them (price, user, object
 * id), and CREATOR uses that constructor to rebuild items.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.TextView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;

import listeners.ItemClickListener;

/**
 * Price row of a user's listing (ad/deal): the price and a button to contact the seller.
 */
public class FeedPriceHolder extends ItemHolder {
    /**
     * Assigned once, when the class loads, from newType(); it is the view type of this holder.
     */
    public static int FEED_PRICE_TYPE = newType();
    public final TextView priceView;

    public FeedPriceHolder(ViewGroup parent) {
        super(parent, R.layout.item_feed_content_price);
        priceView = itemView.findViewById(R.id.feed_content_price);
    }

    public void bind(PriceItem item) {
        priceView.setText(item.price);
        // The listener is set again on each bind, so a recycled holder contacts the seller of the
        // item it now shows.
        itemView.findViewById(R.id.feed_content_contact).setOnClickListener(new ItemClickListener(this, item, 1));
    }

    public static class PriceItem extends ScrollPresenter.ScrollItem implements Parcelable {
        /**
         * Parcelable requires this static field; the system uses it to rebuild single items and
         * arrays of them from a Parcel.
         */
        public static final Creator<PriceItem> CREATOR = new Creator<PriceItem>() {
            @Override
            public PriceItem createFromParcel(Parcel source) {
                return new PriceItem(source);
            }

            @Override
            public PriceItem[] newArray(int size) {
                return new PriceItem[size];
            }
        };

        public final String price;
        public final User user;
        public final String objectId;

        public PriceItem(String price, User user, String objectId) {
            this.price = price;
            this.user = user;
            this.objectId = objectId;
        }

        /**
         * Must read the fields in exactly the order writeToParcel writes them; swapping two reads
         * would put each value into the wrong field.
         */
        public PriceItem(Parcel in) {
            this.price = in.readString();
            // User's own class loader is passed so the nested Parcelable can be found and rebuilt.
            this.user = in.readParcelable(User.class.getClassLoader());
            this.objectId = in.readString();
        }

        public User getUser() {
            return user;
        }

        public String getObjectId() {
            return objectId;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(price);
            dest.writeParcelable(user, flags);
            dest.writeString(objectId);
        }
    }
}
