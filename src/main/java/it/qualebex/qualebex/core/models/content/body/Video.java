/*
 * Turns a body video element into an item holding its source URL as a ContentVideo and its title
 * attribute.
 */
package it.qualebex.qualebex.core.models.content.body;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

import org.jsoup.nodes.Element;

/**
 * A video tag of the body: its src (or its first source's src) and its title attribute.
 */
public class Video extends BodyItem {
    public final ContentVideo videoUrl;
    public final String title;

    public static boolean isVideo(Element element) {
        return element.tagName().equals("video") && !source(element).isEmpty();
    }

    public static String source(Element element) {
        Element source = element.selectFirst("source[src]");
        // The video's own src wins, even when empty; otherwise the first source descendant with
        // src is used, so <video><source src="a.mp4"></video> gives "a.mp4". With neither, the
        // empty result makes isVideo fail.
        return element.hasAttr("src") ? element.attr("src") : source != null ? source.attr("src") : "";
    }

    public Video(String baseUrl, Element element) {
        super(baseUrl);
        this.videoUrl = new ContentVideo(source(element));
        this.title = element.attr("title");
    }

    public ContentVideo getVideoUrl() {
        return this.videoUrl;
    }

    public String getTitle() {
        return this.title;
    }
}
