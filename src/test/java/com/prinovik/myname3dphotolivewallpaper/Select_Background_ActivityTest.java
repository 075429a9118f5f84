/*
 * Tests the background chooser through its views and through the preferences and backbg file it
 * writes, which are the ones the engine reads. Thumbnails are ImageViews with ids 0 to 8, and
 * radio buttons use the drawable ids as view ids, both in BACKGROUNDS order. Saves happen off the
 * test thread, so the tests poll with waitFor, which also runs the main looper. Colours are
 * checked at one pixel with assertNear, because the saved image is compressed.
 * Live_Wallpaper_ServiceTest reuses the static helpers here.
 */
package com.prinovik.myname3dphotolivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Select_Background_ActivityTest
{
    /**
     * The order matters: index i matches thumbnail view id i and the i-th radio button.
     */
    static final int[] BACKGROUNDS = {R.drawable.bg_one, R.drawable.bg_two, R.drawable.bg_three, R.drawable.bg_four,
            R.drawable.bg_five, R.drawable.bg_six, R.drawable.bg_seven, R.drawable.bg_eight, R.drawable.bg_nine};

    private final Select_Background_Activity activity = Robolectric.buildActivity(Select_Background_Activity.class).setup().get();
    private final SharedPreferences preferences = activity.getSharedPreferences("love_name_live_wallpaper_settings", Context.MODE_PRIVATE);
    /**
     * The same backbg file that the engine's loadBackground reads.
     */
    private final File saved = new File(activity.getFilesDir(), "backbg");

    /** Waits for the thumbnails' background decodes or the 200 ms save timer, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds. The final check then
        // fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            // Idling the main looper lets results posted from background threads reach the views
            // and the preference listeners.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static int colourOf(int drawable)
    {
        // Takes the reference colour at pixel (10, 10) of the decoded resource; the tests compare
        // it with a single pixel of their own output.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(10, 10);
    }

    /** Equal colours within a JPEG's compression error. */
    static void assertNear(int expected, int actual)
    {
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 4);
    }

    private void assertSavedColour(int drawable)
    {
        // Reads pixel (100, 100) of the saved file, so the saved image must be at least 101 pixels
        // wide and high.
        assertNear(colourOf(drawable), BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 100));
    }

    private RadioButton radio(int drawable)
    {
        // Radio buttons carry the drawable resource id as their view id.
        return activity.findViewById(drawable);
    }

    private void assertOnlyChecked(int drawable)
    {
        // Each radio button is checked against whether it is the chosen one, so an extra checked
        // button fails as well.
        for (int background : BACKGROUNDS)
            assertEquals(background == drawable, radio(background).isChecked());
    }

    private void assertOpensSetWallpaper()
    {
        // The chooser must return with FLAG_ACTIVITY_CLEAR_TOP as its only flag and finish itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Set_Wallpaper_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithToolbarGalleryButtonAndNineSampledThumbnails() throws Exception
    {
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertNotNull(title.getTypeface());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("From Gallery", ((TextView) activity.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.scrollViewLineaLaout)).getChildCount());

        for (int i = 0; i < 9; i++)
        {
            ImageView thumbnail = activity.findViewById(i);
            // Thumbnails decode in the background, so each one is awaited before its bitmap is
            // read.
            waitFor(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // 480x800 is measured at samples 1, 2 and 4 (120x200 fits), and decoded at 4 / 4 * 2 = 2.
            assertEquals(240, bitmap.getWidth());
            assertEquals(400, bitmap.getHeight());
            assertEquals(colourOf(BACKGROUNDS[i]), bitmap.getPixel(5, 5));
        }
        RoboMenu menu = new RoboMenu(activity);
        // The menu is inflated by hand into a RoboMenu so that the item titles can be read.
        activity.onCreateOptionsMenu(menu);
        assertEquals("Share App", menu.findItem(R.id.share_app).getTitle());
        assertEquals("More Apps", menu.findItem(R.id.moreapp).getTitle());
        assertEquals("Rate Us", menu.findItem(R.id.rate_us).getTitle());
    }

    @Test
    public void hidesTheBannerWithoutANetwork()
    {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Only activities built after the network is removed see it as missing, so a new chooser
        // is built here.
        Activity offline = Robolectric.buildActivity(Select_Background_Activity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void tappingAThumbnailSavesItAndOpensSetWallpaper() throws Exception
    {
        // View id 4 is the fifth thumbnail, bg_five.
        activity.findViewById(4).performClick();

        assertOnlyChecked(R.drawable.bg_five);
        assertEquals("Background Selected !!", ShadowToast.getTextOfLatestToast());
        assertOpensSetWallpaper();
        // The toast and the navigation happen at once, while the file and chooseBg appear only
        // once the save has run, so those two are awaited.
        waitFor(() -> preferences.contains("chooseBg"));
        assertSavedColour(R.drawable.bg_five);
        // setting_count rises by one with each save, so a single tap gives 1.
        assertEquals(1, preferences.getInt("setting_count", 0));
    }

    @Test
    public void tappingARadioButtonKeepsOnlyItCheckedAndSavesOnceWithoutNavigating() throws Exception
    {
        radio(R.drawable.bg_three).performClick();
        assertOnlyChecked(R.drawable.bg_three);
        // A radio click saves without navigating; the count reaching 1 marks the save as done.
        waitFor(() -> preferences.getInt("setting_count", 0) == 1);
        assertSavedColour(R.drawable.bg_three);

        radio(R.drawable.bg_eight).performClick();
        assertOnlyChecked(R.drawable.bg_eight);
        waitFor(() -> preferences.getInt("setting_count", 0) == 2);
        assertSavedColour(R.drawable.bg_eight);
        // Unchecking bg_three schedules no save of its own.
        Thread.sleep(400);
        assertEquals(2, preferences.getInt("setting_count", 0));
        // Radio clicks never start another activity or finish the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Answers a gallery query with the path of one picked file. */
    public static class PickedImages extends ContentProvider
    {
        /**
         * Static because Robolectric creates the provider itself. The test sets path and reads the
         * last cursor through the class.
         */
        static String path;
        static MatrixCursor cursor;

        public boolean onCreate()
        {
            return true;
        }

        /** No path gives an empty answer. */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // The cursor uses the caller's projection as its columns, so a row holding one value
            // fits a one-column query.
            cursor = new MatrixCursor(projection);
            if (path != null)
                cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri)
        {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    private void writeImage(int drawable, File file, Bitmap.CompressFormat format) throws Exception
    {
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Decodes a resource and encodes it again, so a test can fill backbg or a gallery file
            // with a known colour.
            BitmapFactory.decodeResource(activity.getResources(), drawable).compress(format, 100, out);
        }
    }

    @Test
    public void fromGalleryPicksAnImageAndACancelOrFailedPickChangesNothing() throws Exception
    {
        activity.findViewById(R.id.button1).performClick();
        // From Gallery starts a pick for any image type, with request code 0.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(0, pick.requestCode);

        // A cancelled pick with no data writes nothing and keeps the chooser open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(saved.exists());
        assertFalse(activity.isFinishing());

        Robolectric.setupContentProvider(PickedImages.class, "picked");
        Intent picked = new Intent().setData(Uri.parse("content://picked/1"));
        // An empty answer, and a path that holds no image, keep the saved background and the chooser.
        writeImage(R.drawable.bg_two, saved, Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The chooser must close the cursor even when it is empty.
        assertTrue(PickedImages.cursor.isClosed());
        // none.png is never written, so this path names no file.
        PickedImages.path = new File(activity.getCacheDir(), "none.png").getPath();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertSavedColour(R.drawable.bg_two);
        // With no toast at all, both failed picks are shown to have stayed silent.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());

        File picture = new File(activity.getCacheDir(), "picked.png");
        writeImage(R.drawable.bg_six, picture, Bitmap.CompressFormat.PNG);
        PickedImages.path = picture.getPath();
        // The good pick is checked without waitFor, so its save must finish during receiveResult.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        assertSavedColour(R.drawable.bg_six);
        assertTrue(preferences.contains("chooseBg"));
        assertEquals("Background Selected !!", ShadowToast.getTextOfLatestToast());
        assertOpensSetWallpaper();
    }

    @Test
    public void menuSharesOpensMarketLinksOrToastsAndUpGoesBack()
    {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.share_app);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is shareText with rateUrl appended.
        assertEquals(Constants.shareText + Constants.rateUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        shadow.clickMenuItem(R.id.moreapp);
        assertEquals(Uri.parse(Constants.moreAppsUrl), shadow.getNextStartedActivity().getData());
        shadow.clickMenuItem(R.id.rate_us);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(Constants.rateUrl), rate.getData());

        // With no market app, each market link gives the toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.moreapp);
        shadow.clickMenuItem(R.id.rate_us);
        // Both clicks show a toast, which makes 2, since no toast was shown earlier in this test.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        shadow.clickMenuItem(android.R.id.home);
        // Up navigation finishes the chooser.
        assertTrue(activity.isFinishing());
    }
}
