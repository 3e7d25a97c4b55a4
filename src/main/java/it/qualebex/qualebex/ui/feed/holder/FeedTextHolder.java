/*
 * Renders a title line in a feed, in the same way as the body text holder but with the title
 * layout and view. FeedTextItem stores possibly HTML-marked text and an optional multiplier, with
 * -1 meaning none. bind shows the plain text and sets the spacing, falling back to the multiplier
 * the title view had at construction.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import org.jsoup.Jsoup;

public class FeedTextHolder extends ItemHolder
{
	public static int   FEED_TEXT_TYPE = newType();
	public final  QualeBexTextView titleView;
	public final  float            defaultLineSpacing;

	public FeedTextHolder(ViewGroup parent)
	{
		super(parent, R.layout.item_feed_content_title);

		this.titleView = itemView.findViewById(R.id.feed_page_title);
		// Read once at construction, so later binds that change the multiplier can still restore
		// the layout's own value.
		this.defaultLineSpacing = titleView.getLineSpacingMultiplier();
	}

	public void bind(FeedTextItem header)
	{
		if (header == null) {
			return;
		}

		// Jsoup parsing turns markup and entities into plain text, keeping line breaks, so a title
		// such as "Tom &amp; Jerry" shows as "Tom & Jerry".
		String titleText = Jsoup.parse(header.text.toString()).wholeText();
		titleView.setText(titleText);

		float extraSpace = titleView.getLineSpacingExtra();
		// With lineSpacing -1 the stored default is used. Any other value, for example 1.2f,
		// replaces the multiplier while the current extra spacing is passed back unchanged.
		float spaceForm = header.lineSpacing == -1 ? defaultLineSpacing : header.lineSpacing;
		titleView.setLineSpacing(extraSpace, spaceForm);
	}

	public static class FeedTextItem extends ScrollPresenter.ScrollItem implements android.os.Parcelable
	{
		public final float lineSpacing;
		public CharSequence text;

		public FeedTextItem(CharSequence text)
		{
			this(text, -1);
		}

		public FeedTextItem(CharSequence text, float lineSpacing)
		{
			this.text = text;
			this.lineSpacing = lineSpacing;
		}

		public void append(CharSequence newText)
		{
			// Appending to a null text just adopts newText. Otherwise TextUtils.concat joins the
			// two and keeps their styling spans.
			this.text = text != null ? TextUtils.concat(text, newText) : newText;

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The field order here must match the Parcel constructor, which reads the text before
			// lineSpacing.
			TextUtils.writeToParcel(text, dest, flags);
			dest.writeFloat(lineSpacing);
		}

		public FeedTextItem(Parcel in)
		{
			this.text =  TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
			this.lineSpacing = in.readFloat();
		}

		public static final Parcelable.Creator<FeedTextItem> CREATOR = new Parcelable.Creator<FeedTextItem>() {
			@Override
			public FeedTextItem createFromParcel(Parcel source) {
				return new FeedTextItem(source);
			}
			@Override
			public FeedTextItem[] newArray(int size) {
				return new FeedTextItem[size];
			}
		};
	}
}
