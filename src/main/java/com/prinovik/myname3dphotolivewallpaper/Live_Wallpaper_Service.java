/*
 * Runs a live wallpaper whose engine redraws itself every FRAME_DELAY milliseconds while it is
 * visible. onVisibilityChanged posts drawRunner, and drawFrame locks the surface, calls draw and
 * posts itself again. draw loads the background when none is cached and creates a sprite when none
 * exists, counts frames to pause the sprite, and moves to the next animation when the sprite
 * finishes. The engine listens to the same preferences file the activities write. A change to
 * chooseBg or name only clears the cached background or sprite, so the next frame rebuilds it.
 * onCreate must run before draw, because preferences is set there.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * The live wallpaper: the background saved by Select_Background_Activity, scaled to the screen,
 * with the name saved by Set_Wallpaper_Activity animated over it as a TextSprite.
 */
public class Live_Wallpaper_Service extends WallpaperService
{
    public Engine onCreateEngine()
    {
        return new Live_Wallpaper_Engine();
    }

    class Live_Wallpaper_Engine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        // Frames a sprite is drawn before it is paused, after which it fades out and finishes.
        static final int PAUSE_FRAMES = 400;
        // 20 ms between frames, about 50 frames a second.
        private static final long FRAME_DELAY = 20L;

        /**
         * A Handler built with no arguments uses the looper of the thread that creates the engine,
         * so drawRunner runs on that thread; the tests drive it through the main looper.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable()
        {
            public void run()
            {
                drawFrame();
            }
        };
        private SharedPreferences preferences;
        private Bitmap background;
        private final Rect screen = new Rect();
        /**
         * Package-private so the tests can read the current sprite. Null means the next draw
         * builds a new sprite from the saved name.
         */
        TextSprite textSprite;
        // The animation of the current sprite, as TextSprite numbers them: 1 - rotating,
        // 2 - pulsing, 3 - scrolling.
        private int animation = 1;
        /**
         * Counts the frames drawn by the current sprite and is reset to 0 whenever a new sprite is
         * made.
         */
        private int frameCount;
        private boolean visible;

        public void onCreate(SurfaceHolder paramSurfaceHolder)
        {
            super.onCreate(paramSurfaceHolder);
            preferences = getSharedPreferences("love_name_live_wallpaper_settings", MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        public void onDestroy()
        {
            super.onDestroy();
            visible = false;
            // Clearing visible first stops a frame that is already running from posting itself
            // again. removeCallbacks drops the frame that is still pending.
            handler.removeCallbacks(drawRunner);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        public void onVisibilityChanged(boolean paramVisible)
        {
            visible = paramVisible;
            // Removing any pending frame before posting keeps a single loop running, even when
            // visibility is reported as true twice in a row.
            handler.removeCallbacks(drawRunner);
            if (visible)
                handler.post(drawRunner);
        }

        /**
         * A new chooseBg means a new background file, loaded on the next frame. A new name
         * restarts the sprite with it.
         */
        public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String key)
        {
            if ("chooseBg".equals(key))
                background = null;
            else if ("name".equals(key))
                textSprite = null;
        }

        private void drawFrame()
        {
            SurfaceHolder localSurfaceHolder = getSurfaceHolder();
            Canvas canvas = null;
            try
            {
                // lockCanvas can return null while the surface is not ready. The frame is then
                // skipped, but the loop still posts the next one.
                canvas = localSurfaceHolder.lockCanvas();
                if (canvas != null)
                    draw(canvas);
            } catch (Exception e)
            {
                // A drawing error is printed and does not stop the loop; the next tick tries
                // again.
                e.printStackTrace();
            } finally
            {
                if (canvas != null)
                    localSurfaceHolder.unlockCanvasAndPost(canvas);
            }
            // The next frame is scheduled only while visible, so hiding the wallpaper ends the
            // loop after the current frame.
            handler.removeCallbacks(drawRunner);
            if (visible)
                handler.postDelayed(drawRunner, FRAME_DELAY);
        }

        /**
         * Draws one frame: the background, then the sprite. A sprite is paused after PAUSE_FRAMES
         * frames, and once it has faded out the next one starts with the next animation.
         */
        void draw(Canvas canvas)
        {
            if (background == null)
                background = loadBackground();
            // Passing a null source rect stretches the whole bitmap over the canvas on every
            // frame, without keeping its aspect ratio.
            screen.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(background, null, screen, null);
            if (textSprite == null)
            {
                // Passes a tenth of the width and half the height as the position, and an eighth
                // of the width as a later argument. On a 480x800 canvas those values are 48, 400
                // and 60. "Set Name" is shown until a name has been saved.
                textSprite = new TextSprite(preferences.getString("name", "Set Name"), canvas.getWidth() / 10,
                        canvas.getHeight() / 2, animation, true, 1.0f, 0f, canvas.getWidth() / 8, Live_Wallpaper_Service.this);
                frameCount = 0;
            }
            textSprite.draw(canvas);
            // Because of the pre-increment, a sprite's first frame counts as 1. setPaused(true) is
            // therefore called once, on the 400th draw.
            if (++frameCount == PAUSE_FRAMES)
                textSprite.setPaused(true);
            if (textSprite.getFinished())
            {
                // Cycles the animation 1, 2, 3, 1; for example, 3 % 3 + 1 = 1.
                animation = animation % 3 + 1;
                textSprite = null;
            }
        }

        // The saved backbg, or bg_one until a background has been saved.
        private Bitmap loadBackground()
        {
            // A file that exists but fails to decode also falls back to bg_one, so draw always
            // receives a bitmap.
            File localFile = new File(getFilesDir(), "backbg");
            Bitmap localBitmap = localFile.exists() ? BitmapFactory.decodeFile(localFile.getPath()) : null;
            return localBitmap != null ? localBitmap : BitmapFactory.decodeResource(getResources(), R.drawable.bg_one);
        }
    }
}
