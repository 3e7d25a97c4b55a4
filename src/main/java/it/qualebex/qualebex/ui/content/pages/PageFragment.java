package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.TextPresenter;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.views.LinkTextView;
import it.qualebex.network.uielements.CoreFragment;

/**
 * One screen of a paginated article: the text its Page kept, the "page i of n" footer and, on the
 * page that carries it, the like footer. Subclasses add their media above the text.
 */
public class PageFragment extends CoreFragment
{
    public static final String PAGE_KEY = "PAGE_KEY";

    public Page getPageArgs()
    {
        return getArguments() != null ? getArguments().getParcelable(PAGE_KEY) : null;
    }

    @LayoutRes
    public int getLayoutId()
    {
        return R.layout.view_content_page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(getLayoutId(), container, false);
        final Page page = getPageArgs();
        final TextView textView = view.findViewById(R.id.text_content);
        if (page.haveText() && textView != null)
            ((LinkTextView) textView).setText(page.text, new LinkRedirectCtrl(this));
        final TextView footerText = view.findViewById(R.id.page_footer_text);
        if (footerText != null)
            footerText.setText(page.footerText);
        final View footer = view.findViewById(R.id.content_footer);
        if (page.footerDetails != null && getActivity() instanceof LikesViewCtrl.LikesContainer)
            new LikeViewCtrl(((LikesViewCtrl.LikesContainer) getActivity()).getLikesViewCtrl(), view, true, getActivity()).bind(page.footerDetails);
        else if (footer != null)
            footer.setVisibility(View.GONE);
        return view;
    }

    /**
     * A page of text. It keeps the longest run of whole lines of its source that fits the text
     * area of its kind of page, measured on the matching hidden "try" layout of the activity, and
     * remembers the free height left below (c), where the like footer may go.
     */
    public static class Page implements Parcelable
    {
        public CharSequence text;
        /** Free height in px left under the text. */
        public int c;
        public ContentDetails footerDetails;
        public String footerText = "";

        public Page(ContentActivity activity, CharSequence source)
        {
            final View tryLayout = activity.findViewById(getTryLayoutId());
            final TextView tryText = tryLayout.findViewById(R.id.text_content);
            final int width = Math.max(1, tryText.getWidth() - tryText.getTotalPaddingLeft() - tryText.getTotalPaddingRight());
            final int height = tryText.getHeight() - tryText.getCompoundPaddingTop() - tryText.getCompoundPaddingBottom();
            if (source.length() == 0)
            {
                text = "";
                c = height;
                return;
            }
            final StaticLayout layout = StaticLayout.Builder.obtain(source, 0, source.length(), tryText.getPaint(), width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(tryText.getLineSpacingExtra(), tryText.getLineSpacingMultiplier())
                    .setIncludePad(tryText.getIncludeFontPadding())
                    .build();
            int line = layout.getLineCount() - 1;
            while (line > 0 && layout.getLineBottom(line) > height)
                line--;
            text = source.subSequence(0, layout.getLineEnd(line));
            c = Math.max(0, height - layout.getLineBottom(line));
        }

        public Page(Parcel in)
        {
            text = in.readInt() != 0 ? android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in) : "";
            c = in.readInt();
            footerDetails = in.readParcelable(ContentDetails.class.getClassLoader());
            footerText = in.readString();
        }

        /**
         * Id of the activity's hidden layout that has this page's text area.
         */
        @IdRes
        public int getTryLayoutId()
        {
            return R.id.content_page;
        }

        public boolean haveText()
        {
            return true;
        }

        public boolean isOnlyText()
        {
            return getClass() == Page.class;
        }

        public PageFragment getFragment()
        {
            final PageFragment fragment = new PageFragment();
            fragment.setArguments(getArguments(this));
            return fragment;
        }

        public static Bundle getArguments(Page page)
        {
            final Bundle bundle = new Bundle();
            bundle.putParcelable(PAGE_KEY, page);
            return bundle;
        }

        public void setFooterView(ContentDetails details)
        {
            footerDetails = details;
        }

        public void setFooterText(String footerText)
        {
            this.footerText = footerText;
        }

        /**
         * Shortens the text so that the page does not end inside an atomic part of the body (an
         * evidence heading, the tags): that part moves whole to the next page. start is the
         * 1-based body offset of the page's first char.
         */
        public void cleanFromAtomicText(int start, TextPresenter textPresenter)
        {
            final int end = textPresenter.getAtomicLength(start - 1 + text.length()) - (start - 1);
            if (end > 0 && end < text.length())
                text = text.subSequence(0, end);
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(text.length() != 0 ? 1 : 0);
            if (text.length() != 0)
                android.text.TextUtils.writeToParcel(text, dest, flags);
            dest.writeInt(c);
            dest.writeParcelable(footerDetails, flags);
            dest.writeString(footerText);
        }

        public static final Creator<Page> CREATOR = new Creator<Page>()
        {
            @Override public Page createFromParcel(Parcel in) {return new Page(in);}
            @Override public Page[] newArray(int size) {return new Page[size];}
        };
    }
}
