/*
 * Tracks the soft keyboard by listening for global layout changes on the activity's decor view,
 * and offers calls to show and hide it. Each layout pass compares the screen height with the
 * visible frame; when the difference changes, every registered listener is told whether the
 * keyboard is visible and how tall it is. The constructor registers the layout listener at once,
 * and it stays registered until disable is called. The listener list ignores nulls and duplicates.
 */
package it.qualebex.qualebex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class KeyboardUtil {

    public interface OnKeyboardActionListener {
        void onKeyboard(boolean show, int keyboardSize);
    }

    /**
     * A non-static inner class, so it reads and updates the outer instance's fields.
     */
    private class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int displayHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

            // For example, a display height of 2000 and a frame bottom of 1200 give a keyboard
            // height of 800.
            int keyboardHeight = displayHeight - r.bottom;
            // An unchanged height produces no callback, so repeated layout passes do not notify
            // listeners twice.
            if (lastKeyboardHeight == keyboardHeight) {
                return;
            } else if(keyboardHeight < 0) {
                // A negative value (frame bottom below the display height) is stored as an offset
                // and added to later reports. For example, -100 gives an offset of 100 and reports
                // 0; a later height of 800 reports 900.
                keyboardOffset = Math.abs(keyboardHeight);
            }
            lastKeyboardHeight = keyboardHeight;
            // The keyboard counts as visible only for a positive height.
            boolean keyboardVisible = keyboardHeight > 0;

            for (OnKeyboardActionListener onKeyboardActionListener : keyboardListeners) {
                onKeyboardActionListener.onKeyboard(keyboardVisible, keyboardOffset + keyboardHeight);
            }
        }
    }

    public final View decorView;
    public final Activity activity;
    public final ArrayList<OnKeyboardActionListener> keyboardListeners = new ArrayList<>();
    public int lastKeyboardHeight;
    /**
     * Starts at 0 and is only ever set from a negative measured height.
     */
    public int keyboardOffset = 0;
    public final LayoutChangeListener globalLayoutListener;

    /**
     * Registration happens right here, so the owner must call disable to detach the listener, for
     * example when the activity ends.
     */
    public KeyboardUtil(Activity act) {
        this.globalLayoutListener = new LayoutChangeListener();
        this.activity = act;

        decorView = activity.getWindow().getDecorView();
        enable();
    }

    public void addOnKeyboardActionListener(OnKeyboardActionListener keyboardActionListener) {
        // Null and duplicate listeners are ignored.
        if (keyboardActionListener != null && !keyboardListeners.contains(keyboardActionListener)){
            keyboardListeners.add(keyboardActionListener);
        }
    }

    public void disable() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void hideKeyboard(){
        // Hiding needs a window token, which comes from the focused view, so with no focus the
        // call does nothing.
        if (activity.getCurrentFocus() == null) {
            return;
        }
        // Any exception from the input method service is ignored.
        try{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // hiding keyboard
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception ignored) { }
    }

    public void removeOnKeyboardActionListener(OnKeyboardActionListener keyboardActionListener) {
        if (keyboardActionListener != null){
            keyboardListeners.remove(keyboardActionListener);
        }
    }

    public void showKeyboard(){
        if (activity != null){
            // Relies on the last measured height, so the call is skipped while a keyboard is
            // already shown.
            if (lastKeyboardHeight > 0) {
                return;
            }
            // toggleSoftInput flips the keyboard's state, which is why it first checks that none
            // is shown.
            try{
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }catch (Exception ignored) { }
        }
    }

    public void showKeyboard(View view){
        // Focus is requested first; if nothing ends up focused, the call returns without showing
        // the keyboard.
        view.requestFocus();
        if (activity.getCurrentFocus() == null) {
            return;
        }
        try{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // showing keyboard
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it to stay open.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        catch (Exception ignored) { }
    }
}
