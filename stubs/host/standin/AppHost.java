package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device: starts the app the way a user does (its launcher activity, found through
 * the package manager) under Robolectric, outside the test suite, against the stand-in news server.
 * Each screen it shows is printed as a view tree and saved as target/screens/NN-Name.png; then it
 * reads commands from stdin: click ID [N], type ID TEXT, button N (of the dialog on top), back, shot,
 * wait, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
        MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
        MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class, GeocoderHost.class,
        FacebookLoginService.GraphConnectionHost.class})
public class AppHost {

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    int shots;

    public static void main(String[] args) {
        for (Failure f : new JUnitCore().run(AppHost.class).getFailures())
            System.err.println(f.getTrace());
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        NewsServer.ensureRunning();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the device's id, as a phone has one; Play services' advertising-id service; the providers
        // that a phone starts with the process (Robolectric starts them only on demand)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        shot(top());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.println("> commands: click ID [N] | type ID TEXT | button 1|2|3 (of the dialog) | back | shot | wait | quit");
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split(" ", 3);
            Activity top = top();
            try {
                if (command(top, cmd))
                    return;
            } catch (RuntimeException e) {
                System.out.println("? " + e);
                continue;
            }
            if (!cmd[0].equals("shot"))
                settle();
        }
    }

    /** Does one command on the screen on top; true for quit. */
    boolean command(Activity top, String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "click":
                // as a tap: the view, or the nearest clickable view around it (a tab's icon)
                View view = find(top, cmd[1], cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0);
                while (!view.isClickable() && view.getParent() instanceof View)
                    view = (View) view.getParent();
                view.performClick();
                break;
            case "type":
                ((EditText) find(top, cmd[1], 0)).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "button":
                // a button of the dialog on top: 1 positive, 2 negative, 3 neutral
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                int which = -Integer.parseInt(cmd[1]);
                (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                        : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
                break;
            case "back":
                top.onBackPressed();
                break;
            case "shot":
                shot(top);
                break;
            case "wait":
                break;
            case "quit":
                return true;
            default:
                System.out.println("? " + String.join(" ", cmd));
        }
        return false;
    }

    void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app work (main looper and network replies), follows started and finished screens (a sign-in is answered by its stand-in), shows the top one. */
    void settle() throws Exception {
        Activity shown = null;
        for (int quiet = 0; quiet < 30; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent started = shadowOf(c.get()).getNextStartedActivity();
                if (started != null)
                    next = started;
            }
            Intent signedIn = next == null ? null : FacebookLoginService.answer(next);
            if (signedIn == null && next != null)
                signedIn = GoogleSignInService.answer(next);
            if (signedIn != null) {
                // the Facebook or Google sign-in that the screen on top asked for
                shadowOf(top()).receiveResult(next, Activity.RESULT_OK, signedIn);
                quiet = 0;
            } else if (next != null && next.getComponent() != null) {
                start(next);
                quiet = 0;
            } else if (next != null) {
                System.out.println("intent outside the app: " + next);
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    stack.remove(c);
                }
            }
            if (stack.isEmpty())
                return;
            if (top() != shown) {
                shown = top();
                quiet = 0;
            }
            Thread.sleep(100);
            quiet++;
        }
        print(top().getWindow().getDecorView(), "");
        shot(top());
    }

    void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("standin.screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
    }

    /** The index-th view with that id name that is on screen (a pager's pages and a bar's tabs share ids), else the first one. */
    View find(Activity activity, String name, int index) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (View v : found)
            if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) && index-- == 0)
                return v;
        if (found.isEmpty())
            throw new IllegalArgumentException("no view " + name);
        return found.get(0);
    }

    void collect(View v, int id, List<View> found) {
        if (id != 0 && v.getId() == id)
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    void print(View v, String indent) {
        if (v.getVisibility() == View.GONE)
            return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
