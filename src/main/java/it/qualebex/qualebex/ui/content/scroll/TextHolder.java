/*
 * Shows a block of possibly styled text in the content list through a LinkTextView, which also
 * gets a LinkRedirectCtrl for its links. TextItem holds the CharSequence and an optional line
 * spacing multiplier, where -1 means the multiplier from the layout, read once when the holder is
 * built. More text can be appended to an item, and both fields are parcelled through TextUtils, so
 * supported spans survive a save and restore.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.ui.views.LinkTextView;

public class TextHolder extends ItemHolder
{
    public static int TEXT_TYPE = ItemHolder.newType();

    public final LinkTextView textView;
    /**
     * Read before any bind changes it, so a recycled holder can go back to the layout's own
     * multiplier.
     */
    public final float defaultLineSpacing;

    public TextHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_text);

        textView = itemView.findViewById(R.id.content_text);
        defaultLineSpacing = textView.getLineSpacingMultiplier();
    }

    public void bind(TextItem textItem, LinkRedirectCtrl linkRedirCtrl)
    {
        // A null item leaves the previous text and spacing on screen.
        if (textItem == null)
            return;

        textView.setText(textItem.text, linkRedirCtrl);
        // -1 means: keep the layout's line spacing multiplier
        textView.setLineSpacing(textView.getLineSpacingExtra(), textItem.lineSpacing == -1 ? defaultLineSpacing : textItem.lineSpacing);
    }

    public static class TextItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public CharSequence text;
        /**
         * -1 keeps the layout default; any other value, such as 1.5, replaces the multiplier,
         * while the extra spacing always stays as it was.
         */
        public final float lineSpacing;

        public TextItem(CharSequence text)
        {
            this(text, -1);
        }

        public TextItem(CharSequence text, float lineSpacing)
        {
            this.text = text;
            this.lineSpacing = lineSpacing;
        }

        public void append(CharSequence text)
        {
            // TextUtils.concat keeps spans from both parts; when the current text is null, the
            // appended text is used as it is.
            this.text = this.text != null ? TextUtils.concat(this.text, text) : text;
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            TextUtils.writeToParcel(text, dest, flags);
            // The order must match the Parcel constructor: the text first, then the float.
            dest.writeFloat(lineSpacing);
        }

        public static final Creator<TextItem> CREATOR = new Creator<TextItem>()
        {
            @Override public TextItem createFromParcel(Parcel in)
            {
                return new TextItem(in);
            }

            @Override public TextItem[] newArray(int size)
            {
                return new TextItem[size];
            }
        };

        public TextItem(Parcel parcel)
        {
            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
            lineSpacing = parcel.readFloat();
        }
    }
}
