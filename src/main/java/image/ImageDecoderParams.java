/*
 * Holds four collaborators used together for image decoding: the header parsers, an ImageQuery, an
 * ArrayPool and a ContentResolver. All of them are set once in the constructor.
 */
package image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.util.List;

public final class ImageDecoderParams
{
	public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> imageHeaderParsers;
    public final ArrayPool arrayPool;
    public final ImageQuery parsers;
    
    public ImageDecoderParams(List<ImageHeaderParser> imageHeaderParsers, ImageQuery parsers, ArrayPool arrayPool, ContentResolver contentResolver)
	{
        super();
        this.parsers = parsers;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.imageHeaderParsers = imageHeaderParsers;
    }

	/**
	 * Runs once, when the class is first initialized, and constructs an ImageFileService without
	 * keeping a reference to it.
	 */
	static 
	{
        new ImageFileService();
    }
}
