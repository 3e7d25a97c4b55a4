/*
 * Handles item taps for five kinds of screen or row, chosen by type, each pairing target with a
 * data object of the matching model: upload type choice, profile avatar, feed comment, filter
 * choice and block channel. Both target and data are cast at click time, so a wrong pairing throws
 * ClassCastException on the tap. Each case hands the data to one call on its target, except the
 * filter case, which also builds the activity's result and closes it.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.dataAdapters.NewTypeUploadAdapter;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;

import java.util.ArrayList;

public final class ItemSelectionClickListener implements View.OnClickListener {

    /**
     * Values 0 to 3 have their own case; any other value treats target as a BlockFragment and data
     * as a Channel.
     */
    public final int type;
    public final Object target;
    public final Object data;

    public ItemSelectionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {

        //Checks for view type
        switch (type) {

            //NewTypeUploadAdapter
            case 0: NewTypeUploadAdapter.ContentTypeHolder contentTypeHolder = (NewTypeUploadAdapter.ContentTypeHolder) target;
                ContentTypeCategoryModel model = (ContentTypeCategoryModel) data;
                    // Both the title and the name of the chosen category go to the holder's upload
                    // listener.
                    contentTypeHolder.listener.uploadNewContent(model.getTitle(), model.getName());
                    break;

            //ProfileAvatarLoader
            case 1: PublicProfileActivity.ProfileAvatarLoader avatarLoader = (PublicProfileActivity.ProfileAvatarLoader) target;
                    // String.replace swaps every occurrence, so a picture URL ending in
                    // avatar_7.jpg becomes portrait_7.jpg, and a URL without that prefix is opened
                    // unchanged.
                    CommentAuthor item = ((CommentAuthor) data);

                    //Calls GalleryActivity with the portrait version of the avatar
                    GalleryActivity.start(new ContentImage(item.getPictureUrl().replace("avatar_", "portrait_")),
                            avatarLoader.activity.getContext());
                    break;

            //FeedCommentHolder
            case 2: FeedCommentHolder commentHolder = (FeedCommentHolder) target;
                    FeedModel feedModel = (FeedModel) data;

                    //Calls the listener to show the target user
                    commentHolder.listener.onShowProfile(feedModel.getSourceUserId());
                    break;

            //FilterChoiceActivity
            case 3: FilterChoiceActivity activity = (FilterChoiceActivity) target;
                    ArrayList<Filter> filters = (ArrayList<Filter>) data;

                    // selectedIndex must already point inside filters, otherwise get throws
                    // IndexOutOfBoundsException and no result is set.
                    Filter filter = filters.get(activity.selectedIndex);

                    //Returns the result into the previous intent
                    Intent intent = new Intent();
                    intent.putExtra("selection", filter);
                    intent.putExtra("selection_type", activity.selectedTypes);
                    // The chosen filter travels under selection and the chosen types under
                    // selection_type in this RESULT_OK intent, which the calling screen receives
                    // after finish.
                    activity.setResult(Activity.RESULT_OK, intent);

                    activity.finish();
                    break;

            //BlockFragment
            default: BlockFragment fragment = (BlockFragment) target;
                    Channel fragmentChannel = (Channel) data;

                    fragment.openChannel(fragmentChannel);
                    break;

        } //end SWITCH

    }

}
