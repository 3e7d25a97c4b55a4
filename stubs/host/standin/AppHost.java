package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSeekBar;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device: starts the app the way a user does (its launcher activity, found through
 * the package manager) under Robolectric, outside the test suite, against the stand-in news server.
 * Each screen it shows is printed as a view tree and saved as target/screens/NN-Name.png; then it
 * reads commands from stdin (see the README). A screen that another covers is paused and stopped, a
 * finished one hands its result to the screen that asked for it, and the clock moves on as the app works.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
        MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
        MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class, GeocoderHost.class,
        FacebookLoginService.GraphConnectionHost.class, KeyboardHost.class, AppHost.TaskHost.class})
public class AppHost {

    /** A screen on the stack, with the screen that started it for a result (else null) and the request. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity from;
        final Intent request;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Activity from, Intent request) {
            this.controller = controller;
            this.from = from;
            this.request = request;
        }
    }

    /**
     * finishAffinity() as on a phone: the screen finishes with the screens below it in the task (the
     * app's, of one affinity); Robolectric's finishes only the screen itself.
     */
    @Implements(Activity.class)
    public static class TaskHost extends ShadowActivity {
        @RealObject Activity activity;

        @Implementation
        protected void finishAffinity() {
            if (host.stack.stream().noneMatch(s -> s.controller.get() == activity))
                return;    // a screen no longer in the task finishes none
            for (Screen s : host.stack) {
                s.controller.get().finish();
                if (s.controller.get() == activity)
                    break;
            }
        }
    }

    static AppHost host;
    final List<Screen> stack = new ArrayList<>();
    int shots;
    int toasts;
    /** The system's permission request that waits for allow or deny, and the screen that asked. */
    Intent permission;
    Activity permissionFrom;
    /** The notifications shown so far, in order (`notification N` taps the Nth); the launcher, for the app's widget. */
    final List<Notification> notifications = new ArrayList<>();
    final LauncherHost launcher = new LauncherHost(this);

    public static void main(String[] args) {
        for (Failure f : new JUnitCore().run(AppHost.class).getFailures())
            System.err.println(f.getTrace());
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        host = this;
        NewsServer.ensureRunning();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the device's id, as a phone has one; Play services' advertising-id service; the camera,
        // gallery and media store; the providers that a phone starts with the process (Robolectric
        // starts them only on demand)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        // where the device is, as a phone knows it from its GPS: the town centre
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4385);
        here.setLongitude(10.9925);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
        CameraHost.install();
        // a view's animation moves on in the frames the screen draws and ends in one, which tells
        // the view (the pull-to-refresh spinner calls its listener then); Robolectric's own runner
        // ended it apart from any frame, and the view was never told
        ShadowView.setUseRealViewAnimations(true);
        // each screen has resources of its own, as on a phone: a screen's night mode leaves the
        // application's configuration as the device's (light), which "follow the system" reads
        System.setProperty("robolectric.createActivityContexts", "true");
        KeyboardHost.install();
        startProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, null);
        shot(top());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.println("> commands: click ID [N] | tap TEXT | type ID [N] TEXT | enter ID [N] | next ID [N] | prev ID [N]"
                + " | seek ID VALUE | button 1|2|3 | allow | deny | back | widget [N] | push TITLE | BODY | DATA | notification N | shot | wait | quit");
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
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

    /**
     * Starts the app's process as a phone does: named after its package, with every provider of its
     * manifest (androidx.startup's, which initialises WorkManager; Facebook's; the file provider).
     */
    static void startProviders(Context app) throws Exception {
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }

    /** Does one command on the screen on top; true for quit. */
    boolean command(Activity top, String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "click":
                tap(find(top, cmd[1], nth(cmd)));
                break;
            case "tap":
                // a view by its text (or its description), where it has no id, or a link in a text by its words
                String text = String.join(" ", Arrays.copyOfRange(cmd, 1, cmd.length));
                Predicate<View> named = v -> text.equalsIgnoreCase(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()));
                View view = find(top, text, named.or(v -> v instanceof TextView && link((TextView) v, text) >= 0), 0);
                if (named.test(view))
                    tap(view);
                else
                    tapLink((TextView) view, text);
                break;
            case "type":
                // into the Nth field with that id when a number comes before the text
                String[] typed = (cmd.length > 2 ? cmd[2] : "").split(" ", 2);
                boolean counted = typed.length > 1 && typed[0].matches("[0-9]+");
                EditText typedIn = (EditText) find(top, cmd[1], counted ? Integer.parseInt(typed[0]) : 0);
                // a finger taps the field first, which shows the keyboard (KeyboardHost)
                tap(typedIn);
                typedIn.setText(counted ? typed[1] : cmd.length > 2 ? cmd[2] : "");
                break;
            case "enter":
                // the keyboard's action key (search, done, ...) of the text field
                TextView field = (TextView) find(top, cmd[1], nth(cmd));
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "next":
            case "prev":
                swipe(find(top, cmd[1], nth(cmd)), cmd[0].equals("next") ? 1 : -1);
                break;
            case "seek":
                seek((AbsSeekBar) find(top, cmd[1], 0), Integer.parseInt(cmd[2]));
                break;
            case "button":
                // a button of the dialog on top: 1 positive, 2 negative, 3 neutral
                Dialog dialog = dialog();
                int which = -Integer.parseInt(cmd[1]);
                tap(dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                        : ((android.app.AlertDialog) dialog).getButton(which));
                break;
            case "allow":
            case "deny":
                // the system's permission dialog: the answer goes to the screen that asked
                if (permission == null)
                    throw new IllegalStateException("no permission was asked");
                String[] names = permission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, cmd[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (cmd[0].equals("allow"))
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                else
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
                shadowOf(permissionFrom).receiveResult(permission, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                permission = null;
                break;
            case "back":
                if (popup() != null)
                    back(popup());
                else if (dialog() != null)
                    dialog().onBackPressed();
                else
                    top.onBackPressed();
                break;
            case "shot":
                shot(top);
                break;
            case "widget":
                if (cmd.length > 1)
                    launcher.tap(Integer.parseInt(cmd[1]));
                else
                    launcher.show();
                break;
            case "push":
                push(String.join(" ", Arrays.copyOfRange(cmd, 1, cmd.length)).split("\\|", 3));
                break;
            case "notification":
                tapNotification(Integer.parseInt(cmd[1]));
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

    /** The N of "click|enter|next|prev ID [N]": which of the views shown on the screen with that id, from 0. */
    static int nth(String[] cmd) {
        return cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0;
    }

    /** Starts a screen on top; the one below is paused and stopped, as a screen that another covers. */
    void start(Intent intent, Activity from) throws Exception {
        if (bringForward(intent))
            return;
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped)
            below.controller.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(new Screen(Robolectric.buildActivity(type, parcelled(intent)).setup(), from, intent));
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /**
     * The app's task, as a phone keeps it: NEW_TASK with CLEAR_TASK closes every screen before the new
     * one starts; a start of a screen that is there (singleTask in the manifest, or CLEAR_TOP) closes
     * the screens above it, and the screen itself too unless it takes new intents (singleTask,
     * singleTop, SINGLE_TOP); SINGLE_TOP on the top screen of that kind hands it the intent. A screen
     * that takes the intent comes forward with it (onNewIntent): true then, else a new screen starts.
     */
    boolean bringForward(Intent intent) throws Exception {
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            close(0);
            return false;
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not the app's own screen: a new one
        }
        boolean takesIntent = mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int at = stack.size() - 1;
        while (at >= 0 && !stack.get(at).controller.get().getClass().getName().equals(intent.getComponent().getClassName()))
            at--;
        if (at < 0 || !(mode == ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (takesIntent && at == stack.size() - 1)))
            return false;
        close(takesIntent ? at + 1 : at);
        if (!takesIntent)
            return false;
        Screen there = stack.get(at);
        if (there.stopped)
            there.controller.restart();
        else
            there.controller.pause();
        there.controller.newIntent(parcelled(intent)).resume();
        there.stopped = false;
        return true;
    }

    /** The app's task as the phone tells the app about it (ActivityManager.getAppTasks): its first and its top screen. */
    void reportTask() {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = stack.get(0).request;
        info.baseActivity = stack.get(0).controller.get().getComponentName();
        info.topActivity = top().getComponentName();
        info.numActivities = stack.size();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(task));
    }

    /** Closes the screens from that place in the stack up, the top one first, each handing its result to the screen that asked. */
    void close(int from) {
        while (stack.size() > from) {
            Screen s = stack.remove(stack.size() - 1);
            s.controller.get().finish();
            if (!s.stopped)
                s.controller.pause().stop();
            s.controller.destroy();
            if (s.from != null && !s.from.isDestroyed())
                shadowOf(s.from).receiveResult(s.request, shadowOf(s.controller.get()).getResultCode(), parcelled(shadowOf(s.controller.get()).getResultIntent()));
        }
    }

    /** The intent as another screen gets it on a phone: written to a parcel and read back (a copy, not the same extras). */
    public static Intent parcelled(Intent intent) {
        if (intent == null)
            return null;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(AppHost.class.getClassLoader());
        return copy;
    }

    Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog on top, if one shows. */
    Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                return dialogs.get(i);
        return null;
    }

    /** The popup window on top (a spinner's drop-down, a menu), if one shows. */
    View popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--)
            if (windows.get(i).getClass().getName().startsWith(PopupWindow.class.getName() + "$") && windows.get(i).isShown())
                return windows.get(i);
        return null;
    }

    /** The window that a finger reaches: the popup window on top, else the dialog on top, else the screen. */
    View window(Activity activity) {
        return popup() != null ? popup() : dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The back key, pressed and released on a popup window (which closes it). */
    void back(View popup) {
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Lets the app work (main looper, its clock moving on with the time that passes, network replies),
     * follows started and finished screens (a sign-in is answered by its stand-in, a permission waits
     * for allow or deny), prints toasts, shows the top screen and the dialog on it.
     */
    void settle() throws Exception {
        Activity shown = null;
        int waited = 0;
        for (int quiet = 0; quiet < 30; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame(top().getWindow().getDecorView());
            if (window(top()) != top().getWindow().getDecorView())
                frame(window(top()));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // the screens that the app started, in the order it started them (Robolectric hands the
            // newest first), by the screen on top then: as on a phone, the last one started lies on top
            Activity by = top();
            for (IntentForResult started : starts()) {
                Intent next = started.intent;
                Intent signedIn = FacebookLoginService.answer(next);
                if (signedIn == null)
                    signedIn = GoogleSignInService.answer(next);
                if (signedIn == null)
                    signedIn = CameraHost.answer(RuntimeEnvironment.getApplication(), next);
                if (signedIn != null) {
                    // the Facebook or Google sign-in, or the camera's or gallery's picture, that the screen asked for
                    shadowOf(by).receiveResult(next, Activity.RESULT_OK, signedIn);
                    quiet = 0;
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    permission = next;
                    permissionFrom = by;
                    System.out.println("permission asked: " + String.join(", ", next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow | deny)");
                } else if (next.getComponent() != null) {
                    start(next, started.requestCode >= 0 ? by : null);
                    quiet = 0;
                } else {
                    System.out.println("intent outside the app: " + describe(next, "  "));
                }
            }
            // a screen that finished goes once the screens started before are up (the next round, when
            // it started one as it finished): as on a phone, the screen under it doesn't come back first
            for (Screen s : new ArrayList<>(stack)) {
                if (!s.controller.get().isFinishing() || shadowOf(top()).peekNextStartedActivityForResult() != null)
                    continue;
                if (!s.stopped)
                    s.controller.pause().stop();
                s.controller.destroy();
                stack.remove(s);
                if (stack.isEmpty())
                    return;
                // the screen below comes back on top (restarted), with the result it asked for
                Screen below = stack.get(stack.size() - 1);
                if (below.stopped)
                    below.controller.restart();
                if (s.from != null && !s.from.isDestroyed())
                    shadowOf(s.from).receiveResult(s.request, shadowOf(s.controller.get()).getResultCode(), parcelled(shadowOf(s.controller.get()).getResultIntent()));
                if (below.stopped)
                    below.controller.resume();
                below.stopped = false;
            }
            showNotifications();
            reportTask();
            if (top() != shown || requests() > 0 && waited < 600) {
                shown = top();
                quiet = 0;
            }
            quiet++;
            waited++;
        }
        print(top().getWindow().getDecorView(), "");
        if (dialog() != null) {
            System.out.println("dialog:");
            print(dialog().getWindow().getDecorView(), "  ");
        }
        if (popup() != null) {
            System.out.println("popup:");
            print(popup(), "  ");
        }
        shot(top());
    }

    /** What the app started since it was last asked, oldest first (Robolectric hands the newest first). */
    List<IntentForResult> starts() {
        List<IntentForResult> starts = new ArrayList<>();
        for (IntentForResult s; (s = shadowOf(top()).getNextStartedActivityForResult()) != null; )
            starts.add(0, s);
        return starts;
    }

    /**
     * The app's requests under way, whose replies a command waits for (at most a minute) before the
     * next one runs: those in the app's Volley queue (CoreRest's), which it keeps until their reply is
     * delivered. A filter that cancels none is Volley's one way to go through them.
     */
    public static int requests() {
        try {
            Field field = Class.forName("it.qualebex.network.rest.CoreRest").getDeclaredField("queue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            int[] count = {0};
            if (queue != null)
                queue.cancelAll(request -> {
                    count[0]++;
                    return false;
                });
            return count[0];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An intent whole, as the phone hands it on: action, data, type, package, component and extras, an intent among them (a chooser's) likewise. */
    static String describe(Intent intent, String indent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null)
            text.append(" data=").append(intent.getData());
        if (intent.getType() != null)
            text.append(" type=").append(intent.getType());
        if (intent.getPackage() != null)
            text.append(" package=").append(intent.getPackage());
        if (intent.getComponent() != null)
            text.append(" component=").append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                text.append('\n').append(indent).append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value, indent + "  ")
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        return text.toString();
    }

    /** Prints each notification as it is shown (title and text), with the number that `notification N` taps it by. */
    void showNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (!notifications.contains(n)) {
                notifications.add(n);
                System.out.println("notification " + (notifications.size() - 1) + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
    }

    /** Taps the Nth notification shown: its intent is sent, and the notification goes if it cancels itself on a tap. */
    void tapNotification(int index) throws Exception {
        Notification n = notifications.get(index);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            for (StatusBarNotification shown : shadowOf(manager).getActiveNotifications())
                if (shown.getNotification() == n)
                    manager.cancel(shown.getTag(), shown.getId());
        n.contentIntent.send();
    }

    /**
     * Firebase's part: hands a push message (title, body and data, as its data keys) to the app's
     * messaging service, on a thread of its own, as Firebase does when one comes in.
     */
    void push(String[] fields) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceInfo info = app.getPackageManager().queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo;
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234567890@fcm.googleapis.com");
        String[] keys = {"title", "body", "data"};
        for (int i = 0; i < fields.length; i++)
            if (!fields[i].trim().isEmpty())
                message.addData(keys[i], fields[i].trim());
        @SuppressWarnings("unchecked")
        Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create().get();
        Thread firebase = new Thread(() -> ((FirebaseMessagingService) service).onMessageReceived(message.build()));
        firebase.start();
        firebase.join();
    }

    /** Saves the screen (and the dialog and popup window on it) as a PNG. */
    void shot(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        System.out.println("screen: " + activity.getClass().getName() + " -> " + save(activity.getWindow().getDecorView(), name));
        if (dialog() != null)
            System.out.println("dialog: -> " + save(dialog().getWindow().getDecorView(), name + "-dialog"));
        if (popup() != null)
            System.out.println("popup: -> " + save(popup(), name + "-popup"));
    }

    File save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("standin.screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A tap: a finger presses and lifts at the middle of the view where it shows, so that the view
     * on top there takes it (the tab around an icon, the list around a row); on a view that takes
     * no tap itself and holds one control (a settings row's switch), on that control.
     */
    void tap(View view) {
        if (!view.isClickable() && view instanceof ViewGroup) {
            List<View> controls = new ArrayList<>();
            collect(view, v -> v.isClickable() && shown(v) != null, controls);
            if (controls.size() == 1)
                view = controls.get(0);
        }
        Rect at = shown(view);
        if (at == null)
            throw new IllegalArgumentException(view + " is not shown on the screen with room");
        press(view.getRootView(), at.exactCenterX(), at.exactCenterY());
    }

    /** The place in the text of the words of a link (a span that takes a tap), else -1. */
    static int link(TextView text, String words) {
        int at = text.getText().toString().toLowerCase().indexOf(words.toLowerCase());
        return at >= 0 && text.getText() instanceof Spanned && ((Spanned) text.getText()).getSpans(at, at + words.length(), ClickableSpan.class).length > 0 ? at : -1;
    }

    /** A tap on the words of a link in the text, where they show. */
    void tapLink(TextView text, String words) {
        int at = link(text, words) + words.length() / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        int[] origin = new int[2];
        text.getLocationInWindow(origin);
        float x = origin[0] + text.getTotalPaddingLeft() - text.getScrollX() + layout.getPrimaryHorizontal(at);
        float y = origin[1] + text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        if (!shown(text).contains((int) x, (int) y))
            throw new IllegalArgumentException("the words " + words + " are not shown on the screen");
        press(text.getRootView(), x, y);
    }

    /**
     * A swipe by one screen or page (dir 1 on, -1 back) over the view, or the nearest one around it
     * that scrolls: along the way it scrolls (a list at its end still takes a swipe along it), slow,
     * held before the finger lifts, and long enough never to count as a tap.
     */
    void swipe(View view, int dir) {
        // the finger lies on the view named (across the way it moves): on one that doesn't scroll, it drags the one around it that does
        Rect on = shown(view);
        while (!view.canScrollVertically(1) && !view.canScrollVertically(-1) && !view.canScrollHorizontally(1) && !view.canScrollHorizontally(-1)
                && view.getParent() instanceof View)
            view = (View) view.getParent();
        boolean vertical = view.canScrollVertically(dir) || !view.canScrollHorizontally(dir) && view.canScrollVertically(-dir);
        if (!vertical && !view.canScrollHorizontally(1) && !view.canScrollHorizontally(-1))
            throw new IllegalArgumentException("nothing scrolls there");
        Rect at = shown(view);
        if (at == null)
            throw new IllegalArgumentException(view + " is not shown on the screen with room");
        float dx = vertical ? 0 : dir * at.width() * 0.45f, dy = vertical ? dir * at.height() * 0.45f : 0;
        if (on == null)
            on = at;
        float x = vertical ? on.exactCenterX() : at.exactCenterX(), y = vertical ? at.exactCenterY() : on.exactCenterY();
        drag(view.getRootView(), x + dx, y + dy, x - dx, y - dy);
    }

    /** A finger drags the seek bar's thumb to that value (its least at the left). */
    void seek(AbsSeekBar bar, int value) {
        if (value < bar.getMin() || value > bar.getMax())
            throw new IllegalArgumentException("the seek bar goes from " + bar.getMin() + " to " + bar.getMax());
        int[] origin = new int[2];
        bar.getLocationInWindow(origin);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = origin[1] + bar.getHeight() / 2f;
        float from = origin[0] + bar.getPaddingLeft() + track * (bar.getProgress() - bar.getMin()) / (bar.getMax() - bar.getMin());
        drag(bar.getRootView(), from, y, origin[0] + bar.getPaddingLeft() + track * (value - bar.getMin()) / (bar.getMax() - bar.getMin()), y);
    }

    /** A finger on the window's root view: down, and up a moment later at the same place. */
    void press(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(root, down, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger on the window's root view: down, moved slowly in ten steps, held still, and up. */
    void drag(View root, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(root, down, MotionEvent.ACTION_MOVE, x1, y1);
        touch(root, down, MotionEvent.ACTION_UP, x1, y1);
        // the frames the screen draws while what was dragged settles (a pager's scroll moves on as it draws)
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame(root);
        }
    }

    /**
     * A frame of the screen, as a phone draws one while anything moves: at the time now, which a
     * view's animation (a banner sliding away) and a scroll that moves on as it draws go by.
     */
    static void frame(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0)
            return;
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the view shows in its window, or null when it isn't shown on the screen with room. */
    static Rect shown(View view) {
        Rect at = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(at) && at.width() > 1 && at.height() > 1 ? at : null;
    }

    /** The index-th view with that id name that is shown on the screen (a pager's pages and a bar's tabs share ids). */
    View find(Activity activity, String name, int index) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return find(activity, name, v -> id != 0 && v.getId() == id, index);
    }

    /** The index-th view that matches and is shown on the screen; in the popup window or dialog on top when one shows. */
    View find(Activity activity, String name, Predicate<View> match, int index) {
        List<View> found = new ArrayList<>();
        collect(window(activity), match, found);
        if (found.isEmpty())
            throw new IllegalArgumentException("no view " + name);
        int shown = 0;
        for (View v : found)
            if (shown(v) != null && shown++ == index)
                return v;
        throw new IllegalArgumentException(name + " " + index + " is not shown on the screen with room (" + shown + " shown)");
    }

    void collect(View v, Predicate<View> match, List<View> found) {
        if (match.test(v))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), match, found);
    }

    void print(View v, String indent) {
        if (v.getVisibility() == View.GONE)
            return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // what a switch, a check box or a seek bar shows
        String state = (v instanceof Checkable ? ((Checkable) v).isChecked() ? " [on]" : " [off]" : "") + (v instanceof AbsSeekBar ? " [" + ((AbsSeekBar) v).getProgress() + " of " + ((AbsSeekBar) v).getMin() + ".." + ((AbsSeekBar) v).getMax() + "]" : "");
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + state);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
