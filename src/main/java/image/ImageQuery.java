package image;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the media store row of an image's thumbnail.
 */
public interface ImageQuery {
    Cursor query(Uri uri);
}
