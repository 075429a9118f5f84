/*
 * Tests the launcher screen by clicking its buttons by label and checking the saved name and the
 * intents it starts. click and setName are shared with Live_Wallpaper_ServiceTest, which uses
 * setName to change the name shown by an engine that is already running.
 */
package com.prinovik.myname3dphotolivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Set_Wallpaper_ActivityTest
{
    private final Set_Wallpaper_Activity activity = Robolectric.buildActivity(Set_Wallpaper_Activity.class).setup().get();
    private final SharedPreferences preferences = activity.getSharedPreferences("love_name_live_wallpaper_settings", Context.MODE_PRIVATE);

    static void click(Set_Wallpaper_Activity activity, String label)
    {
        // Takes the first child of the content view as the screen, so only buttons directly inside
        // that layout are found.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++)
            if (screen.getChildAt(i) instanceof Button && label.contentEquals(((Button) screen.getChildAt(i)).getText()))
                screen.getChildAt(i).performClick();
    }

    static void setName(Set_Wallpaper_Activity activity, String name)
    {
        ((EditText) activity.findViewById(R.id.name_field)).setText(name);
        // Goes through the real button, so the trim and blank checks of setWallpaper apply.
        click(activity, "Set Wallpaper");
    }

    @Test
    public void launcherOpensTheChooser()
    {
        // Resolves the launcher from the manifest, which checks that Set_Wallpaper_Activity is the
        // entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(Set_Wallpaper_Activity.class.getName(), launch.getComponent().getClassName());

        click(activity, "Select Background");
        assertEquals(Select_Background_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setWallpaperSavesTheNameAndOpensThePreview()
    {
        // Surrounding spaces test the trim: only the trimmed name is stored.
        setName(activity, " Anna ");

        assertEquals("Anna", preferences.getString("name", null));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, Live_Wallpaper_Service.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void aBlankNameIsRefusedWithAToast()
    {
        setName(activity, "   ");

        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the preferences untouched and starts no activity.
        assertFalse(preferences.contains("name"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
