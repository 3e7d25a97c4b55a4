/*
 * A TextWatcher for an EditText that runs EmojiCompat over each inserted range while the user
 * edits. When emoji data has loaded, onTextChanged processes the new characters in place, capped
 * by maxEmojiCount and using emojiReplaceStrategy. While loading is still pending, it instead
 * registers a lazily created callback that later calls applyEmojis to process the whole editable
 * text and restore the selection. The before and after hooks do nothing.
 */
package app.emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

@RequiresApi(19)
@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY})
public final class EmojiTextWatcher implements TextWatcher
{
    // When false, onTextChanged leaves every edit untouched.
    public boolean enabled;
	public int emojiReplaceStrategy;
    public InitCallbackImpl initCallback;
    // Cap passed to EmojiCompat.process; it starts at Integer.MAX_VALUE, so there is no practical
    // limit unless it is changed.
    public int maxEmojiCount;
    public final EditText editText;
	// When true, edits are processed even if EmojiCompat has not been configured.
	public final boolean useEmojiAsDefaultStyle;
    
    public EmojiTextWatcher(EditText editText, boolean useEmojiAsDefaultStyle)
    {
        super();
        this.maxEmojiCount = Integer.MAX_VALUE;
        this.emojiReplaceStrategy = 0;
        this.enabled = true;
        this.editText = editText;
        this.useEmojiAsDefaultStyle = useEmojiAsDefaultStyle;
    }
    
    // Acts only when state is 1, the value the init callback passes. It returns early for a null
    // editText (for example, a cleared weak reference) or a view that is not attached.
    public static void applyEmojis(@Nullable EditText editText, int state)
    {
        if(state != 1)
		{
			return;
		}
		if(editText == null || (!editText.isAttachedToWindow()))
		{
            return;
        }
        Editable editableText = editText.getEditableText();
        int selectionStart = Selection.getSelectionStart(editableText);
        int selectionEnd = Selection.getSelectionEnd(editableText);
        // The editable is processed in place; the selection captured above is then restored as a
        // range, or as a cursor at whichever end exists.
        EmojiCompat.get().process(editableText);
        if(selectionStart >= 0 && selectionEnd >= 0)
		{
            Selection.setSelection(editableText, selectionStart, selectionEnd);
        }
		else if(selectionStart >= 0)
		{
            Selection.setSelection(editableText, selectionStart);
        }
		else if(selectionEnd >= 0)
		{
            Selection.setSelection(editableText, selectionEnd);
        }
    }
    
    @Override
    public final void afterTextChanged(Editable e)
	{
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        boolean skip = false;
        if(!this.editText.isInEditMode())
		{
            if(!this.enabled)
			{
                skip = true;
            }
            else
			{
                // Processing needs either the default-style flag or a configured EmojiCompat.
                if(!this.useEmojiAsDefaultStyle && (!EmojiCompat.isConfigured()))
				{
                    skip = true;
                }
            }
            // before <= count admits inserts and same-length replacements but skips deletions:
            // typing one character (before 0, count 1) is processed, while deleting one (before 1,
            // count 0) is not. The Spannable check is needed because processing writes spans into
            // the sequence.
            if(!skip && before <= count && sequence instanceof Spannable)
			{
                switch(EmojiCompat.get().getLoadState())
				{
					case EmojiCompat.LOAD_STATE_SUCCEEDED:
						// Only the newly inserted range from start to start + count is scanned.
						EmojiCompat.get().process((Spannable)sequence, start, start + count, this.maxEmojiCount, this.emojiReplaceStrategy);
						return;
					case EmojiCompat.LOAD_STATE_DEFAULT:
					case EmojiCompat.LOAD_STATE_LOADING:
						EmojiCompat compat = EmojiCompat.get();
						if(initCallback == null)
						{
							initCallback = new InitCallbackImpl(editText);
						}
						compat.registerInitCallback(initCallback);
						break;
					// Any other load state, such as a failed load, processes nothing and registers
					// nothing.
					default:
						break;
				}
            }
        }
    }
	
	@RequiresApi(19)
    public static final class InitCallbackImpl extends EmojiCompat.InitCallback
	{
        public final WeakReference editTextRef;
        
        public InitCallbackImpl(EditText editText)
		{
            super();
            this.editTextRef = new WeakReference((Object)editText);
        }
        
        @Override
        public final void onInitialized()
		{
            super.onInitialized();
            // A cleared reference yields null here, and applyEmojis then returns without acting.
            EmojiTextWatcher.applyEmojis((EditText)this.editTextRef.get(), 1);
        }
    }
}
