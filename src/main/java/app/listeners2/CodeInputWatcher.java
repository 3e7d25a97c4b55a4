/*
 * Watches one of several code input fields and, when that field receives more than one character
 * at once, writes the characters one per field across the array.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

public final class CodeInputWatcher implements TextWatcher {
    public final int position;
    public final AppCompatEditText[] texts;

    public CodeInputWatcher(int position, AppCompatEditText[] texts) {
        this.position = position;
        this.texts = texts;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Spreads pasted multi-character input over the code fields
        if (s.toString().length() > 1 && position + 1 < texts.length && !String.valueOf(s.charAt(1)).isEmpty()) {
            // Filling starts at the first field, not at this watcher's position, and characters
            // beyond the number of fields are dropped; pasting "1234567" into six fields fills
            // them with 1 to 6.
            for (int i = 0; i < s.length(); i++) {
                if (i < texts.length) {
                    texts[i].clearFocus();
                    texts[i].setText(String.valueOf(s.charAt(i)));
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
