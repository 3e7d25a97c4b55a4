package it.qualebex.qualebex.core.models.content.body;

import org.jsoup.nodes.Element;

/**
 * An h1..h6 title inside the body. Its priority is the heading level; class "evidence" marks a
 * highlighted ("in evidenza") heading.
 */
public class Heading extends BodyItem {
    public final String html;
    public final int priority;
    public final boolean evidence;

    public static boolean isHeading(Element element) {
        return element.tagName().matches("h[1-6]") && !element.text().isEmpty();
    }

    public Heading(String baseUrl, Element element) {
        super(baseUrl);
        this.html = element.html();
        this.priority = element.tagName().charAt(1) - '0';
        this.evidence = element.hasClass("evidence");
    }

    public String getHtml() {
        return this.html;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEvidence() {
        return this.evidence;
    }
}
