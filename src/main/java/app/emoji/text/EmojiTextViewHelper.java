/*
 * An input filter for a TextView that runs incoming text through EmojiCompat once emoji data has
 * loaded. While loading has not started or is still running, filter returns the text unchanged and
 * registers a callback. When loading finishes, InitCallbackImpl checks that this exact filter is
 * still installed on the view and that the view is attached, then reprocesses the whole text and
 * sets it back with its selection. The callback holds the view and filter only through weak
 * references, and one callback instance is created lazily and reused for each later registration.
 */
package app.emoji.text;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

@RequiresApi(19)
@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY})
public final class EmojiTextViewHelper implements InputFilter
{
	// Created on the first filter call made while EmojiCompat is still loading, then reused for
	// each later registration.
	public InitCallbackImpl initCallback;
    public final TextView textView;
    
    public EmojiTextViewHelper(@NonNull TextView textView)
    {
        super();
        this.textView = textView;
    }
    
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // In edit mode (the layout editor preview) text passes through untouched and
        // EmojiCompat.get() is never reached.
        if(this.textView.isInEditMode())
		{
            return source;
        }
        switch (EmojiCompat.get().getLoadState())
		{
			case EmojiCompat.LOAD_STATE_SUCCEEDED:
				int shouldProcess = 1;
				// The view's own text being set into an empty buffer is left as it is
				if(dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText())
				{
					shouldProcess = 0;
				}
				if(shouldProcess != 0 && source != null)
				{
					// Only the replaced range [start, end) goes into the buffer, so the source is
					// cut down to it first; for example, start 2 and end 5 on "abcdefg" give
					// "cde".
					if(start != 0 || end != source.length())
					{
						source = source.subSequence(start, end);
					}
					// The whole trimmed sequence is processed, and the returned result is what the
					// buffer receives.
					source = EmojiCompat.get().process(source, 0, source.length());
				}
				return source;
			// Loading not yet started or still running falls through to register a callback, so
			// the text is reprocessed once loading completes.
			case EmojiCompat.LOAD_STATE_DEFAULT:
			case EmojiCompat.LOAD_STATE_LOADING:
				break;
			// A failed load or any other state leaves the text as it is and registers nothing.
			default:
				return source;
        }
        EmojiCompat compat = EmojiCompat.get();
		if(initCallback == null)
		{
			initCallback = new InitCallbackImpl(textView, this);
		}
		// Registration happens on every filter call made during loading, always with the same
		// callback instance.
		compat.registerInitCallback(initCallback);
        return source;
    }
	
	@RequiresApi(19)
    public static final class InitCallbackImpl extends EmojiCompat.InitCallback
	{
        /**
         * Weak references keep a pending callback from holding the view or filter alive; if either
         * has been cleared, onInitialized does nothing.
         */
        public final WeakReference filterRef;
        public final WeakReference viewRef;
        
        public InitCallbackImpl(TextView view, EmojiTextViewHelper filter)
		{
            super();
            this.viewRef = new WeakReference(view);
            this.filterRef = new WeakReference(filter);
        }
        
        @Override
        public final void onInitialized()
		{
            super.onInitialized();
            TextView view = (TextView)this.viewRef.get();
            InputFilter filter = (InputFilter)this.filterRef.get();
            int filterAttached = 0;
            if(filter != null && view != null)
			{
				InputFilter[] filters = view.getFilters();
				if(filters != null)
				{
					for(int i = 0; i < filters.length; ++i)
					{
						// Identity comparison: only this exact filter instance counts, not an
						// equal one.
						if(filters[i] == filter)
						{
							filterAttached = 1;
							break;
						}
					}
				}
            }
            if(filterAttached == 0)
			{
                return;
            }
            // Text is not reprocessed for a view that is not attached to a window.
            if(!view.isAttachedToWindow())
			{
                return;
            }
            CharSequence text = view.getText();
            CharSequence processed = EmojiCompat.get().process(text);
            // The same reference back means processing changed nothing, so setText and the
            // selection handling are skipped.
            if(text == processed)
			{
                return;
            }
            // The selection is read before setText and applied again afterwards on the processed
            // text; -1 means that end has no selection span.
            int selectionStart = Selection.getSelectionStart(processed);
            int selectionEnd = Selection.getSelectionEnd(processed);
			view.setText(processed);
            if(processed instanceof Spannable)
			{
                // With both ends known the range is restored; with one end, a cursor is placed
                // there; with neither, nothing is set.
                if(selectionStart >= 0 && selectionEnd >= 0)
				{
                    Selection.setSelection((Spannable)processed, selectionStart, selectionEnd);
                }
				else
				{
                    if(selectionStart >= 0)
					{
                        Selection.setSelection((Spannable)processed, selectionStart);
                    }
					else
					{
                        if(selectionEnd >= 0)
						{
                            Selection.setSelection((Spannable)processed, selectionEnd);
                        }
                    }
                }
            }
        }
    }
}
