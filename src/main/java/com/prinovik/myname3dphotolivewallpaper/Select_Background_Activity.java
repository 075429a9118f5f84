/*
 * Lets the user pick a wallpaper background, either one of nine bundled drawables shown as three
 * rows of three thumbnails with a radio button for each, or an image picked from the gallery.
 * BackgroundLoaderTask decodes the thumbnails off the main thread, downsampled to fit 400 high by
 * 200 wide, and hands them back to weakly held image views. Checking a radio button unchecks the
 * others and schedules, on the shared timer, a full-size decode that saveBackground writes to the
 * app's files directory and records in shared preferences. Tapping a thumbnail checks its radio
 * button, then shows a loaded interstitial ad or goes straight to Set_Wallpaper_Activity; closing
 * the ad also leads there. onActivityResult decodes and saves a gallery pick on the main thread
 * before the same navigation.
 */
package com.prinovik.myname3dphotolivewallpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Select_Background_Activity extends AppCompatActivity
{
    Button button;
    /**
     * Created in onCreate with a listener that navigates when the ad is closed, then loaded once
     * there; showInterstitialOrNavigate still checks it for null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Indexed by position 0 to 8, the same numbers set as each thumbnail's view id, so the click
     * listener can find a thumbnail's button from the view id. Each button's own id is replaced
     * with its drawable resource id, which the scheduled save decodes.
     */
    private RadioButton[] radioButtons = new RadioButton[9];
    private AdView adView;
    // Runs the saves of every chooser one at a time, in the order the selections were made. A
    // save that throws does not stop the ones after it.
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    /**
     * Builds the rows for i = 0, 3 and 6, inflating one row layout per pass, wiring its three
     * thumbnails and three radio buttons, and adding it to linearLayout last. A row that throws is
     * caught and never added, but any radio buttons already stored for it stay in radioButtons.
     * Each thumbnail starts its own decode task before the row is shown.
     */
    private void populateBackgroundOptions(LinearLayout linearLayout)
    {
        LayoutInflater layoutInflater = this.getLayoutInflater();

        // The order here fixes each background's position. The length must be a multiple of 3,
        // since each pass reads i + 1 and i + 2; a remainder would throw an index error that drops
        // the last row.
        int[] imageids = {R.drawable.bg_one, R.drawable.bg_two, R.drawable.bg_three, R.drawable.bg_four, R.drawable.bg_five, R.drawable.bg_six, R.drawable.bg_seven, R.drawable.bg_eight, R.drawable.bg_nine};

        for (int i = 0; i < imageids.length; i += 3)
        {
            View inflatedLayout;

            try
            {
                inflatedLayout = layoutInflater.inflate(R.layout.select_image_view, null);
                ImageView imageView = inflatedLayout.findViewById(R.id.selectImageView);
                // The position replaces the layout id only after the view has been found, and
                // onClick reads it back as the index into radioButtons.
                imageView.setId(i);
                imageView.setOnClickListener(imageClickListener);
                imageView.setPadding(20, 0, 0, 20);
                loadBackground(imageids[i], imageView);
                imageView = inflatedLayout.findViewById(R.id.selectImageView1);
                imageView.setId(i + 1);
                imageView.setOnClickListener(imageClickListener);
                imageView.setPadding(20, 0, 0, 20);
                loadBackground(imageids[i + 1], imageView);
                imageView = inflatedLayout.findViewById(R.id.selectImageView2);
                imageView.setId(i + 2);
                imageView.setPadding(20, 0, 0, 20);
                imageView.setOnClickListener(imageClickListener);
                loadBackground(imageids[i + 2], imageView);
                // Buttons of later rows are still null when this listener is installed. The
                // listener reads the shared array at change time and skips null entries, so it
                // also covers buttons stored afterwards.
                radioButtons[i] = inflatedLayout.findViewById(R.id.selectImageCheckBox);
                // From here on the button's id is the drawable resource id, and the scheduled save
                // decodes getId(), so whatever id is set here is the image that gets saved.
                radioButtons[i].setId(imageids[i]);
                enforceSingleSelection(radioButtons[i], radioButtons);
                radioButtons[i + 1] = inflatedLayout.findViewById(R.id.selectImageCheckBox1);
                radioButtons[i + 1].setId(imageids[i + 1]);
                enforceSingleSelection(radioButtons[i + 1], radioButtons);
                radioButtons[i + 2] = inflatedLayout.findViewById(R.id.selectImageCheckBox2);
                radioButtons[i + 2].setId(imageids[i + 2]);
                enforceSingleSelection(radioButtons[i + 2], radioButtons);
                linearLayout.addView(inflatedLayout);
            } catch (OutOfMemoryError outOfMemoryError)
            {
                outOfMemoryError.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
            {
                arrayIndexOutOfBoundsException.printStackTrace();
            } catch (ActivityNotFoundException activityNotFoundException)
            {
                activityNotFoundException.printStackTrace();
            } catch (Resources.NotFoundException notFoundException)
            {
                notFoundException.printStackTrace();
            } catch (NullPointerException nullPointerException)
            {
                nullPointerException.printStackTrace();
            } catch (StackOverflowError stackOverflowError)
            {
                stackOverflowError.printStackTrace();
            }
        }
    }

    /**
     * Decodes one drawable and shows it in an image view. execute leads to doInBackground on a
     * worker thread, which goes through decodeInBackground to decodeSampled. The bitmap comes back
     * on the main thread through onPostExecute, handleResult and showBitmap.
     */
    class BackgroundLoaderTask extends AsyncTask<Integer, Void, Bitmap>
    {
        /**
         * Held weakly so a pending decode does not keep the view alive; if the reference has been
         * cleared, showBitmap skips the view.
         */
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Set from the first argument in decodeSampled; any further arguments are ignored.
         */
        private int resId = 0;
        final Select_Background_Activity activity;

        public BackgroundLoaderTask(Select_Background_Activity activity, ImageView imageView)
        {
            // Used only for getResources() in each decode.
            this.activity = activity;
            imageViewRef = new WeakReference<>(imageView);
        }

        protected Bitmap decodeInBackground(Integer... resIds)
        {
            return decodeSampled(resIds);
        }

        protected void handleResult(Bitmap bitmap)
        {

            showBitmap(bitmap);
        }

        /**
         * Reads the bounds first with inJustDecodeBounds set. Bounds of at most 400 high and 200
         * wide are decoded at full size right away; larger bounds, or a full decode that throws,
         * fall into the loop below. Example: 300x150 bounds return an unsampled bitmap from the
         * first full decode, without entering the loop.
         */
        protected Bitmap decodeSampled(Integer... resIds)
        {
            resId = resIds[0];
            // Sample size for the next bounds pass, doubled after each pass whose result still
            // exceeds the limits.
            int scale = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(activity.getResources(), resId, options);
            if (options.outHeight <= 400 && options.outWidth <= 200)
            {
                try
                {
                    return BitmapFactory.decodeResource(activity.getResources(), resId);
                } catch (OutOfMemoryError outOfMemoryError)
                {
                    outOfMemoryError.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                {
                    arrayIndexOutOfBoundsException.printStackTrace();
                } catch (ActivityNotFoundException activityNotFoundException)
                {
                    activityNotFoundException.printStackTrace();
                } catch (Resources.NotFoundException notFoundException)
                {
                    notFoundException.printStackTrace();
                } catch (NullPointerException exception)
                {
                    exception.printStackTrace();
                } catch (StackOverflowError stackOverflowError)
                {
                    stackOverflowError.printStackTrace();
                }
            }
            // Measure the bounds with a doubling sample size until they fit, then decode; a failed decode is retried
            while (true)
            {
                try
                {
                    // inJustDecodeBounds is still set at this point, so this branch only measures
                    // and allocates no pixels, updating outHeight and outWidth for the next check.
                    if (options.outHeight > 400 || options.outWidth > 200)
                    {
                        try
                        {
                            // Example for 1600x800 (height x width) bounds: samples 1, 2 and 4
                            // measure 1600x800, 800x400 and 400x200. scale then stands at 8, and
                            // the decode below uses 8 / 4 = 2, about 800x400.
                            options.inSampleSize = scale;
                            BitmapFactory.decodeResource(activity.getResources(), resId, options);
                            scale *= 2;
                        } catch (OutOfMemoryError outOfMemoryError)
                        {
                            outOfMemoryError.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                        {
                            arrayIndexOutOfBoundsException.printStackTrace();
                        } catch (ActivityNotFoundException activityNotFoundException)
                        {
                            activityNotFoundException.printStackTrace();
                        } catch (Resources.NotFoundException notFoundException)
                        {
                            notFoundException.printStackTrace();
                        } catch (NullPointerException exception)
                        {
                            exception.printStackTrace();
                        } catch (StackOverflowError stackOverflowError)
                        {
                            stackOverflowError.printStackTrace();
                        }
                    } else
                    {
                        try
                        {
                            // Scale has been doubled once past the sample size that fit, so
                            // dividing by 4 steps back one further. Example for 800x400 (height x
                            // width) bounds: measured at sample 1 (800x400) and then 2 (400x200),
                            // scale is then 4, and the decode uses 4 / 4 = 1. A repeat pass after
                            // a failed decode divides again, down to 0, and BitmapFactory treats a
                            // sample size of 1 or less as 1. A decode that fails at 0 gives null.
                            if (scale == 0)
                                return null;
                            // When the bounds already fit but the first full decode threw, the
                            // loop arrives here with scale 1, so the retry uses 1 / 4 = 0, which
                            // decodes unsampled.
                            scale /= 4;
                            // Cleared only here, so every pass through the bounds branch measures
                            // without allocating pixels.
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = scale;
                            return BitmapFactory.decodeResource(activity.getResources(), resId, options);
                        } catch (OutOfMemoryError outOfMemoryError)
                        {
                            outOfMemoryError.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                        {
                            arrayIndexOutOfBoundsException.printStackTrace();
                        } catch (ActivityNotFoundException activityNotFoundException)
                        {
                            activityNotFoundException.printStackTrace();
                        } catch (Resources.NotFoundException notFoundException)
                        {
                            notFoundException.printStackTrace();
                        } catch (NullPointerException exception)
                        {
                            exception.printStackTrace();
                        } catch (StackOverflowError stackOverflowError)
                        {
                            stackOverflowError.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError outOfMemoryError)
                {
                    outOfMemoryError.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                {
                    arrayIndexOutOfBoundsException.printStackTrace();
                } catch (ActivityNotFoundException activityNotFoundException)
                {
                    activityNotFoundException.printStackTrace();
                } catch (Resources.NotFoundException notFoundException)
                {
                    notFoundException.printStackTrace();
                } catch (NullPointerException exception)
                {
                    exception.printStackTrace();
                } catch (StackOverflowError stackOverflowError)
                {
                    stackOverflowError.printStackTrace();
                }
            }
        }

        /**
         * Runs on the main thread. A null bitmap from a failed decode, or a view that has already
         * been collected, leaves the thumbnail as the layout set it.
         */
        protected void showBitmap(Bitmap bitmap)
        {
            if (imageViewRef != null && bitmap != null)
            {
                try
                {
                    ImageView imageView = imageViewRef.get();
                    if (imageView != null)
                        try
                        {
                            imageView.setImageBitmap(bitmap);
                        } catch (OutOfMemoryError error)
                        {
                            error.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                        {
                            arrayIndexOutOfBoundsException.printStackTrace();
                        } catch (ActivityNotFoundException activityNotFoundException)
                        {
                            activityNotFoundException.printStackTrace();
                        } catch (Resources.NotFoundException notFoundException)
                        {
                            notFoundException.printStackTrace();
                        } catch (NullPointerException exception)
                        {
                            exception.printStackTrace();
                        } catch (StackOverflowError stackOverflowError)
                        {
                            stackOverflowError.printStackTrace();
                        }
                } catch (OutOfMemoryError outOfMemoryError)
                {
                    outOfMemoryError.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                {
                    arrayIndexOutOfBoundsException.printStackTrace();
                } catch (ActivityNotFoundException activityNotFoundException)
                {
                    activityNotFoundException.printStackTrace();
                } catch (Resources.NotFoundException notFoundException)
                {
                    notFoundException.printStackTrace();
                } catch (NullPointerException exception)
                {
                    exception.printStackTrace();
                } catch (StackOverflowError stackOverflowError)
                {
                    stackOverflowError.printStackTrace();
                }
            }
        }

        /**
         * Worker thread: nothing here touches views, and the activity is used only for its
         * resources.
         */
        @Override
        protected Bitmap doInBackground(Integer... resIds)
        {
            return decodeInBackground(resIds);
        }

        /**
         * Main thread, after doInBackground returns; the result is null when decoding gave up.
         */
        @Override
        protected void onPostExecute(Bitmap result)
        {
            handleResult(result);
        }
    }

    /**
     * Installs a listener that makes radioButton the only checked button and schedules a save of
     * its drawable. Whatever isChecked is, the other non-null buttons end unchecked and
     * radioButton ends checked. Example: with button 1 checked, tapping button 4 silently unchecks
     * every other button, rechecks 4, and schedules one save for 4's drawable.
     */
    private void enforceSingleSelection(final RadioButton radioButton, final RadioButton[] radioButtons)
    {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                for (int i = 0; i < radioButtons.length; i++)
                {
                    try
                    {
                        if (radioButtons[i] != null)
                        {
                            if (radioButtons[i] != radioButton)
                            {
                                try
                                {
                                    {
                                        // Removing the listener first keeps setChecked(false) from
                                        // firing that button's own listener, which would recheck
                                        // it, uncheck the rest and schedule a second save. The
                                        // listener is put back right after.
                                        radioButtons[i].setOnCheckedChangeListener(null);
                                        radioButtons[i].setChecked(false);
                                        enforceSingleSelection(radioButtons[i], radioButtons);
                                    }
                                } catch (OutOfMemoryError outOfMemoryError)
                                {
                                    outOfMemoryError.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                                {
                                    arrayIndexOutOfBoundsException.printStackTrace();
                                } catch (ActivityNotFoundException activityNotFoundException)
                                {
                                    activityNotFoundException.printStackTrace();
                                } catch (Resources.NotFoundException notFoundException)
                                {
                                    notFoundException.printStackTrace();
                                } catch (NullPointerException exception)
                                {
                                    exception.printStackTrace();
                                } catch (StackOverflowError stackOverflowError)
                                {
                                    stackOverflowError.printStackTrace();
                                }
                            }
                        }
                    } catch (OutOfMemoryError outOfMemoryError)
                    {
                        outOfMemoryError.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
                    {
                        arrayIndexOutOfBoundsException.printStackTrace();
                    } catch (ActivityNotFoundException activityNotFoundException)
                    {
                        activityNotFoundException.printStackTrace();
                    } catch (Resources.NotFoundException notFoundException)
                    {
                        notFoundException.printStackTrace();
                    } catch (NullPointerException exception)
                    {
                        exception.printStackTrace();
                    } catch (StackOverflowError stackOverflowError)
                    {
                        stackOverflowError.printStackTrace();
                    }
                }
                Log.d("oncheckedChanged", "onCheckedChanged " + isChecked);
                // The same holds for this button: setChecked(true) runs with no listener, so it
                // neither recurses nor schedules again, and reinstalling the listener readies it
                // for the next change.
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setChecked(true);
                enforceSingleSelection(radioButton, radioButtons);
                // Each change schedules a one-shot task on the shared timer. The decode and
                // save run 200 ms later on the timer thread, off the main thread, and decode the
                // drawable without sampling.
                RadioButton button = radioButton;
                timer.schedule(new Runnable()
                {


                    @Override
                    public void run()
                    {
                        // button.getId() is the drawable resource id set in
                        // populateBackgroundOptions. The return value of saveBackground is
                        // dropped, so a failed save gives the user no sign.
                        saveBackground(BitmapFactory.decodeResource(getResources(), button.getId()));
                    }
                }, 200L, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * The clicked view's id is its position, 0 to 8, from populateBackgroundOptions.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // setChecked fires the radio listener only when the state changes, so tapping the
            // thumbnail that is already selected schedules no new save. Navigation follows at once
            // and does not wait for a save that is still scheduled.
            radioButtons[view.getId()].setChecked(true);
            Toast.makeText(getApplicationContext(), "Background Selected !!", Toast.LENGTH_SHORT).show();
            showInterstitialOrNavigate();

        }
    };

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls never start
     * overlapping requests. It needs interstitialAd to have been created first, as onCreate does.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * When the ad is shown, the onAdClosed listener set in onCreate does the navigating; otherwise
     * navigation happens at once.
     */
    private void showInterstitialOrNavigate() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            navigateToWallpaper();
        }
    }

    /**
     * finish removes this chooser, so going back from the wallpaper screen does not return here.
     * If starting the activity throws, the error is printed and this activity stays open.
     */
    private void navigateToWallpaper() {

        try {
            Intent localIntent = new Intent(getApplicationContext(), Set_Wallpaper_Activity.class);
            // An existing Set_Wallpaper_Activity in the task is brought forward and the
            // activities above it are cleared.
            startActivity(localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called only from onCreate, and only when a network is reported; onCreate catches any
     * exception it throws.
     */
    private void loadBannerAd() {

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

    }

    /**
     * Starts one task per thumbnail. AsyncTask.execute runs tasks on a shared serial executor by
     * default, so the nine decodes run one after another.
     */
    public void loadBackground(int resId, ImageView imageView)
    {
        new BackgroundLoaderTask(this, imageView).execute(resId);
    }

    /**
     * Returns true once the file and the preferences are saved, and false when nothing was saved.
     */
    public boolean saveBackground(Bitmap paramBitmap)
    {
        // Runs on the timer thread for bundled backgrounds and on the main thread for gallery
        // picks.
        try
        {
            // Written as JPEG at quality 100 to "backbg" under getFilesDir(), replacing any
            // earlier file. A null bitmap, e.g. from a failed decode, returns before the file is
            // opened, so neither the file nor the preferences change.
            if (paramBitmap == null)
                return false;
            // After the file is closed, two edits are committed in order: setting_count goes up by
            // one, starting from 0 when absent, then chooseBg is set to the current time in
            // milliseconds as a string, a value that changes on each save. If closing the stream
            // throws, the method returns false with the file written and the preferences
            // unchanged.
            FileOutputStream localOutputStream = new FileOutputStream(new File(getFilesDir(), "backbg"));
            paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localOutputStream);
            localOutputStream.close();
            SharedPreferences localSharedPreferences = getSharedPreferences("love_name_live_wallpaper_settings", MODE_PRIVATE);
            localSharedPreferences.edit().putInt("setting_count", 1 + localSharedPreferences.getInt("setting_count", 0)).commit();
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putString("chooseBg", String.valueOf(System.currentTimeMillis()));
            localEditor.commit();
            return true;
        } catch (IOException ioException)
        {
            ioException.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError)
        {
            outOfMemoryError.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
        {
            arrayIndexOutOfBoundsException.printStackTrace();
        } catch (ActivityNotFoundException activityNotFoundException)
        {
            activityNotFoundException.printStackTrace();
        } catch (Resources.NotFoundException notFoundException)
        {
            notFoundException.printStackTrace();
        } catch (NullPointerException exception)
        {
            exception.printStackTrace();
        } catch (StackOverflowError stackOverflowError)
        {
            stackOverflowError.printStackTrace();
        }
        return false;
    }

    /**
     * Opens an image picker for any image type. Request code 0 is the one onActivityResult
     * handles.
     */
    public void fromGallery(View paramView)
    {
        Intent localIntent = new Intent(Intent.ACTION_PICK);
        localIntent.setType("image/*");
        startActivityForResult(localIntent, 0);
    }

    /**
     * Gives false when there is no active network; a network that is still connecting counts as
     * available.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (localConnectivityManager.getActiveNetworkInfo() != null)
            return localConnectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Request code 0 matches fromGallery, and a cancelled pick does nothing. A null data
            // or cursor throws NullPointerException, and an empty cursor or one without the DATA
            // column an index or illegal-state error. Each is caught, and the activity stays open.
            if (requestCode == 0 && resultCode == RESULT_OK)
            {
                String[] arr = {MediaStore.Images.Media.DATA};
                // The DATA column yields a file path, and decodeFile below needs the picked URI to
                // resolve to one.
                Cursor cursor = getContentResolver().query(data.getData(), arr, null, null, null);
                String path;
                try
                {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(arr[0]));
                } finally
                {
                    // The cursor is closed even when reading the path throws, before the outer
                    // catch handles the error.
                    cursor.close();
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The file is decoded at full size with no sampling, on the main thread. An
                // out-of-memory error here is caught and ends the method with nothing saved.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // A failed decode or save leaves the activity open, with no toast.
                if (!saveBackground(bitmap))
                    return;
                Toast.makeText(getApplicationContext(), "Background Selected !!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), Set_Wallpaper_Activity.class);
                // The same navigation as navigateToWallpaper, but no interstitial is shown first.
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } catch (OutOfMemoryError outOfMemoryError)
        {
            outOfMemoryError.printStackTrace();
        } catch (IndexOutOfBoundsException indexOutOfBoundsException)
        {
            indexOutOfBoundsException.printStackTrace();
        } catch (IllegalStateException illegalStateException)
        {
            illegalStateException.printStackTrace();
        } catch (ActivityNotFoundException activityNotFoundException)
        {
            activityNotFoundException.printStackTrace();
        } catch (Resources.NotFoundException notFoundException)
        {
            notFoundException.printStackTrace();
        } catch (NullPointerException exception)
        {
            exception.printStackTrace();
        } catch (StackOverflowError stackOverflowError)
        {
            stackOverflowError.printStackTrace();
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Order matters here: the layout must be set before populateBackgroundOptions fills its row
     * container, adView is looked up before the network check uses it, and the interstitial
     * listener is set before loadInterstitialAd, so an ad that is shown always navigates when
     * closed.
     */
    protected void onCreate(Bundle paramBundle)
    {

        super.onCreate(paramBundle);
        setContentView(R.layout.fragment_select_background);
        LinearLayout localLinearLayout = findViewById(R.id.scrollViewLineaLaout);
        populateBackgroundOptions(localLinearLayout);
        adView = findViewById(R.id.ad_view);

        if (isNetworkAvailable())
        {
            try
            {
                loadBannerAd();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // With no network, the banner is hidden and no ad is requested.
            adView.setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        // The same typeface from the assets is applied to the toolbar's title view and to button1.
        Typeface typeface = Typeface.createFromAsset(getAssets(), Constants.fontPath);
        toolbar_title.setTypeface(typeface);
        setSupportActionBar(toolbar);
        // The default action bar title is cleared after setSupportActionBar, so it does not appear
        // next to toolbar_title.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = this.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0f);
        }

        button = findViewById(R.id.button1);
        button.setTypeface(typeface);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                navigateToWallpaper();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Inflates the menu whose share_app, moreapp and rate_us items onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        getMenuInflater().inflate(R.menu.menu_main, paramMenu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        // The up arrow enabled in onCreate acts as back.
        if (paramMenuItem.getItemId() == android.R.id.home)
        {
            try
            {
                onBackPressed();
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        Intent intent;
        if (paramMenuItem.getItemId() == R.id.share_app)
        {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, Constants.shareText + Constants.rateUrl);
            startActivity(intent);
        } else if (paramMenuItem.getItemId() == R.id.moreapp)
        {
            // If no app can open the link, a toast is shown and the activity stays as it is.
            Uri uri = Uri.parse(Constants.moreAppsUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                startActivity(intent);
            } catch (ActivityNotFoundException ex)
            {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (paramMenuItem.getItemId() == R.id.rate_us)
        {
            Uri uri = Uri.parse(Constants.rateUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                startActivity(intent);
            } catch (ActivityNotFoundException ex)
            {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Items other than home, the three handled above among them, return the superclass result.
        return super.onOptionsItemSelected(paramMenuItem);
    }

    /**
     * Only passes on to the superclass; this activity pauses and resumes no state of its own.
     */
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only passes on to the superclass, as onPause does.
     */
    protected void onResume()
    {
        super.onResume();
    }
}
