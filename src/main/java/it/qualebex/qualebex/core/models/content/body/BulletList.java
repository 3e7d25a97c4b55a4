/*
 * Turns a ul or ol body element into a list block: whether it is numbered and the inner HTML of
 * each direct li child, in order.
 */
package it.qualebex.qualebex.core.models.content.body;

import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * A ul (bulleted) or ol (numbered) list; each row keeps the HTML of one li.
 */
public class BulletList extends BodyItem {
    public final ArrayList<String> rows = new ArrayList<>();
    public final boolean isNumbered;

    public static boolean isBulletList(Element element) {
        // Looks for li at any depth, while the constructor keeps only direct li children; li
        // nested deeper stay inside their parent row's HTML.
        return (element.tagName().equals("ul") || element.tagName().equals("ol")) && !element.getElementsByTag("li").isEmpty();
    }

    public BulletList(String baseUrl, Element element) {
        super(baseUrl);
        this.isNumbered = element.tagName().equals("ol");
        for (Element row : element.children()) {
            if (row.tagName().equals("li")) {
                this.rows.add(row.html());
            }
        }
    }

    public ArrayList<String> getRows() {
        return this.rows;
    }
}
