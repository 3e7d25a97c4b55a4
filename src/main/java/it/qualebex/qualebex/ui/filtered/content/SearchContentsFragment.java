/*
 * Loads search results for the current query from two sources at once and merges each pair of
 * pages into one page for the adapter. loadQuery stores the query and asks for the first page.
 * getPage starts both requests in parallel, adds their totals together and appends the second list
 * to the first. A first page replaces the adapter's rows, and later pages are added after the rows
 * already there.
 */
package it.qualebex.qualebex.ui.filtered.content;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentsDetailsPage;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays the contents matching a search query, collected from two sources.
 */
public class SearchContentsFragment extends FilteredActivity.FilteredContentFragment {

    public ContentCtrl contentCtrl;
    public String query;
    public SearchContentsAdapter adapter2;
    public ContentsDetailsPage detailsPage;

    @Override
    public void onCreated() {
        super.onCreated();
        contentCtrl = new ContentCtrl(this);
        int p = DisplayUtil.dpToPx(4);
        // The padding is 4dp on the sides and 8dp at the top and bottom.
        setRecyclerViewPadding(p, p, p * 2, p * 2);
        // Without a context no colour can be resolved, so the background is left unchanged.
        if (getContext() != null) getRecyclerView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_01));
    }

    public void loadQuery(String text){
        query = text;
        requestFirstPage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean getPage(final int pageIndex, Filter searchType, List<Filter> filters) {

        // Returning false means no request is made until a query has been set.
        if(query == null) return false;

        String searchTypeName = "";
        // A missing search type or type name is sent as an empty string.
        if(searchType != null && searchType.getName()!=null) searchTypeName = searchType.getName();

        // a null name invalidates the whole filter list
        ArrayList<String> outAudNames = Filter.parseNames(filters);
        for(String n:outAudNames) {
            if(n==null){
                // One null name drops the whole list, so the search is sent with no filter names
                // rather than a partial list.
                outAudNames = new ArrayList<>();
                break;
            }
        }

        MultipleCoreRequests.CtrlRequest<ContentsDetailsPage> firstReq =
                new MultipleCoreRequests.CtrlRequest<>(contentCtrl, "searchContents", APICtrl.getBaseUrlFromDomain(null), pageIndex,  searchTypeName, query, outAudNames);
        MultipleCoreRequests.CtrlRequest<ContentsDetailsPage> secondReq =
                new MultipleCoreRequests.CtrlRequest<>(contentCtrl, "searchContents", APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN), pageIndex,  searchTypeName, query, outAudNames);


        MultipleCoreRequests reqTest = new MultipleCoreRequests(firstReq, secondReq);
        reqTest.start(allFinished ->
        {
            ContentsDetailsPage resultPage = null;
            int totalCount = 0;
            List<ContentsDetailsPage> success = Arrays.asList(firstReq.getResult(), secondReq.getResult());

            if(success !=null)
            {
                // A result that is not a ContentsDetailsPage is skipped, so one source can fail
                // and the other's page is still shown.
                for (Object res : success) {
                    if(res instanceof ContentsDetailsPage)
                    {
                        ContentsDetailsPage page = (ContentsDetailsPage)res;
                        // Totals are added together, so totals of 7 and 5 show 12; a null total
                        // counts as 0.
                        totalCount =  totalCount + (page.getTotal() != null ? page.getTotal() : 0);

                        // The first page becomes the merged page, and the second page's items are
                        // added to its list, so those items come after the first source's items.
                        if(resultPage == null) resultPage = page;
                        else if(page.getList() != null && resultPage.getList() != null) resultPage.getList().addAll(page.getList());
                    }
                }
            }

            // When neither source returned a page, an empty page for the query is shown instead.
            if(resultPage==null) resultPage = ContentsDetailsPage.createEmptyPage(query);
            else resultPage.setTotal(totalCount);

            detailsPage = resultPage;
            onDataReceived(pageIndex, detailsPage);
        });
        return true;
    }

    /**
     * Shows a received page: page 1 replaces the list and restarts the paging, later pages append.
     */
    public void onDataReceived(int pageIndex, ContentsDetailsPage page) {
        if (pageIndex == 1) {
            adapter2.clear();
            // A first page also resets the adapter's page counter, so the next getCurrentPage call
            // starts again at 11.
            adapter2.pageIndex = 0;
        }
        adapter2.addAll(page.getList());
        // The merged total goes to the counter row; null shows as 0.
        adapter2.setTotalCount(page.getTotal() != null ? page.getTotal() : 0);
        notifyAdapter();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        adapter2 = new SearchContentsAdapter((CoreActivity)getActivity());
        // Stable IDs are turned on for this adapter.
        adapter2.setHasStableIds(true);
        return adapter2;
    }

    @Override
    public int getContentOffset() {
        // Returns 1, matching the single counter row that SearchContentsAdapter puts before the
        // contents.
        return 1;
    }
}
