package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the phone's camera and gallery apps and its media store, which the Robolectric device
 * lacks: the camera answers a picture request (IMAGE_CAPTURE) with a new picture written where it was
 * asked to, the gallery answers a pick (PICK, GET_CONTENT of images) with a new picture of its own,
 * shared as the media store shares it (content://media/external/images/media/N: its file, type and
 * bytes). The pictures are drawn here, a plain scene numbered in order.
 */
public final class CameraHost extends ContentProvider {

    static int pictures;

    /** Makes the media store answer for the gallery's pictures on this device. */
    public static void install() {
        Robolectric.setupContentProvider(CameraHost.class, MediaStore.AUTHORITY);
    }

    /** The camera's or the gallery's answer to a picture request, or null for any other intent. */
    public static Intent answer(Context context, Intent request) throws IOException {
        String type = request.getType();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null)
                return new Intent().putExtra("data", picture(160, 120));
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                picture(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            System.out.println("camera: took picture " + pictures + " into " + output);
            return new Intent();
        }
        if ((Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction()))
                && (type == null || type.startsWith("image/"))) {
            Bitmap picture = picture(640, 480);
            // the media store's numbers, as on a phone that has taken pictures for a while
            long id = 1000000000L + pictures;
            File file = file(id);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            System.out.println("gallery: picked picture " + pictures + " (" + uri + ")");
            return new Intent().setData(uri);
        }
        return null;
    }

    /** A new picture: sky, a meadow and a sun, with its number. */
    static Bitmap picture(int width, int height) {
        pictures++;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.rgb(110, 170, 230));
        paint.setColor(Color.rgb(70, 150, 60));
        canvas.drawRect(0, height * 0.6f, width, height, paint);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(width * 0.75f, height * 0.25f, height * 0.12f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height * 0.15f);
        canvas.drawText("Foto " + pictures, width * 0.06f, height * 0.85f, paint);
        return bitmap;
    }

    /** Where the gallery keeps its Nth picture. */
    static File file(long id) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_" + id + ".jpg");
    }

    /** The gallery picture a media-store address names (…/images/media/N), or null. */
    static File file(Uri uri) {
        String id = uri.getLastPathSegment();
        return uri.getPathSegments().contains("media") && id != null && id.matches("\\d+") && file(Long.parseLong(id)).exists()
                ? file(Long.parseLong(id)) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = file(uri);
        if (file != null) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                switch (columns[i]) {
                    case MediaStore.Images.Media._ID: row[i] = uri.getLastPathSegment(); break;
                    case MediaStore.Images.Media.DATA: row[i] = file.getAbsolutePath(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = file.getName(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/jpeg"; break;
                    case MediaStore.Images.Media.SIZE: row[i] = file.length(); break;
                    default: row[i] = null;
                }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return file(uri) != null ? "image/jpeg" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (file == null)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
