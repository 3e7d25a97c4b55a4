package it.qualebex.qualebex.core.models.content.body;

import android.text.TextUtils;

import org.jsoup.nodes.Element;

public class Paragraph extends BodyItem {
    public final String html;

    /**
     * True for a p or div that has visible text and whose markup is graphic per
     * TextUtils.isGraphic. The markup is checked after "<br> &nbsp;" has been turned into
     * newlines.
     */
    public static boolean isParagraph(Element element) {
        String tag = element.tagName();
        String html = element.html();
        html = html.replaceAll("<br> &nbsp;", "\n");
        return (tag.equals("p") || tag.equals("div")) && !element.text().isEmpty() && TextUtils.isGraphic(html);
    }

    public Paragraph(String id, Element element) {
        super(id);
        // Removing these tags changes the passed element itself, not a copy.
        element.getElementsByTag("style").remove();
        element.getElementsByTag("img").remove();
        String html = element.html();
        this.html = html.replaceAll("<br> &nbsp;", "\n");
    }

    public Paragraph(String id, String html) {
        super(id);
        this.html = html;
    }

    public String getHtml() {
        return this.html;
    }
}
