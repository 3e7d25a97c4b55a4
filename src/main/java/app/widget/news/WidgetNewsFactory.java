/*
 * Supplies the rows of a collection widget from news items stored by WidgetNewsHelper. Items are
 * loaded at construction and reloaded in onDataSetChanged. Each row gets a title, date text, a
 * rounded thumbnail fetched with Glide, and a fill-in intent carrying the item for MainActivity.
 */
package app.widget.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.widget.WidgetItemNews;
import it.qualebex.qualebex.ui.widget.WidgetNewsHelper;

import java.util.ArrayList;

public final class WidgetNewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    public ArrayList<WidgetItemNews> items;

    public WidgetNewsFactory(final Context c) {
        this.context = c;
        this.items = (ArrayList<WidgetItemNews>) WidgetNewsHelper.load(c);
    }

    // Clips the 150x150 area of the bitmap to a rounded rectangle
    public static Bitmap getRoundedBitmap(Bitmap bmp) {
        // The output matches the source size, but only the top-left 150x150 region receives
        // pixels; the rest stays transparent.
        Bitmap outputBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outputBmp);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, 150, 150);
        final RectF rectF = new RectF(rect);
        final float roundPx = 28;

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The opaque rounded rectangle acts as a mask: with SRC_IN, the bitmap drawn next keeps
        // only the pixels where this shape was drawn, so only the mask's alpha matters there.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return outputBmp;
    }

    @Override
    public final void onCreate() { }

    @Override
    public final void onDestroy() {}

    @Override
    public final int getCount() { return this.items == null ? 0 : this.items.size(); }

    @Override
    public final RemoteViews getViewAt(final int position) {
        final RemoteViews remoteView = new RemoteViews(this.context.getPackageName(), R.layout.item_qualebex_widget);
        remoteView.setTextViewText(R.id.widget_news_title, this.items.get(position).getTitle());
        // Replaces each right single quotation mark in the date text with a plain apostrophe.
        remoteView.setTextViewText(R.id.widget_news_subtitle, this.items.get(position).getDate().replaceAll("\u2019", "'"));

        try {
            // Blocks until Glide delivers a 150x150 bitmap, matching the mask size in
            // getRoundedBitmap; any failure leaves the image view unset and is only logged.
            final Bitmap bmp = Glide.with(this.context).asBitmap().load(this.items.get(position).getImage()).submit(150, 150).get();
            remoteView.setImageViewBitmap(R.id.widget_news_image, getRoundedBitmap(bmp));
        } catch (final Exception e) {
            Log.d("Widget", "error");
        }

        final Intent intent = new Intent(this.context, MainActivity.class);
        // setOnClickFillInIntent merges this intent into the collection's pending intent template,
        // passing the whole item as an extra.
        intent.putExtra("it.qualebex.qualebex.widget.data", this.items.get(position));

        remoteView.setOnClickFillInIntent(R.id.item_widget_layout, intent);

        return remoteView;
    }

    @Override
    public final RemoteViews getLoadingView() { return null; }

    @Override
    public final int getViewTypeCount() { return 1; }

    /**
     * Ids are just positions, which is why hasStableIds reports false.
     */
    @Override
    public final long getItemId(final int pos) { return pos; }

    @Override
    public final boolean hasStableIds() { return false; }

    @Override
    public final void onDataSetChanged() { this.items = (ArrayList<WidgetItemNews>) WidgetNewsHelper.load(this.context); }
}
