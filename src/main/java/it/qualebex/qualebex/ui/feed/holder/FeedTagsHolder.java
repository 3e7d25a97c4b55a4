/*
 * Shows the tag-like models of a feed entry in a scrolling list. FeedTagsItem keeps only the
 * models whose type name is tag, attribute-zone or attribute-area, and it carries them through a
 * Parcel as a typed list. FeedTagsHolder hands that list, together with its FeedCtrl, to a
 * TagsViewController that it holds for the life of the holder.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.content.tags.TagsViewController;

import java.util.ArrayList;
import java.util.List;

public class FeedTagsHolder extends ItemHolder
{
	public static int                 FEED_TAGS_TYPE = newType();
	public final        TagsViewController tagsController;
	public final FeedCtrl feedCtrl;

	public FeedTagsHolder(TagsViewController tagsController, FeedCtrl feedCtrl, ViewGroup parent)
	{
		super(parent, R.layout.item_feed_content_tag);
		this.tagsController = tagsController;
		this.feedCtrl = feedCtrl;
	}

	public void bind(FeedTagsItem header)
	{
		// Unbinding before binding means a controller used across several binds is detached from
		// whatever layout it last served before it takes over this itemView.
		tagsController.unbindToLayout();

		tagsController.bindToLayout(itemView, feedCtrl, header.models);
	}

	public static class FeedTagsItem extends ScrollPresenter.ScrollItem implements android.os.Parcelable
	{
		public List<FeedModel> models = new ArrayList<>();

		public FeedTagsItem(List<FeedModel> models)
		{
			// The type name is matched without regard to case, so "TAG" matches as well as "tag".
			// Any other type is dropped, and input with none of the three types leaves models
			// empty, not null.
			for (FeedModel feed : models)
			{
				if (feed.getTypeName().equalsIgnoreCase("tag")
						|| feed.getTypeName().equalsIgnoreCase("attribute-zone")
						|| feed.getTypeName().equalsIgnoreCase("attribute-area"))
				{
					this.models.add(feed);
				}
			}
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeTypedList(models);
		}

		public FeedTagsItem(Parcel in)
		{
			// The data is read with FeedModel.CREATOR in the order writeToParcel wrote it, so the
			// list comes back in the same order and the type filter is not run again.
			this.models = in.createTypedArrayList(FeedModel.CREATOR);
		}

		public static final Parcelable.Creator<FeedTagsItem> CREATOR = new Parcelable.Creator<FeedTagsItem>() {
			@Override
			public FeedTagsItem createFromParcel(Parcel source) {
				return new FeedTagsItem(source);
			}
			@Override
			public FeedTagsItem[] newArray(int size) {
				return new FeedTagsItem[size];
			}
		};
	}
}
