package lib.android.startup;

import android.content.Context;

/**
 * Called once from MainApplication.onCreate with the application context. Nothing else in the app
 * reaches it yet, so all it keeps is that context.
 */
public final class StartupInitializer {
    private static Context context = null;

    private StartupInitializer() {
    }

    public static void init(Context context) {
        StartupInitializer.context = context;
    }
}
