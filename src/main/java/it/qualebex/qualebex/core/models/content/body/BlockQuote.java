package it.qualebex.qualebex.core.models.content.body;

import org.jsoup.nodes.Element;

/**
 * A quotation of the body (a blockquote that is not an embedded post).
 */
public class BlockQuote extends BodyItem {
    public final String html;

    public static boolean isBlockQuote(Element element) {
        return element.tagName().equals("blockquote") && !element.text().isEmpty();
    }

    public BlockQuote(String baseUrl, Element element) {
        super(baseUrl);
        this.html = element.html();
    }

    public String getHtml() {
        return this.html;
    }
}
