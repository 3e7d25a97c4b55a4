/*
 * Turns an embed element from article markup into HTML for a web view, plus a numeric type.
 * isWebContent picks the elements that qualify. The constructor may rewrite the element's width
 * and src before serializing it. Type 13 is the default, 14 marks Vimeo, YouTube and Mediaset
 * players, 15 marks Spotify, and 12 marks tweets and Instagram posts, which also get their
 * platform script appended.
 */
package it.qualebex.qualebex.core.models.content.body;

import org.jsoup.nodes.Element;

public class WebContent extends BodyItem {
    public String html;
    public int type;

    /**
     * Accepts an iframe, a flourish chart div, a blockquote with class twitter-tweet or
     * instagram-media, or any element with class twitter-timeline. className() is compared as the
     * whole class string, so extra or reordered classes do not match.
     */
    public static boolean isWebContent(Element element) {
        String tag = element.tagName();
        return (tag.equals("iframe") || (tag.equals("div") && element.className().equals("flourish-embed flourish-chart")) || ((tag.equals("blockquote") && element.className().equals("twitter-tweet")) || ((tag.equals("blockquote") && element.className().equals("instagram-media")) || element.className().equals("twitter-timeline"))));
    }

    public WebContent(String id, Element element) {
        super(id);
        // 13 stays for embeds that no branch below reclassifies, including timelines and
        // non-tweet, non-Instagram blockquotes.
        this.type = 13;
        String tag = element.tagName();
        if (tag.equals("iframe") || (tag.equals("div") && element.className().equals("flourish-embed flourish-chart"))) {
            // The width is forced to 100% so the embed fills the view's width.
            element.removeAttr("width");
            element.attr("width", "100%");
            String src = element.attr("src");
            // jsoup returns "" for a missing src. An empty src matches no prefix and keeps type
            // 13.
            if (src == null || !(src.startsWith("https://player.vimeo.com/video/") || src.startsWith("https://www.youtube.com/embed/"))) {
                if (src != null) {
                    if (src.startsWith("https://www.video.mediaset.it/")) {
                        this.type = 14;
                        // Strips "autoplay/playrelated" from the player address. This happens
                        // before serializing, so the edited src ends up in html.
                        element.attr("src", src.replace("autoplay/playrelated", ""));
                    }
                }
                if (src != null) {
                    if (src.startsWith("https://open.spotify.com/embed/")) {
                        this.type = 15;
                    }
                }
            } else {
                this.type = 14;
            }
            // Serialized after the attribute edits, so html reflects the forced width and any
            // rewritten src.
            this.html = element + "";
        } else if (tag.equals("blockquote")) {
            String className = element.className();
            this.html = element + "";
            // A blockquote with class twitter-timeline also lands in this branch. It keeps its
            // bare markup and type 13 and does not get the timeline script below.
            if (!className.equals("twitter-tweet")) {
                if (className.equals("instagram-media")) {
                    this.html = this.html + "<script async defer src=\"https://platform.instagram.com/en_US/embeds.js\"></script>";
                    this.type = 12;
                    return;
                }
                return;
            }
            this.html = this.html + "<script async src=\"//platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
            this.type = 12;
        } else if (element.className().equals("twitter-timeline")) {
            this.html = element + "<script>!function(d,s,id){var js,fjs=d.getElementsByTagName(s)[0],p=/^http:/.test(d.location)?'http':'https';if(!d.getElementById(id)){js=d.createElement(s);js.id=id;js.src=p+\"://platform.twitter.com/widgets.js\";fjs.parentNode.insertBefore(js,fjs);}}(document,\"script\",\"twitter-wjs\");</script>";
        }
    }

    public String getHtml() {
        return this.html;
    }

    public int getType() {
        return this.type;
    }
}
