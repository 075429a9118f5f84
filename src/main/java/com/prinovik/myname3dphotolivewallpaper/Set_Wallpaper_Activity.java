/*
 * Takes a name from nameField and passes it to the wallpaper through the preferences file that
 * Live_Wallpaper_Engine listens to. selectBackground and setWallpaper take a View, the form used
 * by layout onClick handlers. The tests reach them by clicking the buttons labelled Select
 * Background and Set Wallpaper.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The launcher screen: takes the name, opens the background chooser, and opens Android's live
 * wallpaper preview for Live_Wallpaper_Service.
 */
public class Set_Wallpaper_Activity extends AppCompatActivity
{
    private EditText nameField;

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_set_wallpaper);
        nameField = findViewById(R.id.name_field);
    }

    public void selectBackground(View paramView)
    {
        startActivity(new Intent(this, Select_Background_Activity.class));
    }

    /**
     * A blank name is refused with a toast. Otherwise the name is saved where the wallpaper reads
     * it, and the preview of the wallpaper opens.
     */
    public void setWallpaper(View paramView)
    {
        // Trimming makes a name of only spaces count as blank, and surrounding spaces are never
        // stored.
        String localName = nameField.getText().toString().trim();
        if (localName.isEmpty())
        {
            Toast.makeText(getApplicationContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        // commit writes synchronously, so the name is stored before the preview opens. An engine
        // that is already running drops its sprite on this change and shows the new name on its
        // next frame.
        getSharedPreferences("love_name_live_wallpaper_settings", MODE_PRIVATE).edit().putString("name", localName).commit();
        Intent localIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names this app's wallpaper service as the wallpaper to preview.
        localIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Live_Wallpaper_Service.class));
        try
        {
            startActivity(localIntent);
        } catch (ActivityNotFoundException activityNotFoundException)
        {
            // If no activity can show the preview, the name stays saved and nothing else happens.
            activityNotFoundException.printStackTrace();
        }
    }
}
