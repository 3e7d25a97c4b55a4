/*
 * Records on the new-event fragment whether the soft keyboard is showing. The reported keyboard
 * height is ignored, so only the visibility flag changes.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.utils.KeyboardUtil;

public final class NewEventKeyboardListener implements KeyboardUtil.OnKeyboardActionListener {
    public final NewEventUploadFragment fragment;

    public NewEventKeyboardListener(NewEventUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboard(boolean isShowing, int keyboardHeight) {
        fragment.keyboardVisible = isShowing;
    }
}
