/*
 * Drives a real engine under Robolectric with native graphics, calling draw directly on a 480x800
 * canvas and reading the pixels back. Each test gets a new service and engine from the field
 * initialisers. The timing test instead lets drawRunner run on the main looper, started through
 * onVisibilityChanged.
 */
package com.prinovik.myname3dphotolivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Live_Wallpaper_ServiceTest
{
    private final Live_Wallpaper_Service service = Robolectric.setupService(Live_Wallpaper_Service.class);
    private final Live_Wallpaper_Service.Live_Wallpaper_Engine engine =
            (Live_Wallpaper_Service.Live_Wallpaper_Engine) service.onCreateEngine();
    private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(frame);

    {
        // This instance initialiser runs after the field initialisers above, so engine already
        // exists. It opens the preferences before any draw.
        engine.onCreate(engine.getSurfaceHolder());
    }

    private void draw(int frames)
    {
        for (int i = 0; i < frames; i++)
            engine.draw(canvas);
    }

    /** Pixels of the frame that differ from the background's colour. */
    private int textPixels()
    {
        // The top-left pixel is used as the background colour that the other pixels are compared
        // with.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int count = 0;
        for (int pixel : pixels)
        {
            int distance = 0;
            // Adds up the absolute differences of the blue, green and red bytes and ignores alpha.
            // For example, a pixel that is off by 10 in each channel gives 30, which is above the
            // threshold of 24.
            for (int shift = 0; shift < 24; shift += 8)
                distance += Math.abs((pixel >> shift & 0xff) - (pixels[0] >> shift & 0xff));
            if (distance > 24)
                count++;
        }
        return count;
    }

    @Test
    public void drawsTheChosenBackgroundAndFollowsNewChoicesAndNames() throws Exception
    {
        draw(1);
        Select_Background_ActivityTest.assertNear(Select_Background_ActivityTest.colourOf(R.drawable.bg_one), frame.getPixel(5, 5));
        // The name fades in: nearly transparent on the first frame, at full after about 128.
        assertEquals(0, textPixels());
        draw(130);
        assertTrue(textPixels() > 1000);
        assertEquals("Set Name", engine.textSprite.text);
        assertNotNull(engine.textSprite.paint.getTypeface());

        Select_Background_Activity chooser = Robolectric.buildActivity(Select_Background_Activity.class).setup().get();
        // View id 6 is the seventh thumbnail, bg_seven, because the chooser's thumbnails take ids
        // 0 to 8 in BACKGROUNDS order.
        chooser.findViewById(6).performClick();
        // The save runs on the chooser's timer, and the change reaches the engine through the main looper.
        int chosen = Select_Background_ActivityTest.colourOf(R.drawable.bg_seven);
        Select_Background_ActivityTest.waitFor(() -> {
            draw(1);
            // While waiting, only the blue byte is compared. The full three-channel check follows
            // once it matches within 4.
            return Math.abs((frame.getPixel(5, 5) & 0xff) - (chosen & 0xff)) < 4;
        });
        Select_Background_ActivityTest.assertNear(chosen, frame.getPixel(5, 5));

        Set_Wallpaper_Activity setter = Robolectric.buildActivity(Set_Wallpaper_Activity.class).setup().get();
        // setName clicks Set Wallpaper, whose commit triggers onSharedPreferenceChanged and clears
        // the sprite, so a single draw builds a sprite with the new name.
        Set_Wallpaper_ActivityTest.setName(setter, "Anna");
        draw(1);
        assertEquals("Anna", engine.textSprite.text);
    }

    @Test
    public void spritesTakeTurnsRotatingPulsingAndScrolling()
    {
        Canvas small = new Canvas(Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888));
        for (int expected : new int[]{1, 2, 3, 1})
        {
            // The first draw creates the sprite with the engine's current animation, so each turn
            // reads that number before running the sprite to its end.
            engine.draw(small);
            TextSprite sprite = engine.textSprite;
            assertEquals(expected, sprite.animation);
            int frames = 1;
            // The loop ends on the frame that finishes the sprite, because draw sets textSprite to
            // null on that same frame; the tolerance of 2 allows one frame either way.
            while (engine.textSprite != null)
            {
                engine.draw(small);
                frames++;
            }
            // Paused after 400 frames, it fades out from full in about 128 more.
            assertTrue(sprite.getFinished());
            assertEquals(528, frames, 2);
        }
    }

    @Test
    public void framesRunWhileVisibleAndStopWhenHiddenOrDestroyed()
    {
        // Runs the tasks queued during setup, so the scheduled-time checks below see only the
        // frame loop.
        shadowOf(Looper.getMainLooper()).idle();
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While the wallpaper is visible a drawRunner is always pending, so the next scheduled
        // time is not zero. After hiding it, removeCallbacks leaves nothing queued.
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onVisibilityChanged(false);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        engine.onVisibilityChanged(true);
        // onDestroy clears visible and removes the runnable posted by the preceding
        // onVisibilityChanged(true) before that runnable can run.
        engine.onDestroy();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
