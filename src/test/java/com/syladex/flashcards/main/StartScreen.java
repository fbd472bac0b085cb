package com.syladex.flashcards.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start: the application named in the manifest, its androidx.startup
 * InitializationProvider, then the launcher activity from its intent filter, through to resumed; a
 * picture of its window goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void launcherActivityStartsAndShows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        createInitializationProvider(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(context instanceof MainApplication);
        assertTrue(activity instanceof MainActivity);
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Creates the manifest's InitializationProvider, as Android does before the first activity
     * starts (Robolectric creates no content provider): it starts ProcessLifecycleOwner, whose
     * foreground and background events MainApplication observes, and WorkManager.
     */
    public static void createInitializationProvider(Context context) throws Exception {
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.equals(InitializationProvider.class.getName())) {
                Robolectric.setupContentProvider(InitializationProvider.class, provider.authority);
            }
        }
    }
}
