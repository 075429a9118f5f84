/*
 * Renders a text string once into an offscreen bitmap in a random color, then redraws that bitmap
 * each frame with one of three animations chosen by the animation field: rotation about its
 * middle, pulsing scale, or horizontal scrolling. Each draw call first steps a fade: alpha climbs
 * toward full opacity, and after setPaused(true) it falls until getFinished reports true. The
 * animation state (angle, scale, position, alpha) changes only inside draw, so the effect advances
 * one step per call.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.util.Random;

public class TextSprite {
	// random source for scroll speed and text color
	private static Random random = new Random();
	
	// parameters for text appearance
	int speed = random.nextInt(3) + 1;
	String text = "Set Name";
	// for pulsing text
	boolean growing = true;
	/**
	 * Screen position of the bitmap's top-left corner; scrolling changes only this one.
	 */
	int positionX;
	int positionY;
	// 1 - rotating, 2 - pulsing, 3 - scrolling
	int animation = 3;
	float angle = 0f;
	float scale = 1.0f;
	Matrix matrix = new Matrix();
	Point center = new Point();
	Paint paint = new Paint();
	/**
	 * Starts at 0, so every sprite fades in from fully transparent.
	 */
	private int alpha = 0;
	private boolean paused;
	/**
	 * Never reset to false, so it stays true even if setPaused(false) is called later.
	 */
	private boolean finished;
	private Bitmap bitmap;


	// constructor
	public TextSprite(String text, int x, int y, int animation, boolean growing, float scale, float angle, int textSize, Context context) {
		this.text = text;

		// color to paint text
		int color = Color.rgb(random.nextInt(255), random.nextInt(255),
				random.nextInt(255));
		// Runs before the color and size calls below, so those settings replace any the styler set
		// for the same properties.
		PaintStyler.getInstance(context).applyTo(paint);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTextSize(textSize);
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

		// measure the text bounds
		Rect bounds = new Rect(0, 0, 1500, 1500);
		// Overwrites the placeholder rectangle with the text's real bounds, so the bitmap is sized
		// to the text; empty text gives a zero-size bitmap, which createBitmap rejects.
		paint.getTextBounds(text, 0, text.length(), bounds);

		// create a bitmap for image
		bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		// initialize the graphic context
		Canvas canvas = new Canvas();
		// Text size, not screen size, decides how much memory this bitmap takes.
		canvas.setBitmap(bitmap);

		// draw the text on bitmap. Make sure the bottom of the text is at the bottom of the bitmap
		canvas.drawText(text, 0, bitmap.getHeight()- Math.abs(bounds.bottom), paint);

		// Half of the right bound and of the height, used as the pivot for rotation and pulsing.
		center = new Point(bounds.right >> 1, bounds.height() >> 1);
		// set parameters
		positionX = x;
		positionY = y;
		this.animation = animation;
		this.growing = growing;
		this.angle = angle;
		this.scale = scale;
	}
	private void drawRotating(Canvas canvas) {
		// rotating
		matrix.setTranslate(positionX, positionY);
		// The pivot is in screen coordinates, so the sprite spins about its own middle and not
		// about the origin.
		matrix.postRotate(angle, positionX + center.x, positionY + center.y);
		canvas.drawBitmap(bitmap, matrix, paint);

		// Advances one degree per frame; the reset happens at 361, giving a full turn before it
		// repeats.
		angle += 1;
		if (angle > 360) {
			try {
				angle = 0;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}
	private void drawPulsing(Canvas canvas) {
		// expand and shrink continuosly
		 matrix.setTranslate(positionX, positionY);
		 matrix.postScale(scale, scale, positionX + center.x, positionY + center.y);
		canvas.drawBitmap(bitmap, matrix, paint);

		// Scale moves 0.01 per frame between just above 1.5 and just below 0.3; for example 1.50
		// becomes 1.51, growing turns false, and shrinking starts on the next frame.
		if (growing) {
			try {
				scale += .01f;
				if (scale > 1.5) {
					try {
						growing = false;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
				// Returning here skips the shrink step, so a frame never both grows and shrinks.
				return;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}

		scale -= .01f;
		if (scale < 0.3) {
			try {
				growing = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}
	private void drawScrolling(Canvas canvas) {
		// scrolling

		matrix.setTranslate(positionX, positionY);

		canvas.drawBitmap(bitmap, matrix, paint);

		// Once the left edge passes the right side of the canvas, the sprite moves one bitmap
		// width off the left edge and re-enters from there.
		if (positionX > canvas.getWidth()) {
			try {
				positionX = -bitmap.getWidth();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		positionX += speed;
	}
	public void draw(Canvas canvas) {
		// fade in and out
		if (paused) {
			try {
				// Fading out from 255 goes 253, 251 and so on down to 1; that value is at most 2,
				// so finished is set and alpha stays at 1 rather than going below zero.
				if (alpha <= 2) {
					finished = true;
				} else {
					alpha -= 2;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		} else if (alpha <= 253) {
			alpha += 2;
		} else {
			alpha = 255;
		}
		paint.setAlpha(alpha);

		// draw according to type of animation required
		switch (animation) {
		case 1: // rotating
			drawRotating(canvas);
			break;
		case 2: // pulsing
			drawPulsing(canvas);
			break;
		case 3: // scrolling
			drawScrolling(canvas);
			break;
		}
	}
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public boolean getFinished() {
		return finished;
	}
}
