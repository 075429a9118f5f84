/*
 * Tests TextSprite on its own, drawing one sprite at a time on a 300x200 canvas and reading its
 * package-private fields angle, scale, growing, speed, positionX and paint. The fade numbers here
 * are the ones Live_Wallpaper_ServiceTest relies on for its cycle of about 528 frames.
 */
package com.prinovik.myname3dphotolivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSpriteTest
{
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));

    private TextSprite sprite(int animation)
    {
        // Text at x 0 and y 50, with 40 as the eighth argument; only the animation number changes
        // between tests.
        return new TextSprite("Anna", 0, 50, animation, true, 1.0f, 0f, 40, RuntimeEnvironment.getApplication());
    }

    private void draw(TextSprite sprite, int frames)
    {
        for (int i = 0; i < frames; i++)
            sprite.draw(canvas);
    }

    @Test
    public void fadesInAndAfterAPauseFadesOutToFinished()
    {
        TextSprite sprite = sprite(3);
        draw(sprite, 1);
        // Alpha moves by 2 a frame: it is 2 after the first draw and 255 after 128 draws, since
        // 128 * 2 = 256 is past the maximum.
        assertEquals(2, sprite.paint.getAlpha());
        draw(sprite, 127);
        assertEquals(255, sprite.paint.getAlpha());
        draw(sprite, 100);
        assertEquals(255, sprite.paint.getAlpha());

        sprite.setPaused(true);
        draw(sprite, 127);
        // Fading from 255 by 2 a frame gives 255 - 127 * 2 = 1, and the next step finishes the
        // sprite.
        assertEquals(1, sprite.paint.getAlpha());
        assertFalse(sprite.getFinished());
        draw(sprite, 1);
        assertTrue(sprite.getFinished());
    }

    @Test
    public void rotatingTurnsInPlaceADegreeAFrameAndStartsAgainAfterAFullTurn()
    {
        // Half a turn keeps the text in its own rows, below its top at y 50.
        Bitmap frame = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Starting at 180 degrees, the text turns about its own position rather than the canvas
        // origin, so no pixel lands above row 49 and the glyphs reach below row 70.
        new TextSprite("Anna", 0, 50, 1, true, 1.0f, 180f, 40, RuntimeEnvironment.getApplication()).draw(new Canvas(frame));
        int top = 200, bottom = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 300; x++)
                if (frame.getPixel(x, y) != 0)
                {
                    top = Math.min(top, y);
                    bottom = y;
                }
        assertTrue(top >= 49);
        assertTrue(bottom > 70);

        TextSprite sprite = sprite(1);
        draw(sprite, 1);
        // angle rises by one each frame and returns to 0 on the draw after it reaches 360.
        assertEquals(1f, sprite.angle, 0f);
        draw(sprite, 359);
        assertEquals(360f, sprite.angle, 0f);
        draw(sprite, 1);
        assertEquals(0f, sprite.angle, 0f);
    }

    @Test
    public void pulsingGrowsPastOneAndAHalfThenShrinksPastThreeTenths()
    {
        TextSprite sprite = sprite(2);
        draw(sprite, 1);
        // Scale grows by 0.01 a frame from 1.0.
        assertEquals(1.01f, sprite.scale, 0.001f);
        int frames = 1;
        while (sprite.growing)
        {
            draw(sprite, 1);
            frames++;
        }
        // growing flips on the 51st frame, when scale passes 1.5: 1.0 + 51 * 0.01 = 1.51.
        assertEquals(51, frames);
        assertTrue(sprite.scale > 1.5f);
        draw(sprite, 1);
        assertTrue(sprite.scale < 1.5f);
        while (!sprite.growing)
            draw(sprite, 1);
        assertTrue(sprite.scale < 0.3f);
        draw(sprite, 1);
        assertTrue(sprite.scale > 0.3f);
    }

    @Test
    public void scrollingMovesRightAndRestartsOffTheLeftEdge()
    {
        TextSprite sprite = sprite(3);
        draw(sprite, 10);
        // Scrolling adds speed to positionX on each frame, starting from 0.
        assertEquals(10 * sprite.speed, sprite.positionX);

        sprite.positionX = 301;
        draw(sprite, 1);
        // Once positionX is past the canvas width of 300, the text starts again to the left of the
        // edge, within 150 pixels of it.
        assertTrue(sprite.positionX < 0);
        assertTrue(sprite.positionX > -150);
    }
}
