/*
 * Copies the soft keyboard's visibility into the new-product fragment's keyboardVisible field each
 * time it changes. The keyboard height argument is not used.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.utils.KeyboardUtil;

public final class NewProductKeyboardListener implements KeyboardUtil.OnKeyboardActionListener {
    public final NewProductUploadFragment fragment;

    public NewProductKeyboardListener(NewProductUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboard(boolean isShowing, int keyboardHeight) {
        fragment.keyboardVisible = isShowing;
    }
}
