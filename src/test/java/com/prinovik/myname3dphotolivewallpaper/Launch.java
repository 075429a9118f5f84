/*
 * Finds the launcher activity at run time through the package manager, builds it with Robolectric,
 * and draws its decor view into a bitmap the size the window was laid out at. It then creates the
 * wallpaper engine directly and calls onCreate and draw itself, with no surface or handler loop
 * involved. Both images go into a target directory relative to the working directory, and that
 * directory must already exist.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does Android's part. It opens the launcher activity that the manifest names and
 * writes its window to target/launch.png, then runs the wallpaper's engine for some frames and
 * writes the last one to target/wallpaper.png. Run with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class named in the manifest is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        write(screen, "launch.png");

        Live_Wallpaper_Service service = Robolectric.setupService(Live_Wallpaper_Service.class);
        Live_Wallpaper_Service.Live_Wallpaper_Engine engine = (Live_Wallpaper_Service.Live_Wallpaper_Engine) service.onCreateEngine();
        // onCreate must run before draw, because it opens the preferences the engine reads the
        // name from.
        engine.onCreate(engine.getSurfaceHolder());
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // 150 frames go past the sprite's fade-in of about 128 frames but stay below the pause at
        // 400, so the saved image shows the name fully drawn.
        for (int i = 0; i < 150; i++)
            engine.draw(canvas);
        write(frame, "wallpaper.png");
    }

    private static void write(Bitmap bitmap, String name) throws Exception
    {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path so the image can be found whatever the working directory is.
        System.out.println(file.getAbsolutePath());
    }
}
