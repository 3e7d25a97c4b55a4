/*
 * Shows a block of HTML in the content list and picks one of two controllers that share the item
 * view. Type 15 goes to WebPlayerContentController; every other type is loaded by
 * WebContentController together with its type. For type 15, a live web view is set only when the
 * player does not report that HTML as playing and the item is not blocked; otherwise a static view
 * is shown. The attach and detach hooks toggle the player's blocked flag and switch to the static
 * view or call onResume while that HTML is playing.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.WebContent;
import it.qualebex.qualebex.ui.content.WebContentController;
import it.qualebex.qualebex.ui.content.WebPlayerContentController;

public class WebContentHolder extends ItemHolder
{
    public static int WEB_CONTENT_TYPE = ItemHolder.newType();

    public final WebContentController webController;
    public final WebPlayerContentController webPlayerController;

    public WebContentHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_web);
        webController = new WebContentController(itemView);
        webPlayerController = new WebPlayerContentController(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(WebContentItem item)
    {
        int type = item.getType();
        String html = item.getHtml();

        // type 15 content is shown through the web player controller
        if (type == 15)
        {
            // Example: an unblocked item whose HTML is not playing gets a live view, while the
            // same HTML already playing, or an item with blocked set, gets the static view.
            if (!webPlayerController.isPlayingMedia(html) && !item.blocked)
                webPlayerController.setWebView(html);
            else
                webPlayerController.setStaticWebView();
        }
        else
            webController.load(html, type);
    }

    public void onViewAttachedToWindow(@Nullable WebContentItem item)
    {
        // Acts only for type 15 items whose HTML the player reports as playing, and marks the
        // player blocked before showing the static view.
        if (item != null && item.getType() == 15 && webPlayerController.isPlayingMedia(item.getHtml()))
        {
            webPlayerController.setOnPlayerBlocked(true);
            webPlayerController.setStaticWebView();
        }
    }

    public void onViewDetachedFromWindow(@Nullable WebContentItem item)
    {
        if (item != null && item.getType() == 15 && webPlayerController.isPlayingMedia(item.getHtml()))
        {
            // Reverses what attach set: the blocked flag is cleared before onResume.
            webPlayerController.setOnPlayerBlocked(false);
            webPlayerController.onResume();
        }
    }

    public static class WebContentItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final String html;
        public final int type;
        /**
         * Not set by the WebContent constructor, so it starts false. It is parcelled as a single
         * byte.
         */
        public boolean blocked;

        public WebContentItem(WebContent webContent)
        {
            this.html = webContent.getHtml();
            this.type = webContent.getType();
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(html);
            dest.writeInt(type);
            // Writes 1 for blocked and 0 otherwise; reading treats any non-zero byte as true.
            dest.writeByte((byte) (blocked ? 1 : 0));
        }

        public static final Creator<WebContentItem> CREATOR = new Creator<WebContentItem>()
        {
            @Override public WebContentItem createFromParcel(Parcel in)
            {
                return new WebContentItem(in);
            }

            @Override public WebContentItem[] newArray(int size)
            {
                return new WebContentItem[size];
            }
        };

        public String getHtml()
        {
            return html;
        }

        public int getType()
        {
            return type;
        }

        public WebContentItem(Parcel parcel)
        {
            html = parcel.readString();
            type = parcel.readInt();
            blocked = parcel.readByte() != 0;
        }
    }
}
