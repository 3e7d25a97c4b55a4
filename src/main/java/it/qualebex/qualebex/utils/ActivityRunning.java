package it.qualebex.qualebex.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * Tells whether MainActivity is in one of the app's tasks.
 */
public class ActivityRunning {

    public static boolean isMainActivityRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String name = MainActivity.class.getName();
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // baseActivity and topActivity exist from API 23; before, only the base intent tells.
            ComponentName base = Build.VERSION.SDK_INT >= 23 ? info.baseActivity : info.baseIntent.getComponent();
            ComponentName top = Build.VERSION.SDK_INT >= 23 ? info.topActivity : null;
            if ((base != null && name.equals(base.getClassName())) || (top != null && name.equals(top.getClassName())))
                return true;
        }
        return false;
    }
}
