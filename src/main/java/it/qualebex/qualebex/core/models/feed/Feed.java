package it.qualebex.qualebex.core.models.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.R;

import java.util.ArrayList;

/**
 * One entry of the feed's bottom-sheet menus: its text and the action it triggers. The static
 * lists build the menus the screens show. The icon is not parcelled.
 */
public class Feed implements Parcelable {
    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel parcel) {
            return new Feed(parcel.readString(), parcel.readString(), null, ActionType.valueOf(parcel.readString()));
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
    public final String title;
    public final String description;
    public final Drawable icon;
    public final ActionType feedType;

    /**
     * The menu actions. FeedDialogViewCtrl switches on their ordinals, so the order is fixed.
     */
    public enum ActionType {
        DISCUSSION,
        SAVE,
        FOLLOW,
        BLOCK_USER,
        UNBLOCK_USER,
        REMOVE_BOOKMARK,
        CANCEL,
        REPORT_COMMENT,
        CONFIRM_REPORT_USER,
        REPORT_CONTENT,
        REPORT,
        PRODUCT,
        EVENT,
        HIDE_USER,
        BLOCK_REQUEST,
        REPORT_USER,
        DELETE_ITEM,
        COMMENTS
    }

    public Feed(String title, String description, Drawable icon, ActionType feedType) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.feedType = feedType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public ActionType getFeedType() {
        return this.feedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.feedType.name());
    }

    public static Feed item(Context context, int titleRes, ActionType type) {
        return new Feed(context.getString(titleRes), null, null, type);
    }

    /**
     * The "add content" menu: discussion, report, ad or deal, event.
     */
    public static ArrayList<Feed> getContentTypeItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_discussion, ActionType.DISCUSSION));
        list.add(item(context, R.string.feed_action_report, ActionType.REPORT));
        list.add(item(context, R.string.feed_action_product, ActionType.PRODUCT));
        list.add(item(context, R.string.feed_action_event, ActionType.EVENT));
        return list;
    }

    /**
     * An editorial content: save it (or remove it when saved) and report it.
     */
    public static ArrayList<Feed> getMagazineTypeItemList(Context context, boolean saved) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, saved ? R.string.feed_action_unsave : R.string.feed_action_save, ActionType.SAVE));
        list.add(item(context, R.string.feed_action_report_content, ActionType.REPORT_CONTENT));
        return list;
    }

    /**
     * A content of the signed-in user: delete it.
     */
    public static ArrayList<Feed> getPersonalTypeItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_delete_item, ActionType.DELETE_ITEM));
        return list;
    }

    /**
     * A comment of the signed-in user: open the comments.
     */
    public static ArrayList<Feed> getPersonalCommentTypeItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_comments, ActionType.COMMENTS));
        return list;
    }

    /**
     * Another user's comment: open the comments, report the comment.
     */
    public static ArrayList<Feed> getCommentTypeItemList(Context context) {
        ArrayList<Feed> list = getPersonalCommentTypeItemList(context);
        list.add(item(context, R.string.feed_action_report_comment, ActionType.REPORT_COMMENT));
        return list;
    }

    /**
     * A user's profile menu: follow or unfollow, block, report the user.
     */
    public static ArrayList<Feed> getUserTypeItemList(Context context, boolean followed) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, followed ? R.string.feed_action_unfollow : R.string.feed_action_follow, ActionType.FOLLOW));
        list.add(item(context, R.string.feed_action_block_request, ActionType.BLOCK_REQUEST));
        list.add(item(context, R.string.feed_action_report_user, ActionType.REPORT_USER));
        return list;
    }

    /**
     * Another user's content: the profile menu plus reporting the content.
     */
    public static ArrayList<Feed> getUserContentTypeItemList(Context context, boolean followed) {
        ArrayList<Feed> list = getUserTypeItemList(context, followed);
        list.add(1, item(context, R.string.feed_action_report_content, ActionType.REPORT_CONTENT));
        return list;
    }

    /**
     * Another user's comment: open the comments, the profile menu, report the comment.
     */
    public static ArrayList<Feed> getUserContentCommentItemList(Context context, boolean followed) {
        ArrayList<Feed> list = getUserTypeItemList(context, followed);
        list.add(0, item(context, R.string.feed_action_comments, ActionType.COMMENTS));
        list.add(2, item(context, R.string.feed_action_report_comment, ActionType.REPORT_COMMENT));
        return list;
    }

    /**
     * A blocked user: unblock.
     */
    public static ArrayList<Feed> getBlockUserTypeItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_unblock_user, ActionType.UNBLOCK_USER));
        return list;
    }

    /**
     * Confirmation of a user report.
     */
    public static ArrayList<Feed> getUserConfirmItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_confirm_report_user, ActionType.CONFIRM_REPORT_USER));
        list.add(item(context, R.string.feed_action_cancel, ActionType.CANCEL));
        return list;
    }

    /**
     * Confirmation of a block.
     */
    public static ArrayList<Feed> getDeleteUserItem(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_block_user, ActionType.BLOCK_USER));
        list.add(item(context, R.string.feed_action_cancel, ActionType.CANCEL));
        return list;
    }

    /**
     * A saved content in the saved list: remove it.
     */
    public static ArrayList<Feed> getRemoveBookmarkItemList(Context context) {
        ArrayList<Feed> list = new ArrayList<>();
        list.add(item(context, R.string.feed_action_remove_bookmark, ActionType.REMOVE_BOOKMARK));
        return list;
    }
}
