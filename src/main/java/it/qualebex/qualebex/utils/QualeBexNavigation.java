package it.qualebex.qualebex.utils;

import android.content.Context;
import android.content.Intent;

import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * Opens an in-app scene that a web page asks for by id.
 */
public class QualeBexNavigation {

    public static final String EXTRA_SCENE_ID = "scene_id";

    /**
     * Brings MainActivity to the front with the scene id as extra EXTRA_SCENE_ID.
     */
    public static void navigate(Context context, String sceneId) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SCENE_ID, sceneId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
