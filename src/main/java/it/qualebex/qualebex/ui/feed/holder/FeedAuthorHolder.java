/*
 * Shows an author block in a scrolling content list: the holder inflates item_feed_content_user
 * and hands all binding to a FeedAuthorViewController, while AuthorItem carries the ContentDetails
 * to bind and can be parcelled. AUTHOR_TYPE is the view type id taken from ItemHolder.newType()
 * when the class loads.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.uielements.VolleyUi;

public class FeedAuthorHolder extends ItemHolder {

    /* ********************************************************************************************** *
     *                                       ITEM HOLDER TYPE                                         *
     * ********************************************************************************************** */
    public static int AUTHOR_TYPE = ItemHolder.newType();

    /**
     * Holds all view logic for this row; bind only forwards the item's details to it.
     */
    public final FeedAuthorViewController viewController;

    /**
     * The activity must implement VolleyUi, or the cast throws ClassCastException. Each holder
     * builds its own UserCtrl and FeedDialogViewCtrl around that activity.
     */
    public FeedAuthorHolder(@NonNull final ViewGroup parent, final Activity activity) {
        super(parent, R.layout.item_feed_content_user);
        UserCtrl userCtrl = new UserCtrl((VolleyUi) activity);
        FeedDialogViewCtrl feedDialogController = new FeedDialogViewCtrl(activity);
        viewController = new FeedAuthorViewController(itemView, userCtrl, feedDialogController);
    }

    public void bind(final AuthorItem item) {
        final ContentDetails contentDetails = item.contentDetails;

        viewController.bind(contentDetails);
    }

    /* ********************************************************************************************** *
     *                                        AUTHOR ITEM                                             *
     * ********************************************************************************************** */
    public static class AuthorItem extends ScrollPresenter.ScrollItem implements Parcelable {

        public final ContentDetails contentDetails;

        /**
         * Reads the single field that writeToParcel writes; both must keep the same type and
         * order.
         */
        public AuthorItem(Parcel in) {
            this.contentDetails = in.readParcelable(ContentDetails.class.getClassLoader());
        }

        public AuthorItem(ContentDetails contentDetails) {
            this.contentDetails = contentDetails;
        }

        @Override
        public int describeContents() {
            // Zero: the parcelled contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.contentDetails, flags);
        }

        /**
         * Required by Parcelable to rebuild AuthorItem objects and arrays from a Parcel.
         */
        public static final Creator<AuthorItem> CREATOR = new Creator<AuthorItem>() {
            @Override
            public AuthorItem createFromParcel(Parcel in) {
                return new AuthorItem(in);
            }

            @Override
            public AuthorItem[] newArray(int size) {
                return new AuthorItem[size];
            }
        };
    }
}
