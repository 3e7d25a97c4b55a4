package it.qualebex.qualebex.core.models.content;

import it.qualebex.qualebex.core.models.content.body.BlockQuote;
import it.qualebex.qualebex.core.models.content.body.BodyItem;
import it.qualebex.qualebex.core.models.content.body.BulletList;
import it.qualebex.qualebex.core.models.content.body.Gallery;
import it.qualebex.qualebex.core.models.content.body.Heading;
import it.qualebex.qualebex.core.models.content.body.Image;
import it.qualebex.qualebex.core.models.content.body.Paragraph;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.body.WebContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * A whole content as item/show returns it: its details plus the "body" HTML split into text items
 * (paragraphs, headings, quotes, lists, embeds) and multimedia items (images, videos, galleries),
 * each list in body order.
 */
public class ContentBody {
    public final ContentDetails details;
    public final ArrayList<BodyItem> items = new ArrayList<>();
    public final ArrayList<BodyItem> multimediaItems = new ArrayList<>();

    public ContentBody(String baseUrl, JSONObject json) throws JSONException {
        this.details = new ContentDetails(baseUrl, json);
        for (Element element : Jsoup.parseBodyFragment(json.optString("body")).body().children()) {
            // Embeds come first, so a tweet or Instagram blockquote is not taken for a quote.
            if (WebContent.isWebContent(element)) {
                this.items.add(new WebContent(baseUrl, element));
            } else if (Gallery.isGallery(element)) {
                this.multimediaItems.add(new Gallery(baseUrl, element));
            } else if (Video.isVideo(element)) {
                this.multimediaItems.add(new Video(baseUrl, element));
            } else if (Heading.isHeading(element)) {
                this.items.add(new Heading(baseUrl, element));
            } else if (BlockQuote.isBlockQuote(element)) {
                this.items.add(new BlockQuote(baseUrl, element));
            } else if (BulletList.isBulletList(element)) {
                this.items.add(new BulletList(baseUrl, element));
            } else {
                // Images are taken before Paragraph removes them from the element.
                for (Element img : element.select("img[src]")) {
                    this.multimediaItems.add(new Image(baseUrl, img));
                }
                if (Paragraph.isParagraph(element)) {
                    this.items.add(new Paragraph(baseUrl, element));
                }
            }
        }
    }

    public ContentDetails getDetails() {
        return this.details;
    }

    public ArrayList<BodyItem> getItems() {
        return this.items;
    }

    public ArrayList<BodyItem> getMultimediaItems() {
        return this.multimediaItems;
    }

    /**
     * A new list on each call, so the caller may remove from it.
     */
    public List<WebContent> getWebContents() {
        ArrayList<WebContent> webContents = new ArrayList<>();
        for (BodyItem item : this.items) {
            if (item instanceof WebContent) {
                webContents.add((WebContent) item);
            }
        }
        return webContents;
    }
}
