package it.qualebex.qualebex.core.models.content.body;

import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;

import org.jsoup.nodes.Element;

/**
 * An img of the body, shown on its own page: its source and its alt text as title.
 */
public class Image extends BodyItem {
    public final ContentImage source;
    public final String title;

    public Image(String baseUrl, Element img) {
        super(baseUrl);
        this.source = new ContentImage(img.attr("src"));
        this.title = img.attr("alt");
    }

    public ContentImage getSource() {
        return this.source;
    }

    public String getTitle() {
        return this.title;
    }
}
