package it.qualebex.qualebex.dataModels;

import org.json.JSONObject;

/**
 * A kind of user content that can be published ("name" sent back as type, "title", "image").
 */
public class ContentTypeCategoryModel {
    public final String name;
    public final String title;
    public final String image;

    public ContentTypeCategoryModel(JSONObject json) {
        this.name = json.optString("name");
        this.title = json.optString("title");
        this.image = json.optString("image");
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImage() {
        return this.image;
    }
}
