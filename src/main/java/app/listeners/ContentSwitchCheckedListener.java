/*
 * Keeps a price field and its content entry in step with a switch. Turning the switch on moves the
 * typed price into the field's hint and locks the field. Turning it off restores the price as
 * editable text and reports it to the form listener.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.EditText;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

public final class ContentSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NewProductAdapter.ContentSwitchHolder holder;
    public final NewContent content;

    public ContentSwitchCheckedListener(NewProductAdapter.ContentSwitchHolder holder, NewContent content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        //Requirements
        NewProductAdapter.ContentSwitchHolder holder = this.holder;
        NewProductAdapter.NewProductFormListener listener = holder.listener;
        NewContent content = this.content;
        EditText priceEdit = holder.priceEdit;

        //Set data
        content.setValue(String.valueOf(isChecked));

        // Checked case example: with "12.50" typed, the field ends with hint "12.50" and empty
        // text, and the content's description becomes "12.50".
        if (isChecked) {

            //Reset edit text for the price
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);
            priceEdit.setClickable(false);
            priceEdit.setHint(priceEdit.getText());
            priceEdit.setText("");

            //Set data for the content
            content.setValue("true");
            content.setDescription(priceEdit.getHint().toString());

            //Close keyboard
            listener.onHideKeyboard();

        } else {

            //Reset edit text for the price
            priceEdit.setFocusable(true);
            priceEdit.setFocusableInTouchMode(true);
            priceEdit.setClickable(true);
            // Unchecking reverses the swap: the hint becomes the text again, so the price shown
            // before checking comes back as editable input.
            priceEdit.setText(priceEdit.getHint());
            priceEdit.setHint("");
            // Removing the error watcher before adding it keeps it attached only once, however
            // often the switch is toggled.
            priceEdit.removeTextChangedListener(holder.errorListener);
            priceEdit.addTextChangedListener(holder.errorListener);

            //Set data for the content
            listener.onTextChange(priceEdit, content.getContentId());

        }

    }

}
