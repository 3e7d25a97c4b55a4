/*
 * Forwards each adapter data-set change to the page indicator by calling its g method.
 */
package app.ui.pager;

import android.database.DataSetObserver;

import com.rd.PageIndicatorView;

public final class PageIndicatorObserver extends DataSetObserver {
    public final PageIndicatorView pageIndicator;

    public PageIndicatorObserver(PageIndicatorView pageIndicator) {
        super();
        this.pageIndicator = pageIndicator;
    }

    @Override
    public final void onChanged() {
        this.pageIndicator.g();
    }
}
