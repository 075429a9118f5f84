/*
 * Creates one shared Typeface on the first getInstance call and gives it to every Paint passed to
 * applyTo. getInstance is synchronized, so concurrent first calls still build a single instance.
 * No Context is kept: only the typeface is stored.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One styler for the app: gives every Paint it is applied to the app font, loaded once from
 * Constants.fontPath.
 */
public class PaintStyler
{
    private static PaintStyler instance;
    private final Typeface typeface;

    private PaintStyler(Context paramContext)
    {
        typeface = Typeface.createFromAsset(paramContext.getAssets(), Constants.fontPath);
    }

    public static synchronized PaintStyler getInstance(Context paramContext)
    {
        if (instance == null)
            instance = new PaintStyler(paramContext.getApplicationContext());
        return instance;
    }

    public void applyTo(Paint paramPaint)
    {
        paramPaint.setTypeface(typeface);
    }
}
