/*
 * Turns image or video URIs picked by the user into local file paths and delivers them together to
 * an OnResolveEnds listener. resolvePath first reads the MediaStore DATA column. When that column
 * is null, the content is copied into the app cache, as a byte-for-byte .mp4 for video or a
 * re-encoded JPEG for images. Videos are kept only if their extension maps to an mp4 MIME type;
 * images keep jpg, jpeg, png or gif, and any other image goes through ImageLoader.convert. Each
 * URI becomes a task of AsyncTaskRunner, whose onPostExecute hands the list of results to the
 * listener.
 */
package it.qualebex.qualebex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class UriResolver extends AsyncTaskRunner<String>
{
    public interface OnResolveEnds
    {
        void onResolve(List<String> paths);
    }

    /**
     * Pairs a URI with a video flag. The flag picks both the temporary copy method and the
     * accepted formats.
     */
    public static class UriContent
    {
        public final boolean isVideo;
        public final Uri uri;

        public UriContent(boolean isVideo, Uri uri)
        {
            this.isVideo = isVideo;
            this.uri = uri;
        }
    }

    public final Context context;
    public final OnResolveEnds resolveListener;

    public UriResolver(Context context, OnResolveEnds resolveListener)
    {
        this.context = context;
        this.resolveListener = resolveListener;
    }

    /**
     * Returns null when the query yields no cursor, no row or no DATA column, when the temporary
     * copy fails, or on IllegalArgumentException. It returns "FILE_NOT_SUPPORTED" for a non-mp4
     * video, otherwise a file path.
     */
    public final @Nullable String resolvePath(UriContent content)
    {
        Context context = this.context;

        try
        {
            String COL_DATA = MediaStore.MediaColumns.DATA;
            String[] PATH = {COL_DATA};
            Cursor cursor = context.getContentResolver().query(content.uri, PATH, null, null, null);

            if(cursor == null)
                return null;

            if(!cursor.moveToFirst())
            {
                cursor.close();
                return null;
            }

            // getColumnIndex returns -1 when the provider does not expose DATA.
            int column = cursor.getColumnIndex(PATH[0]);

            if(column < 0)
            {
                cursor.close();
                return null;
            }

            String path = cursor.getString(column);
            boolean isVideo = content.isVideo;

            // Se DATA è null, i contenuti vengono copiati in un file temporaneo nella cache interna
            if(path == null)
                path = isVideo ? copyToTempMp4(content.uri) : convertToTempJpeg(content.uri);

            // The cursor is closed only after the fallback copy, so the copy runs while the cursor
            // is still open.
            cursor.close();

            if(path == null)
                return null;

            else if(isVideo)
            {
                // The extension is the text after the last dot. dot > 0 gives null for names with
                // no dot or a single leading dot. Example: "/sdcard/DCIM/v.mp4" gives "mp4", which
                // maps to "video/mp4", so the path is returned.
                int dot = path.lastIndexOf('.');
                String extension = dot > 0 ? path.substring(dot + 1) : null;
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = extension != null && mime.hasMimeType(extension) ? mime.getMimeTypeFromExtension(extension) : null;

                if(type != null && (type.endsWith("mp4")))
                    return path;

                return "FILE_NOT_SUPPORTED";
            }

            else
            {
                int dot = path.lastIndexOf('.');
                String extension = dot > 0 ? path.substring(dot + 1) : null;
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = extension != null && mime.hasMimeType(extension) ? mime.getMimeTypeFromExtension(extension) : null;

                // An image such as a .webp file fails this test and falls through to
                // ImageLoader.convert below.
                if(type != null && (type.endsWith("jpg") || type.endsWith("jpeg") || type.endsWith("png") || type.endsWith("gif")))
                    return path;
            }

            // Le immagini in formati non gestiti vengono convertite
            return ImageLoader.convert(context, Uri.parse(path));
        }

        catch(IllegalArgumentException e) {
            return null;
        }
    }

    public void addUri(UriContent content)
    {
        // Queues a task that calls resolvePath. Its return value becomes one entry of the list
        // passed to onPostExecute.
        addTask(() -> resolvePath(content));
    }

    /**
     * Each URI is first resolved on the calling thread, and only those giving non-null are queued.
     * A queued URI is then resolved a second time in its task, and when DATA is null each pass
     * makes its own temporary copy.
     */
    public void addUri(UriContent... uri)
    {
        for(UriContent content : uri)
            if(resolvePath(content) != null)
                addUri(content);
    }

    @Override
    public void onPostExecute(List<String> path)
    {
        // Forwards the collected results unchanged to the listener given to the constructor.
        resolveListener.onResolve(path);
    }

    // Decodes the image and stores it as a temporary JPEG in the cache
    public final String convertToTempJpeg(Uri uri) {
        Context context = this.context;

        // URIs with no authority are rejected before any stream is opened.
        if (uri.getAuthority() == null)
            return null;

        InputStream stream = null;
        String path = null;

        try {
            stream = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it can't decode. Null is then returned before
            // any temporary file is created.
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            if (bmp == null)
                return null;
            // The random UUID in the prefix keeps names from clashing between calls. getCacheDir
            // keeps the files in app-private cache storage.
            File temp = File.createTempFile("temp_" + UUID.randomUUID().toString(), ".jpg", context.getCacheDir());
            OutputStream file = new FileOutputStream(temp);

            // Quality 100 keeps JPEG loss as low as it goes. Any exception from here on leaves
            // path null, so the caller receives null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, file);
            file.flush();
            file.close();
            path = temp.getAbsolutePath();
        }

        catch (Exception ignored) { }

        finally {
            if (stream != null)
                try { stream.close(); } catch (IOException ignored) { }
        }

        return path;
    }

    /**
     * Copies the stream unchanged into a temporary .mp4 in 20 KB chunks without checking the
     * format. It returns null if opening, creating or copying throws.
     */
    public final String copyToTempMp4(Uri uri) {
        Context context = this.context;
        InputStream stream = null;
        String path = null;

        try {
            stream = context.getContentResolver().openInputStream(uri);
            File temp = File.createTempFile("temp_" + UUID.randomUUID().toString(), ".mp4", context.getCacheDir());
            OutputStream outputStream = new FileOutputStream(temp);

            try {
                byte[] buffer = new byte[20 * 1024];
                int read;

                while ((read = stream.read(buffer)) != -1)
                    outputStream.write(buffer, 0, read);

                outputStream.flush();
                // path is set only after the whole stream is copied and flushed, so a copy that
                // stops part-way returns null.
                path = temp.getAbsolutePath();
            }

            finally {
                // The inner finally closes the output file even when a read or write throws.
                outputStream.close();
            }
        }

        catch (Exception ignored) { }

        finally {
            if (stream != null)
                try { stream.close(); } catch (IOException ignored) { }
        }

        return path;
    }
}
