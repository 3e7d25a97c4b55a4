/*
 * Renders a block of body text in a feed. FeedTextBodyItem holds text that may contain HTML, plus
 * an optional line-spacing multiplier, and append can grow that text. bind strips the markup with
 * Jsoup and applies the item's spacing, or falls back to the multiplier the layout's text view had
 * when the holder was built.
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

public class FeedTextBodyHolder extends ItemHolder
{
	public static int   FEED_TEXT_TYPE = newType();
	public final  QualeBexTextView textView;
	public final  float            defaultLineSpacing;

	public FeedTextBodyHolder(ViewGroup parent)
	{
		super(parent, R.layout.item_feed_content_page);

		this.textView = itemView.findViewById(R.id.feed_content_page);
		// Captured once from the inflated view, so an item with no spacing of its own gets the
		// layout value back instead of keeping a multiplier set by an earlier bind.
		this.defaultLineSpacing = textView.getLineSpacingMultiplier();
	}

	public void bind(FeedTextBodyItem item)
	{
		if (item == null) {
			return;
		}

		// wholeText drops the tags but keeps text nodes with their whitespace and line breaks, so
		// "a<b>b</b>\nc" becomes "ab\nc". Any spans in the CharSequence are lost because toString
		// is taken first.
		String bodyText = Jsoup.parse(item.text.toString()).wholeText();
		textView.setText(bodyText);

		// The extra spacing is read back and passed unchanged, so only the multiplier varies per
		// item.
		float extraSpace = textView.getLineSpacingExtra();
		// -1 is the value the one-argument constructor stores. An item built as new
		// FeedTextBodyItem(text, 1.4f) gets multiplier 1.4, while new FeedTextBodyItem(text) gets
		// defaultLineSpacing.
		float spaceForm = item.lineSpacing == -1 ? defaultLineSpacing : item.lineSpacing;
		textView.setLineSpacing(extraSpace, spaceForm);
	}

	public static class FeedTextBodyItem extends ScrollPresenter.ScrollItem implements android.os.Parcelable
	{
		public final float lineSpacing;
		public CharSequence text;

		public FeedTextBodyItem(CharSequence text)
		{
			this(text, -1);
		}

		public FeedTextBodyItem(CharSequence text, float lineSpacing)
		{
			this.text = text;
			this.lineSpacing = lineSpacing;
		}

		public void append(CharSequence newText)
		{
			// TextUtils.concat keeps the spans of both parts. When no text is set yet, the new
			// text is used as it is, so the result never starts with "null".
			this.text = text != null ? TextUtils.concat(text, newText) : newText;

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The Parcel constructor reads in this same order: the CharSequence first, then the
			// float.
			TextUtils.writeToParcel(text, dest, flags);
			dest.writeFloat(lineSpacing);
		}

		public FeedTextBodyItem(Parcel in)
		{
			this.text =  TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
			this.lineSpacing = in.readFloat();
		}

		public static final Parcelable.Creator<FeedTextBodyItem> CREATOR = new Parcelable.Creator<FeedTextBodyItem>() {
			@Override
			public FeedTextBodyItem createFromParcel(Parcel source) {
				return new FeedTextBodyItem(source);
			}
			@Override
			public FeedTextBodyItem[] newArray(int size) {
				return new FeedTextBodyItem[size];
			}
		};
	}
}
