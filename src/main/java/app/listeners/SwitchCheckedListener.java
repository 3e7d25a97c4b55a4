/*
 * Keeps an event form's price field in step with its switch: checking the switch locks the field
 * and stores true, while unchecking unlocks the field and hands its text back to the form.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.EditText;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final NewEventAdapter.ContentSwitchHolder holder;
    public final NewContent content;
    public SwitchCheckedListener(NewEventAdapter.ContentSwitchHolder contentSwitchHolder, NewContent newContent) {
        this.holder = contentSwitchHolder;
        this.content = newContent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int n = NewEventAdapter.ContentSwitchHolder.defaultCode;
        // The value first mirrors the switch, so an uncheck leaves it as false.
        this.content.setValue(String.valueOf(isChecked));
        final NewEventAdapter.NewEventFormListener formListener = this.holder.formListener;
        final EditText editText = this.holder.priceField;
        // The text moves into the hint while checked and back when unchecked; for example, text 10
        // checked gives hint 10, empty text and description 10, and unchecking restores text 10
        // with an empty hint.
        if (isChecked) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setClickable(false);
            editText.setHint(editText.getText());
            editText.setText("");
            this.content.setValue("true");
            this.content.setDescription(editText.getHint().toString());
            formListener.onHideKeyboard();
        }
        else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setClickable(true);
            editText.setText(editText.getHint());
            editText.setHint("");
            // Removing before adding keeps a single copy of the error watcher, since TextView
            // would otherwise add it again on every uncheck.
            editText.removeTextChangedListener(this.holder.errorListener);
            editText.addTextChangedListener(this.holder.errorListener);
            formListener.onTextChange(editText, this.content.getContentId());
        }
    }
}
