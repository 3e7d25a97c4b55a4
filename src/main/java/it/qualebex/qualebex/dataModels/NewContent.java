package it.qualebex.qualebex.dataModels;

import android.graphics.drawable.Drawable;

/**
 * One row of a publish form: how it is shown (contentType), which request field it fills
 * (contentId), its title, hint and icon, the value entered and the error to show ("" when none).
 */
public class NewContent {
    public final ContentType contentType;
    public final ContentId contentId;
    public final String title;
    public String description;
    public final Drawable icon;
    public String value = "";
    public String error = "";

    /**
     * Row kinds of the form adapters.
     */
    public enum ContentType {
        INPUT,
        DESCRIPTION,
        DIV,
        MEDIA,
        POP_UP,
        DROP_MENU,
        POSITION,
        GPS,
        CALENDAR,
        SWITCH,
        ACTION
    }

    /**
     * The upload fields a row fills.
     */
    public enum ContentId {
        TITLE,
        DESCRIPTION,
        TYPE,
        TAGS,
        DATE,
        HOURS,
        PRICE,
        WEBSITE,
        ADDRESS
    }

    public NewContent(ContentType contentType, ContentId contentId, String title, String description, Drawable icon) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    public ContentId getContentId() {
        return this.contentId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
