/*
 * Shows a row of tags in the content list. TagsItem copies the given FeedModel list but drops tags
 * whose type name is "attribute-street", ignoring case. On each bind, TagsHolder hands the
 * filtered list, its item view and a FeedCtrl to a TagsViewController supplied from outside.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.tags.TagsViewController;

import java.util.ArrayList;
import java.util.List;

public class TagsHolder extends ItemHolder
{
    public static int TAGS_TYPE = ItemHolder.newType();

    /**
     * Supplied by the caller rather than built here, and rebound to this holder's view on each
     * bind.
     */
    public final TagsViewController tagsController;
    public final FeedCtrl feedCtrl;

    public TagsHolder(TagsViewController tagsController, FeedCtrl feedCtrl, ViewGroup parent)
    {
        super(parent, R.layout.view_tags);
        this.tagsController = tagsController;
        this.feedCtrl = feedCtrl;
    }

    public void bind(TagsItem item)
    {
        // Unbinding first detaches the controller from whatever layout it was last bound to before
        // it attaches to this holder's view.
        tagsController.unbindToLayout();
        tagsController.bindToLayout(itemView, feedCtrl, item.tags);
    }

    public static class TagsItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final List<FeedModel> tags;

        public TagsItem(List<FeedModel> tags)
        {
            this.tags = new ArrayList<>();
            // The list and every tag's type name must be non-null. For example, three tags with
            // one of type "Attribute-Street" yield a list of two.
            for (FeedModel tag : tags)
            {
                if (!tag.getTypeName().equalsIgnoreCase("attribute-street"))
                    this.tags.add(tag);
            }
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags) { dest.writeList(tags); }

        public static final Creator<TagsItem> CREATOR = new Creator<TagsItem>()
        {
            @Override public TagsItem createFromParcel(Parcel in)
            {
                return new TagsItem(in);
            }

            @Override public TagsItem[] newArray(int size)
            {
                return new TagsItem[size];
            }
        };

        public TagsItem(Parcel parcel)
        {
            tags = new ArrayList<>();
            // Restored tags are not filtered again; the list written to the parcel was already
            // filtered by the other constructor.
            parcel.readList(tags, FeedModel.class.getClassLoader());
        }
    }
}
