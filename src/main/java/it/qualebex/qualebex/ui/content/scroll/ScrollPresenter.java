/*
 * Builds the row list for an article's scrolling page in two styles: parseScroll for the content
 * page and parseFeedScroll for the feed look. Both read the details, body items and multimedia
 * items of the same ContentBody. Each pass adds head rows, then text and web rows, then media
 * rows. It records in the returned ScrollItems the index just before the body and the last body
 * index, so that ads can be inserted later through addAd. ScrollItems is a parcelable ArrayList
 * whose two indexes travel with the rows, written and read back in the same order.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.FilmInfo;
import it.qualebex.qualebex.core.models.content.body.BlockQuote;
import it.qualebex.qualebex.core.models.content.body.BodyItem;
import it.qualebex.qualebex.core.models.content.body.BulletList;
import it.qualebex.qualebex.core.models.content.body.Gallery;
import it.qualebex.qualebex.core.models.content.body.Heading;
import it.qualebex.qualebex.core.models.content.body.Image;
import it.qualebex.qualebex.core.models.content.body.Paragraph;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.body.WebContent;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.TextPresenter;
import it.qualebex.qualebex.ui.feed.holder.FeedAuthorHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTagsHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTextBodyHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTextHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an article into the rows of one scrolling list: the head (cover, title and summary, event
 * or film details, a listing's price), one row per body item, then the media, the tags and the
 * AdMob ad. The body rows are marked so that the ads can be placed between them.
 */
public class ScrollPresenter
{
    /**
     * Supplies the context for TextPresenter and for the free-price string resource.
     */
    public final ContentActivity activity;
    public final ContentBody content;
    /**
     * Tags row data for parseScroll; a null or empty list adds no tags row.
     */
    public final List<FeedModel> feedModels;
    /**
     * Tags row data used only by parseFeedScroll, with the same null or empty rule.
     */
    public final List<FeedModel> feedScrollModels;

    public ScrollPresenter(ContentActivity activity, ContentBody content, List<FeedModel> feedModels, List<FeedModel> feedScrollModels)
    {
        this.activity = activity;
        this.content = content;
        this.feedModels = feedModels;
        this.feedScrollModels = feedScrollModels;
    }

    /**
     * Builds the content-style rows; a null adResponseScroll leaves out the trailing ad row. Head,
     * body and tail are added in a fixed order and the two body indexes are set between them, so
     * any row added before the body loop shifts both indexes.
     */
    public ScrollItems parseScroll(@Nullable AdResponse adResponseScroll)
    {
        final ScrollItems items = new ScrollItems();
        final ContentDetails details = content.getDetails();
        final TextPresenter textPresenter = new TextPresenter(activity);
        // Film details exist only when the model name is "film", ignoring case; every later film
        // step tests this value for null.
        final FilmInfo filmInfo = "film".equalsIgnoreCase(details.modelName) ? new FilmInfo(details.attributes) : null;
        // A trailer exists only for films with a non-empty trailer URL, and the same object feeds
        // both the cover row and the trailer row.
        final ContentVideo trailer = filmInfo != null && !filmInfo.getTrailerUrl().isEmpty() ? new ContentVideo(filmInfo.getTrailerUrl()) : null;

        // Head
        if (filmInfo != null && details.getImage() != null)
            items.add(new FilmCoverHolder.FilmCoverItem(details.getImage(), trailer));
        else if (details.getVideo() != null)
            items.add(new FilmCoverHolder.FilmCoverItem(details.getVideo().getThumb(), details.getVideo()));
        else if (details.getImage() != null)
            items.add(new ImageHolder.ImageItem(details.getImage(), ""));
        // The title row is always added: the title, two separators, then the parsed description,
        // joined into one styled text.
        items.add(new TextHolder.TextItem(TextUtils.concat(textPresenter.buildTitle(details), textPresenter.sep(2), textPresenter.parseSubtitle(details.getDescription()))));
        // Event rows are only for the "evento" model, ignoring case.
        if ("evento".equalsIgnoreCase(details.modelName))
            items.add(new EventInfoHolder.EventInfoItem(details.getEventInfo(), details.getLocation()));
        if (details.getModel() == ContentDetails.Model.COMMUNITY_PRODUCT)
            items.add(buildPriceItem(details));
        if (filmInfo != null)
        {
            // Film attributes and rooms go into a single text row built by buildFilmInfo, placed
            // after the title and any price or event rows.
            items.add(new TextHolder.TextItem(buildFilmInfo(textPresenter, filmInfo)));
            // The trailer row plays the SD stream and shows the details image as its still.
            if (trailer != null)
                items.add(new FilmTrailerHolder.FilmTrailerItem(trailer.getUrl(ContentVideo.Quality.SD), details.getImage()));
        }

        // Body: one row per item, then the media
        items.bodyStartsIndex = items.size() - 1;
        // The start index set just above points at the last head row, not the first body row: with
        // a cover, the title row and an event row it is 2, and the first body row lands at 3. Web
        // content gets its own row; every other item goes through parseBodyItem.
        for (BodyItem item : content.getItems())
        {
            if (item instanceof WebContent)
                items.add(new WebContentHolder.WebContentItem((WebContent) item));
            else
            {
                CharSequence text = textPresenter.parseBodyItem(item);
                // Items for which parseBodyItem returns null add no row, so the body item count
                // and the row count can differ.
                if (text != null)
                    items.add(new TextHolder.TextItem(text));
            }
        }
        // Media follow all text rows and still count as body. Kinds other than Video, Gallery and
        // Image add nothing.
        for (BodyItem item : content.getMultimediaItems())
        {
            if (item instanceof Video)
                items.add(new VideoHolder.VideoItem((Video) item));
            else if (item instanceof Gallery)
            {
                // A gallery is flattened into one image row per picture, each with an empty
                // caption; a gallery of five pictures adds five rows.
                for (ContentImage image : ((Gallery) item).toContentGallery().getImages())
                    items.add(new ImageHolder.ImageItem(image, ""));
            }
            else if (item instanceof Image)
                items.add(new ImageHolder.ImageItem(((Image) item).getSource(), ((Image) item).getTitle()));
        }
        // Last body row; when the article yields no body or media rows it equals the start index,
        // the last head row.
        items.bodyEndsIndex = items.size() - 1;

        // Tags and the initial ad row sit after bodyEndsIndex, outside the body range.
        if (feedModels != null && !feedModels.isEmpty())
            items.add(new TagsHolder.TagsItem(feedModels));
        if (adResponseScroll != null)
            items.add(new AdvHolder.AdvItem(adResponseScroll));
        return items;
    }

    /**
     * The same article in the feed's style: author, title, summary and body as plain text rows.
     */
    public ScrollItems parseFeedScroll(@Nullable AdResponse adResponseScroll)
    {
        final ScrollItems items = new ScrollItems();
        final ContentDetails details = content.getDetails();

        // The author row needs both an author and its id; without them the feed version starts
        // with the title.
        if (details.getAuthor() != null && details.getAuthor().getId() != null)
            items.add(new FeedAuthorHolder.AuthorItem(details));
        items.add(new FeedTextHolder.FeedTextItem(details.getTitle()));
        // Unlike parseScroll, video wins over image here and there is no film branch; images use
        // the HIGH landscape crop.
        if (details.getVideo() != null)
            items.add(new FilmCoverHolder.FilmCoverItem(details.getVideo().getThumb(), details.getVideo()));
        else if (details.getImage() != null)
            items.add(new FeedImageHolder.ImageItem(details.getImage().getLandscape(ContentImage.Quality.HIGH)));
        // The description gets its own body-text row only when it is non-empty.
        if (!details.getDescription().isEmpty())
            items.add(new FeedTextBodyHolder.FeedTextBodyItem(details.getDescription()));
        if ("evento".equalsIgnoreCase(details.modelName))
            items.add(new FeedEventHolder.FeedEventItem(details.getEventInfo(), details.getLocation()));
        if (details.getModel() == ContentDetails.Model.COMMUNITY_PRODUCT)
            items.add(buildPriceItem(details));

        // As in parseScroll, this is the index of the last head row; the title row is always
        // present, so it is at least 0.
        items.bodyStartsIndex = items.size() - 1;
        // Only web content, paragraphs, headings, block quotes and bullet lists make rows;
        // headings reuse the title row style, and list rows are joined with newlines, so rows "a"
        // and "b" give "a\nb".
        for (BodyItem item : content.getItems())
        {
            if (item instanceof WebContent)
                items.add(new WebContentHolder.WebContentItem((WebContent) item));
            else if (item instanceof Paragraph)
                items.add(new FeedTextBodyHolder.FeedTextBodyItem(((Paragraph) item).getHtml()));
            else if (item instanceof Heading)
                items.add(new FeedTextHolder.FeedTextItem(((Heading) item).getHtml()));
            else if (item instanceof BlockQuote)
                items.add(new FeedTextBodyHolder.FeedTextBodyItem(((BlockQuote) item).getHtml()));
            else if (item instanceof BulletList)
                items.add(new FeedTextBodyHolder.FeedTextBodyItem(TextUtils.join("\n", ((BulletList) item).getRows())));
        }
        // Media rows mirror parseScroll but use feed holders and HIGH landscape images, and image
        // titles are dropped.
        for (BodyItem item : content.getMultimediaItems())
        {
            if (item instanceof Video)
                items.add(new FeedVideoHolder.FeedVideoItem((Video) item));
            else if (item instanceof Gallery)
            {
                for (ContentImage image : ((Gallery) item).toContentGallery().getImages())
                    items.add(new FeedImageHolder.ImageItem(image.getLandscape(ContentImage.Quality.HIGH)));
            }
            else if (item instanceof Image)
                items.add(new FeedImageHolder.ImageItem(((Image) item).getSource().getLandscape(ContentImage.Quality.HIGH)));
        }
        // Last body row, set before the tags and ad rows are appended.
        items.bodyEndsIndex = items.size() - 1;

        // The feed style uses feedScrollModels, not feedModels, for its tags row.
        if (feedScrollModels != null && !feedScrollModels.isEmpty())
            items.add(new FeedTagsHolder.FeedTagsItem(feedScrollModels));
        if (adResponseScroll != null)
            items.add(new AdvHolder.AdvItem(adResponseScroll));
        return items;
    }

    /**
     * A listing's price row: its price ("Gratis" when free) and its author, whom the contact button
     * writes to about it.
     */
    public final FeedPriceHolder.PriceItem buildPriceItem(ContentDetails details)
    {
        // Free when the "Gratis" attribute is "si" in any case; otherwise the "Prezzo" attribute
        // is prefixed with the euro sign, so "25" shows as "€25".
        final String price = "si".equalsIgnoreCase(details.attributes.getStringByName("Gratis"))
                ? activity.getString(R.string.free) : "€" + details.attributes.getStringByName("Prezzo");
        // The seller is built from the "user" object of the raw details JSON, and the content id
        // is passed along with it.
        return new FeedPriceHolder.PriceItem(price, new User(details.json.optJSONObject("user")), details.getId());
    }

    /**
     * Film card: each filled attribute as a label and its value, then the rooms with their times.
     */
    public final CharSequence buildFilmInfo(TextPresenter textPresenter, FilmInfo filmInfo)
    {
        // Label and value pairs, in display order.
        final String[][] rows = {
                {"Regia", filmInfo.getDirection()}, {"Cast", filmInfo.getCast()},
                {"Sceneggiatura", filmInfo.getScreenplay()}, {"Genere", filmInfo.getMovieGenre()},
                {"Durata", filmInfo.getDuration()}, {"Anno", filmInfo.getYear()},
                {"Paese", filmInfo.getCountry()}, {"Data di uscita", filmInfo.getDate()}};
        CharSequence text = "";
        for (String[] row : rows)
        {
            // Empty values are skipped, so a film with only a year yields one line; each kept line
            // passes the label and the label joined to the value, such as "Anno" and "Anno1999",
            // followed by one separator.
            if (!row[1].isEmpty())
                text = TextUtils.concat(text, textPresenter.parseDetail(row[0], row[0] + row[1]), textPresenter.sep(1));
        }
        // Rooms are not filtered: each adds its name and its name joined to its timetables,
        // followed by a separator.
        for (FilmInfo.CinemaRoom room : filmInfo.getRooms())
            text = TextUtils.concat(text, textPresenter.parseDetail(room.getName(), room.getName() + room.getTimetables()), textPresenter.sep(1));
        // Ends with a separator when any line was added; with nothing filled in and no rooms it is
        // the empty string.
        return text;
    }

    /**
     * One row of the list. Each kind is parcelable on its own, so the whole list can travel in a
     * fragment's arguments.
     */
    public abstract static class ScrollItem implements Parcelable
    {
    }

    /**
     * The rows plus the first and last index of the body, between which the ads go.
     */
    public static class ScrollItems extends ArrayList<ScrollItem> implements Parcelable
    {
        /**
         * Index of the last head row, set before the body rows are added.
         */
        public int bodyStartsIndex;
        /**
         * Index of the last body row; addAd moves it.
         */
        public int bodyEndsIndex;

        public ScrollItems()
        {
        }

        /**
         * Reads in the exact order writeToParcel writes: start index, end index, row count, then
         * each row; changing one side alone breaks restoring.
         */
        public ScrollItems(Parcel parcel)
        {
            bodyStartsIndex = parcel.readInt();
            bodyEndsIndex = parcel.readInt();
            final int size = parcel.readInt();
            // Each row is read with ScrollItem's class loader, so every row kind must be a
            // Parcelable that loader can reach.
            for (int i = 0; i < size; i++)
                add(parcel.readParcelable(ScrollItem.class.getClassLoader()));
        }

        public int getBodyStartsIndex()
        {
            return bodyStartsIndex;
        }

        public int getBodyEndsIndex()
        {
            return bodyEndsIndex;
        }

        /**
         * Inserts the ad at index; the body end moves down by the inserted row.
         */
        public void addAd(int index, AdResponse ad)
        {
            // Shifts later rows down by one while the start index stays put, so the end update
            // holds only for an index inside the body range; with the body ending at 10 and an ad
            // at 6, the end becomes 11.
            add(index, new AdvHolder.AdvItem(ad));
            bodyEndsIndex++;
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            // Write order must match the parcel constructor.
            dest.writeInt(bodyStartsIndex);
            dest.writeInt(bodyEndsIndex);
            dest.writeInt(size());
            // writeParcelable stores each row's class name, so every kind is rebuilt by its own
            // creator.
            for (ScrollItem item : this)
                dest.writeParcelable(item, flags);
        }

        public static final Creator<ScrollItems> CREATOR = new Creator<ScrollItems>()
        {
            @Override public ScrollItems createFromParcel(Parcel in) {return new ScrollItems(in);}
            @Override public ScrollItems[] newArray(int size) {return new ScrollItems[size];}
        };
    }
}
