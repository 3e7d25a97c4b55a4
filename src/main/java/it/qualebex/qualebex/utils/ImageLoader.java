/*
 * Static helpers that decode, rotate, recolor, compress and load images into ImageViews, mostly
 * through Glide. compress and convert share one path: decode a downsampled bitmap, call
 * readExifAttributes to fill the static exifAttributes map, encode a JPEG file, then call
 * writeExifAttributes to copy those tags onto the new file. The map is shared state, so each read
 * must come before its write. compress also shares the static compressedFile with deleteCacheDir,
 * which removes the previous output. The mask loaders decode a mask resource, set it on the view,
 * request a bitmap sized to that mask, and show a placeholder while loading, after a clear and on
 * failure.
 */
package it.qualebex.qualebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.ProfileLoadHandler;
import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.svg.GlideApp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Returned by convert when it fails, while compress returns an empty string on failure.
     */
    public static final String FILE_NOT_SUPPORTED = "FILE_NOT_SUPPORTED";
    /**
     * Holds the temp file from the last successful compress call. compress deletes it through
     * deleteCacheDir before creating the next one, so this field tracks one compressed output at a
     * time.
     */
    public static File compressedFile;
    /**
     * Raw map from EXIF tag name to string value. It is replaced on each readExifAttributes call
     * and read by writeExifAttributes; because it is static, every caller shares the same map.
     */
    public static HashMap exifAttributes;

    // read exif values from the original file
    public static void readExifAttributes(String filePath) throws IOException {
        // An unreadable path makes the constructor throw IOException, which propagates to the
        // caller before the map is replaced.
        ExifInterface exif = new ExifInterface(filePath);

        // A new map on each call keeps tags from a previous image out of the next write.
        exifAttributes = new HashMap();

        ArrayList<String> exifAttributesList = new ArrayList();
        exifAttributesList.add(ExifInterface.TAG_APERTURE_VALUE);
        exifAttributesList.add(ExifInterface.TAG_MAX_APERTURE_VALUE);
        exifAttributesList.add(ExifInterface.TAG_DATETIME);
        exifAttributesList.add(ExifInterface.TAG_EXPOSURE_TIME);
        exifAttributesList.add(ExifInterface.TAG_FLASH);
        exifAttributesList.add(ExifInterface.TAG_FOCAL_LENGTH);
        exifAttributesList.add(ExifInterface.TAG_GPS_ALTITUDE);
        exifAttributesList.add(ExifInterface.TAG_GPS_ALTITUDE_REF);
        exifAttributesList.add(ExifInterface.TAG_GPS_DATESTAMP);
        exifAttributesList.add(ExifInterface.TAG_GPS_LATITUDE);
        exifAttributesList.add(ExifInterface.TAG_GPS_LATITUDE_REF);
        exifAttributesList.add(ExifInterface.TAG_GPS_LONGITUDE);
        exifAttributesList.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
        exifAttributesList.add(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        exifAttributesList.add(ExifInterface.TAG_GPS_TIMESTAMP);
        exifAttributesList.add(ExifInterface.TAG_ISO_SPEED);
        exifAttributesList.add(ExifInterface.TAG_MAKE);
        exifAttributesList.add(ExifInterface.TAG_MODEL);
        exifAttributesList.add(ExifInterface.TAG_ORIENTATION);
        exifAttributesList.add(ExifInterface.TAG_WHITE_BALANCE);

        // A tag missing from the source returns null and is skipped, so the map holds only present
        // tags; an image without EXIF yields an empty map.
        for (String attribute : exifAttributesList) {
            String value = exif.getAttribute(attribute);
            if (value != null) {
                exifAttributes.put(attribute, value);
            }
        }
    }

    // show image path into imageview, rotated by its exif orientation
    public static void loadPathWithMask(String imgPath, ImageViewWithMask imageView) {
        if (imgPath != null && !imgPath.isEmpty()) {
            Context context = imageView.getContext();
            // The mask is decoded on each call, and its pixel size becomes the target size of the
            // photo.
            Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder_mask_80);
            imageView.setImageMask(maskBitmap);
            int width = maskBitmap.getWidth();
            int height = maskBitmap.getHeight();

            Bitmap m = null;
            try {
                ExifInterface ei = new ExifInterface(imgPath);
                // A file without an orientation tag falls back to ORIENTATION_NORMAL, which lands
                // in the default case with angle 0; mirrored orientations also fall to 0.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int angle;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // A turn of -90 degrees is the same as 270 degrees clockwise.
                        angle = -90;
                        break;
                    default:
                        angle = 0;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                // The scale ignores aspect ratio: for example, a 400x300 image and a 100x100 mask
                // give a 100x100 bitmap that is squeezed horizontally.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                Matrix matrix = new Matrix();
                matrix.setRotate(angle);

                // Rotation is applied after scaling, so a 90 degree turn swaps the scaled width
                // and height; with a square mask the size stays the same.
                m = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
            } catch (Exception ex) {
                // Any failure is logged and leaves m null, so the view keeps whatever it showed
                // before.
                Log.e("ImageLoader", "Unable to create bitmap", ex);
            }
            if (m != null) {
                imageView.setImageBitmap(m);
            }
        }
    }

    // delete the cache folder
    public static boolean deleteCacheDir()
    {
        // Nothing has been compressed yet, and that counts as success, so compress can go on.
        if (compressedFile == null) {
            return true;
        }
        // delete all files in cache dir
        if (compressedFile.isDirectory())
        {
            File[] children = compressedFile.listFiles();
            if (children != null)
            {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteCacheDir();
                    } else {
                        child.delete();
                    }
                }
            }
        }

        // delete the dir
        return compressedFile.delete();
    }

    // get the absolute path of uri
    public static String getFilePathFromUri(Context context, Uri fileUri)
    {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, which holds the file system path of the media item.
            String[] proj = { MediaStore.Images.Media.DATA };
            // The query can return null for a URI the resolver cannot read. The next line then
            // throws NullPointerException, which compress and convert catch so they can fall back
            // to the URI's own path.
            cursor = context.getContentResolver().query(fileUri,  proj, null, null, null);
            int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result gives null instead of a path.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(dataColumnIndex);
        } finally {
            // The finally block closes the cursor on every exit, including the early null return
            // and any exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // change color to placeholder
    public static Bitmap changeColor(final Bitmap src, final int color) {
        // The copy is mutable so a Canvas can draw into it, and the caller's bitmap is left
        // unchanged.
        Bitmap srcCopy = src.copy(src.getConfig(), true);
        Canvas canvas = new Canvas(srcCopy);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // convert placeholder img to grayscale
        ColorMatrix ma = new ColorMatrix();
        // Saturation 0 removes all color and keeps only the luminance.
        ma.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        // Drawing the copy onto its own canvas rewrites its pixels in place with the gray version.
        canvas.drawBitmap(srcCopy, 0, 0, paint);

        // apply color mask to a grayscale img
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.DST_ATOP));
        canvas.drawBitmap(srcCopy, 0, 0, paint);

        return srcCopy;
    }

    // compress image file
    public static String compress(Context context, Uri imgUri)
    {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2: a
            // 4000x3000 photo decodes at about 2000x1500.
            options.inSampleSize = 3;
            options.inJustDecodeBounds = false;
            Bitmap bitmap;

            try {
                // The media store path is tried first. A null cursor raises NullPointerException,
                // and the catch retries with imgUri.getPath() for plain file URIs. EXIF is read
                // from the same file that was decoded.
                bitmap = BitmapFactory.decodeFile(getFilePathFromUri(context, imgUri), options);
                readExifAttributes(getFilePathFromUri(context, imgUri));
            } catch (NullPointerException ex) {
                bitmap = BitmapFactory.decodeFile(imgUri.getPath(), options);
                readExifAttributes(imgUri.getPath());
            }

            // Quality steps down by 5 per pass, 100, 95, … 25, for at most 16 passes. The size
            // test uses integer MB, so 4,194,303 bytes gives 3 and ends the loop. Each pass
            // replaces the last one's bytes, and the file gets the last pass's.
            int quality = 100;
            do {
                // Each pass starts with an empty stream, so out holds only the current pass's
                // bytes.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                quality -= 5;
                // the file should not be bigger than 4 MB
            } while((out.toByteArray().length / 1024) / 1024 >= 4 && quality >= 25);

            Log.d("ImageLoader", "Compress image: " + out.toByteArray().length / 1024 + "KB");

            // The earlier compressed file is deleted before a new one is made. If that delete
            // fails, nothing is written and the empty string signals failure.
            if (compressedFile != null) {
                if (!deleteCacheDir()) {
                    return "";
                }
            }

            // createTempFile needs a prefix of at least three characters, or it throws
            // IllegalArgumentException, which is caught below. A null last segment gives a
            // NullPointerException, which is also caught. A null cache dir makes Java use its
            // default temp directory.
            compressedFile = File.createTempFile(imgUri.getLastPathSegment(), ".jpg", context.getExternalCacheDir());
            FileOutputStream fos = new FileOutputStream(compressedFile.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Writes the bytes the loop already chose instead of encoding the bitmap again.
            out.writeTo(bos);
            bos.flush();
            bos.close();

            // Bitmap.compress writes no EXIF, so the saved tags, orientation included, are copied
            // onto the finished file after its stream is closed.
            writeExifAttributes(compressedFile.getPath());

            return compressedFile.getPath();
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            Log.e("ImageLoader", "Unable to compress image file", e);
        }
        return "";
    }

    // convert image file to a jpeg file
    public static String convert(Context context, Uri imgUri)
    {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Uses the same power-of-two downsampling as compress.
            options.inSampleSize = 3;
            options.inJustDecodeBounds = false;
            Bitmap bitmap;

            try {
                bitmap = BitmapFactory.decodeFile(getFilePathFromUri(context, imgUri), options);
                readExifAttributes(getFilePathFromUri(context, imgUri));
            } catch (NullPointerException ex) {
                bitmap = BitmapFactory.decodeFile(imgUri.getPath(), options);
                readExifAttributes(imgUri.getPath());
            }
            // This quality-100 encode into out only feeds the size log. The file below gets a
            // second encode of the same bitmap, with no size loop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            Log.d("ImageLoader", "Compress image: " + out.toByteArray().length / 1024 + "KB");

            // This local shadows the static field, so deleteCacheDir never removes this file. The
            // name is the text before the first dot, or the whole name without one, plus ".jpg",
            // e.g. "a.b.png" becomes "a.jpg". The same source name overwrites the earlier output.
            File compressedFile = new File(
                    context.getExternalCacheDir(),
                    imgUri.getLastPathSegment().split("\\.", -1)[0] + ".jpg"
            );
            FileOutputStream fos = new FileOutputStream(compressedFile.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            writeExifAttributes(compressedFile.getPath());

            return compressedFile.getPath();
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            Log.e("ImageLoader", "Unable to compress image file", e);
        }
        // Failure is signalled with FILE_NOT_SUPPORTED, not with an empty string as in compress.
        return FILE_NOT_SUPPORTED;
    }

    // write exif values to the jpeg file
    public static void writeExifAttributes(String filePath) throws IOException {
        // Reads the static map, so readExifAttributes must have run first; an empty map writes
        // nothing.
        ExifInterface exif = new ExifInterface(filePath);
        for (Object obj : exifAttributes.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            exif.setAttribute((String) entry.getKey(), (String) entry.getValue());
            // saveAttributes runs inside the loop, so the file is rewritten once per tag: five
            // tags give five rewrites.
            exif.saveAttributes();
        }
    }

    public static Bitmap getPlaceHolderMaskImage(Context context, int placeHolderImage, int width, int height) {
        Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), placeHolderImage);
        // Scales the placeholder to exactly width by height, which is the mask size in every
        // caller in this class.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(placeholder, width, height, true);

        Matrix matrix = new Matrix();
        // With a rotation of 0, createBitmap returns a bitmap of the same size and content as the
        // scaled one.
        matrix.setRotate(0);

        return Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
    }

    /**
     * Same as the three-argument load, with no listener.
     */
    public static void load(@Nullable ContentImage image, ImageView view) {
        load(image, view, null);
    }

    public static void load(ContentImage image, ImageView view, @Nullable ImageLoadListener listener) {
        // A null image is reported only through the listener; without one, the call does nothing
        // and the view is unchanged.
        if (image == null) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            MeasureView.measureIfNeeded(view, new ProfileLoadHandler(image, view, listener));
        }
    }

    /**
     * DATA caches the fetched source bytes on disk, and the memory cache stays enabled.
     */
    public static void load(String image, ImageView view) {
        Glide.with(view.getContext())
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)
                .into(view);
    }

    public static void load(String image, final ImageView view, final DiskCacheStrategy diskCacheStrategy) {
        Glide.with(view.getContext())
                .load(image)
                .diskCacheStrategy(diskCacheStrategy)
                .skipMemoryCache(false)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure, the default_user drawable is set but the view is made
                        // INVISIBLE, so it keeps its layout space and shows nothing.
                        view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.default_user));
                        view.setVisibility(View.INVISIBLE);
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to the target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        view.setVisibility(View.VISIBLE);
                        // Returning false lets Glide place the drawable into the view as usual.
                        return false;
                    }
                }).into(view);
    }

    @SuppressLint("CheckResult")
    public static void load(String image, final ImageView view, @Nullable final ImageLoadListener listener) {
        // Using the application context ties the request to the app's lifetime rather than to the
        // view's activity or fragment.
        RequestBuilder<Drawable> builder = Glide.with(view.getContext().getApplicationContext())
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        if (listener != null) {
            // The builder returned by listener is discarded and this builder is used below; the
            // SuppressLint annotation silences the lint check for that.
            builder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onError();
                    // Both callbacks return false, so Glide still updates the view after the
                    // listener is told.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess();
                    return false;
                }
            });
        }
        builder.into(view);
    }

    public static void load(String image, final ImageView view, final PictureLoadedListener listener) {
        Glide.with(view.getContext())
            .asBitmap()
            .load(image)
            .thumbnail(0.1f)
            .into(new BitmapImageViewTarget(view) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    // The super call puts the bitmap into the view before its size is reported.
                    super.onResourceReady(resource, transition);
                    int height = resource.getHeight();
                    int width = resource.getWidth();
                    // Height comes first, as onLoaded declares.
                    listener.onLoaded(height, width);
                }
            });
    }

    /**
     * Gives success or failure callbacks for the loaders that accept one.
     */
    public interface ImageLoadListener {
        void onSuccess();
        void onError();
    }

    /**
     * Gets the pixel height and width of each bitmap delivered by the thumbnail loader.
     */
    public interface PictureLoadedListener {
        void onLoaded(int height, int width);
    }

    public static void loadSvg(String image, int placeHolderColor, final ImageView imageView) {
        // Loads the image as a PictureDrawable through the GlideApp entry point, with the
        // application context.
        GlideApp.with(imageView.getContext().getApplicationContext())
                .as(PictureDrawable.class)
                .load(image)
                .listener((RequestListener<PictureDrawable>) new RequestListener<PictureDrawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                        ((ImageView)((ImageViewTarget) target).getView()).setLayerType(View.LAYER_TYPE_NONE, null);
                        return false;
                    }

                    @Override public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        ImageView view = ((ImageViewTarget<PictureDrawable>) target).getView();
                        // A layer is needed for setLayerPaint to take effect; the software type is
                        // the one PictureDrawable drawing commonly needs.
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                        // Paint a color filter of interest
                        Paint paint = new Paint();
                        // SRC_ATOP paints placeHolderColor only where the drawing has coverage, so
                        // the picture's shape keeps its alpha and every visible pixel takes that
                        // one color.
                        paint.setColorFilter(new PorterDuffColorFilter(placeHolderColor, PorterDuff.Mode.SRC_ATOP));
                        view.setLayerPaint(paint);
                        return false;
                    }
                })
                .into(imageView);
    }

    public static String loadUrlToFileWithMask(String imgUrl, int maskResId, int placeHolderResId, ImageViewWithMask view) {
        File filesDir = view.getContext().getFilesDir();
        // The name is fixed, so each call targets the same image.jpg in the app's files dir and
        // overwrites the earlier one.
        File file = new File(filesDir, "image.jpg");

        Bitmap maskBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), maskResId);
        view.setImageMask(maskBitmap);
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();

        // The placeholder, scaled to the mask, is shown until Glide delivers a result.
        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, width, height));
        Glide.with(view.getContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .load(imgUrl)
                .into(new CustomTarget<Bitmap>(maskBitmap.getWidth(), maskBitmap.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                        try {
                            // The file is written only when the load succeeds, and this happens
                            // after the method has already returned.
                            OutputStream outputStream = new FileOutputStream(file);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } catch (Exception ex) {
                            Log.e("ImageLoader", "Unable to create image file", ex);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Showing the placeholder on clear stops the view from holding a bitmap
                        // that Glide may reuse.
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }
                });
        // The path is returned right away, before the load finishes, so the file may not exist yet
        // or may still hold an earlier image.
        return file.getPath();
    }

    public static void loadUrlWithFilterMask(String imgUrl, int maskResId, int placeHolderResId, ImageViewWithMask view, int color) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), maskResId);
        view.setImageMask(maskBitmap);

        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));

        Glide.with(view.getContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .load(imgUrl)
                .into(new CustomTarget<Bitmap>(maskBitmap.getWidth(), maskBitmap.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // color is a color resource id resolved through ContextCompat, and each
                        // loaded bitmap is recolored by changeColor before display.
                        view.setImageBitmap(changeColor(resource, ContextCompat.getColor(view.getContext(), color)));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }
                });
    }

    /**
     * No placeholder is shown, and the listener may be null; each callback checks it.
     */
    public static void loadUrlWithFilterMask(
            String imgFileUrl,
            int maskResId,
            final ImageViewWithMask view,
            final int color,
            final ImageLoadListener imageLoadListener) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), maskResId);
        view.setImageMask(maskBitmap);

        Glide.with(view.getContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .load(imgFileUrl)
                .into(new CustomTarget<Bitmap>(maskBitmap.getWidth(), maskBitmap.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageLoadListener != null) {
                            // The listener is told of success before the tinted bitmap is set on
                            // the view.
                            imageLoadListener.onSuccess();
                        }
                        view.setImageBitmap(changeColor(resource, ContextCompat.getColor(view.getContext(), color)));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (imageLoadListener != null) {
                            // A cleared request is reported as an error, just like a failed one.
                            imageLoadListener.onError();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onError();
                        }
                    }
                });
    }

    public static void loadUrlWithMask(String imgUrl, int maskResId, int placeHolderResId, ImageViewWithMask view) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), maskResId);
        view.setImageMask(maskBitmap);

        // The placeholder scaled to the mask stays visible until the load resolves.
        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));

        Glide.with(view.getContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .load(imgUrl)
                .into(new CustomTarget<Bitmap>(maskBitmap.getWidth(), maskBitmap.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap is shown untinted, already fit to the mask size by the
                            // CustomTarget.
                            view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setImageBitmap(getPlaceHolderMaskImage(view.getContext(), placeHolderResId, maskBitmap.getWidth(), maskBitmap.getHeight()));
                    }
                });
    }

    public static void loadUrlWithMask(
            String imgFileUrl,
            int maskResId,
            final ImageViewWithMask view,
            final ImageLoadListener imageLoadListener) {
        // The listener is called with no null check, so callers must pass one.
        // skipMemoryCache(true) makes each call fetch the image again.
        Bitmap maskBitmap = BitmapFactory.decodeResource(view.getResources(), maskResId);
        view.setImageMask(maskBitmap);

        Glide.with(view.getContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(imgFileUrl)
                .into(new CustomTarget<Bitmap>(maskBitmap.getWidth(), maskBitmap.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageLoadListener.onSuccess();
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imageLoadListener.onError();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageLoadListener.onError();
                    }
                });
    }
}
