/*
 * Moves focus between two code entry fields. A key listener set up in the constructor handles
 * backspace on the empty first field, and the watcher callbacks pick the focused field from the
 * edited text and from deleteCount.
 */
package it.qualebex.qualebex.ui.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import org.jsoup.internal.StringUtil;

public class UserCodeTextWatcher implements TextWatcher {
    public final AppCompatEditText firstCodeField;
    public final AppCompatEditText secondCodeField;
    public int deleteCount = 0;

    public UserCodeTextWatcher(AppCompatEditText firstCodeField, AppCompatEditText secondCodeField) {
        this.firstCodeField = firstCodeField;
        this.secondCodeField = secondCodeField;

        // Quando premi su back, il campo vuoto e' il secondo e quindi devo tornare sull'ultima casella
        firstCodeField.setOnKeyListener((v, keyCode, event) -> {
            // A delete press on an empty first field clears the second field and focuses it;
            // returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && firstCodeField.getText() != null && firstCodeField.getText().toString().isEmpty()) {
                secondCodeField.setText("");
                secondCodeField.requestFocus();
                return true;
            }

            return false;
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Fires only while deleteCount equals the delete key code, then resets it so the jump
        // happens once.
        if (deleteCount == KeyEvent.KEYCODE_DEL) {
            secondCodeField.requestFocus();
            deleteCount = 0;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no servono
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One character like "7" focuses the first field; non-blank "72" focuses the second; blank
        // text changes nothing.
        if (s.toString().length() == 1) {
            firstCodeField.requestFocus();
        } else if (!StringUtil.isBlank(s.toString())) {
            secondCodeField.requestFocus();
        }
    }
}
