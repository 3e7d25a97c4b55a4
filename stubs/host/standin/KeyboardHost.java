package standin;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the phone's soft keyboard, as the app's windows see it. On a phone a window's visible
 * frame (View.getWindowVisibleDisplayFrame) ends above the keyboard while it shows; Robolectric's
 * is the display's whole size (Display.getRectSize). This Robolectric shadow of Display (loaded
 * with @Config(shadows = ...)) takes the keyboard, two fifths of the screen high, off that size
 * while the keyboard shows (the input method manager's: a text field asks for it when a finger
 * taps it, and the app hides it) and the focus of the window on top is in a text field. install()
 * lays the windows out again each time the keyboard shows or hides, as a phone does.
 */
@Implements(Display.class)
public class KeyboardHost extends ShadowDisplay {

    @RealObject Display display;

    static InputMethodManager keyboard() {
        return (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void install() {
        shadowOf(keyboard()).setSoftInputVisibilityHandler(shown -> {
            for (View window : WindowManagerGlobal.getInstance().getWindowViews())
                window.requestLayout();
        });
    }

    @Implementation
    protected void getRectSize(Rect frame) {
        reflector(DisplayReflector.class, display).getRectSize(frame);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View focus = windows.isEmpty() ? null : windows.get(windows.size() - 1).findFocus();
        if (shadowOf(keyboard()).isSoftInputVisible() && focus != null && focus.onCheckIsTextEditor())
            frame.bottom -= frame.height() * 2 / 5;
    }

    @ForType(Display.class)
    interface DisplayReflector {
        @Direct
        void getRectSize(Rect frame);
    }
}
