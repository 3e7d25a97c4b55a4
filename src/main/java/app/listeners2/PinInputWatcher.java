/*
 * Splits a multi-character entry, such as a pasted code, across a row of single-character PIN
 * inputs.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

public final class PinInputWatcher implements TextWatcher {
    public final int index;
    public final AppCompatEditText[] inputs;

    public PinInputWatcher(int index, AppCompatEditText[] inputs) {
        this.index = index;
        this.inputs = inputs;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // more than one character in a single input: spread them over the inputs
        if((s.toString().length() > 1) && (index + 1 < inputs.length) &&
                !String.valueOf(s.charAt(1)).isEmpty()) {
            // Characters are written starting from the first input, whatever index this watcher
            // has. For '1234' typed into input 0 of four, inputs 0 to 3 get '1', '2', '3' and '4'.
            // Characters past the last input are dropped.
            for(int i = 0; i < s.length(); i++) {
                if(i < inputs.length) {
                    inputs[i].clearFocus();
                    inputs[i].setText(String.valueOf(s.charAt(i)));
                }
            }
        }
    }
}
