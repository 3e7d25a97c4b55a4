/*
 * Receives the parsed result of a news request made for a FetchNewsService. It keeps the first
 * news item from each block that has any and saves that list through WidgetNewsHelper using the
 * service's context. It then asks HomeNewsProvider to refresh the widgets. Errors are only logged.
 */
package app.widget.news;

import android.util.Log;

import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.widget.FetchNewsService;
import it.qualebex.qualebex.ui.widget.HomeNewsProvider;
import it.qualebex.qualebex.ui.widget.WidgetItemNews;
import it.qualebex.qualebex.ui.widget.WidgetNewsHelper;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

public final class NewsFetchCallback implements CoreController.ParsedResponse {

    public final FetchNewsService service;

    public NewsFetchCallback(final FetchNewsService f) { this.service = f; }

    @Override
    public final void onSuccess(final Object res) {
        // The cast assumes the parsed response is a list of Block.
        final List<Block> blocks = (List<Block>) res;
        final ArrayList<WidgetItemNews> widgetItems = new ArrayList<>();

        // Take the first news item of every non-empty block
        for (final Block b : blocks) {
            if (b.getNewsItems().size() != 0) { widgetItems.add(new WidgetItemNews((BlockItemNews) b.getNewsItems().get(0))); }
        }

        // An empty result leaves the previously saved items untouched, yet the widgets are still
        // refreshed below.
        if (!widgetItems.isEmpty()) { WidgetNewsHelper.save(this.service.getContext(), widgetItems); }

        HomeNewsProvider.updateWidgets(this.service.getContext());
    }

    @Override
    public final void onError(String str) { Log.e(NewsFetchCallback.class.getSimpleName(), str); }
}
