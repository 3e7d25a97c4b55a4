/*
 * Reads an element of class gallery into a titled set of images and hands them on as a
 * ContentGallery for display.
 */
package it.qualebex.qualebex.core.models.content.body;

import it.qualebex.qualebex.core.models.content.multimedia.ContentGallery;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;

import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * An element of class "gallery" in the body: the images it holds and its title attribute.
 */
public class Gallery extends BodyItem {
    public final String title;
    public final ArrayList<ContentImage> images = new ArrayList<>();

    public static boolean isGallery(Element element) {
        // Needs at least one img at any depth, so a gallery that passes holds at least one image,
        // since the constructor collects img at every depth too.
        return element.hasClass("gallery") && !element.getElementsByTag("img").isEmpty();
    }

    public Gallery(String baseUrl, Element element) {
        super(baseUrl);
        // A missing title attribute gives an empty string, not null.
        this.title = element.attr("title");
        for (Element img : element.getElementsByTag("img")) {
            this.images.add(new ContentImage(img.attr("src")));
        }
    }

    public ContentGallery toContentGallery() {
        // Passes this same list, not a copy, so a change on either side shows in both.
        return new ContentGallery(this.title, this.images);
    }
}
