/*
 * Hub screen for editing one photo. It shows the image file named by the "img" extra, and a
 * five-tab strip whose tabs each open an editor screen (tools, sticker, text, glare, signature)
 * for the same path with request code 3. When an editor returns OK, the file is reloaded from disk
 * and the save button is shown. Saving renders the on-screen photo view to a bitmap in
 * SavePhotoTask and overwrites the file through saveEditedPhoto. It then shows an interstitial ad
 * and, whether that loads or not, opens ShareActivity and finishes. A banner ad is requested when
 * the screen is created, and backing out before a save asks whether to save first.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.EditorResources;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoEditActivity extends AppCompatActivity {

    ImageView photoView;
    RelativeLayout photoLayout;
    ImageView saveButton;
    ImageView backButton;

    String imagePath;

    Toolbar toolbar;
    private TabLayout tabLayout;
    private AdView adView;
    /**
     * The order must match the editor mapping in setupTabs and the icons in
     * EditorResources.tabIcons; for example, position 3 is Glare and opens GlareActivity.
     */
    private final String[] tabTitles = { "Tools","Sticker", "Text", "Glare" ,"Signature"};

    /**
     * Blocks the screen while the interstitial loads; each ad callback dismisses it.
     */
    ProgressDialog adProgressDialog;

    TabPagerAdapter tabAdapter;

    ViewPager viewPager;
    AVLoadingIndicatorView loadingIndicator;

    /**
     * Supplies only the tab count and titles that TabLayout.setupWithViewPager reads. It creates
     * no pages, since instantiateItem returns null and each tab opens a separate activity instead.
     */
    private class TabPagerAdapter extends PagerAdapter {

        /**
         * Fixed at five to match tabTitles; a larger value would index past the array in
         * getPageTitle and getTabView.
         */
        public final int tabCount = 5;
        Context context;

        String[] titles;

        public TabPagerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;

        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer tabTitles array by position.
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // No page view is created, so the pager stays empty and only drives the tabs.
            return null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((LinearLayout) arg1);
        }

        /**
         * Builds a tab's custom view from tab_layout, using the title and icon at the same
         * position; EditorResources.tabIcons therefore needs at least five entries.
         */
        public View getTabView(int position) {

            View v = LayoutInflater.from(PhotoEditActivity.this).inflate(
                    R.layout.tab_layout, null);

            TextView tv = (TextView) v.findViewById(R.id.tab_label);
            tv.setText(tabTitles[position]);

            ImageView icon = (ImageView) v.findViewById(R.id.tab_icon);
            icon.setImageResource(EditorResources.tabIcons[position]);
            return v;

        }
    }

    /**
     * Becomes true only after a save succeeds; onBackPressed then leaves without prompting.
     */
    boolean edited = false;
    /**
     * The dialog is dismissed by hand because its button listener replaced the default one. The
     * save button is hidden while the task runs, and onCancelled shows it again if the write
     * fails.
     */
    private void saveFromDialog(android.support.v7.app.AlertDialog dialog) {
        dialog.dismiss();
        saveButton.setVisibility(View.GONE);
        new SavePhotoTask().execute();
    }

    /**
     * True only when a connectivity service exists and its active network reports connected; a
     * missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns RESULT_OK without saving, so the caller sees OK even though nothing was written
     * here.
     */
    private void backFromDialog(android.support.v7.app.AlertDialog dialog) {
        dialog.dismiss();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * The banner keeps the visibility the layout gives it until an ad arrives; onAdLoaded makes it
     * visible, and a failed load changes nothing.
     */
    private void loadBannerAd(){
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Overwrites the file at imagePath with the photo view rendered by the save task, so the file
     * is saved at the view's on-screen size, not the original resolution. Returns null when the
     * write fails.
     */
    private File saveEditedPhoto(Bitmap bitmap){

        File editFile = null;

        // Creates EditorResources.photoDirectory, with any missing parents, when it does not
        // exist; the write itself goes to imagePath.
        File folder = new File(EditorResources.photoDirectory);
        if(!folder.exists()){
            folder.mkdirs();
        }

        File outputFile = new File(imagePath);
        // The photo is written beside the old file first, and the old file is replaced only once
        // that write has succeeded, so a failed write leaves it in place; the exception is printed.
        File tempFile = new File(imagePath + ".tmp");

        try (OutputStream outFile = new FileOutputStream(tempFile)) {

            // Quality 100 JPEG; any transparency in the ARGB bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFile);

            outFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
            return null;
        }
        // The old file is removed before the rename, since File.renameTo is not guaranteed to
        // replace an existing target.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        tempFile.renameTo(outputFile);

        editFile = outputFile;



        // KitKat and later get a scan request for the storage root and older versions get
        // MEDIA_MOUNTED for it; every version then gets a scan request for the saved file itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            final Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(outputFile.getAbsolutePath()))));
        return editFile;
    }

    /**
     * Called from onCreate after setContentView. It reads the image path, sets up the toolbar,
     * loads the photo, builds the tabs and wires the save and back buttons.
     */
    public void initViews(){

        imagePath = getIntent().getStringExtra("img");


        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each TextView child of the toolbar is turned white and given the app name. The script
        // typeface is applied to the first one whose text then equals the activity title, which
        // ends the loop. The setTitle call below then replaces the shown title with "Edit Photo".
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            final View child = toolbar.getChildAt(index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(Color.WHITE);
                TextView childTextView = (TextView) child;
                childTextView.setText(getResources().getString(R.string.app_name));

                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");

                if(childTextView.getText().equals(getTitle())) {
                    childTextView.setTypeface(myTypeface);
                    break;
                }
            }
        }
        getSupportActionBar().setTitle("Edit Photo");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow and the close button both leave through
                // EditorResources.navigateBack.
                EditorResources.navigateBack(PhotoEditActivity.this);
            }
        });

        photoView = (ImageView) findViewById(R.id.imageView1);
        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.loadingIndicator);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);

        // Caches are bypassed so the file is always read fresh, since editor screens write back to
        // this same path, as GlareActivity does.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

                photoView.setImageBitmap(bitmap);
            }
        });

        setupTabs();

        backButton = (ImageView) findViewById(R.id.closeButton);
        saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the save directly, without the rate dialog that the save menu item shows.
                new SavePhotoTask().execute();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EditorResources.navigateBack(PhotoEditActivity.this);
            }
        });
    }


    public void setupTabs(){
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setOffscreenPageLimit(5);
        // The adapter keeps the application context, while tab views themselves are inflated from
        // the activity in getTabView.
        tabAdapter = new TabPagerAdapter(this.getApplicationContext(), tabTitles);

        if (viewPager != null) {
            viewPager.setAdapter(tabAdapter);
        }

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        if (tabLayout != null) {
            // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom views
            // must be set after it or they would be replaced.
            tabLayout.setupWithViewPager(viewPager);

            // Iterate over all tabs and set the custom view
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(tabAdapter.getTabView(i));
                }
            }
        }

        // Each tab opens the matching editor screen for the current image
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Maps the selected position to its editor: 0 ToolActivity, 1 StickerViewActivity, 2
            // TextActivity, 3 GlareActivity, 4 SignatureActivity. Any other position returns
            // without starting anything. Because the listener is attached after
            // setupWithViewPager, the initial selection of tab 0 during setup opens nothing.
            @Override
            public void onTabSelected(TabLayout.Tab eTab) {
                Intent intent;
                if( tabLayout.getSelectedTabPosition() ==0) {
                    intent = new Intent(PhotoEditActivity.this, ToolActivity.class);


                }
                else if( tabLayout.getSelectedTabPosition() ==1) {
                    intent = new Intent(PhotoEditActivity.this, StickerViewActivity.class);


                }
                else if( tabLayout.getSelectedTabPosition() ==2) {
                    intent = new Intent(PhotoEditActivity.this, TextActivity.class);

                }
                else if( tabLayout.getSelectedTabPosition() ==3) {
                    intent = new Intent(PhotoEditActivity.this, GlareActivity.class);
                }
                else if( tabLayout.getSelectedTabPosition() ==4) {
                    intent = new Intent(PhotoEditActivity.this, SignatureActivity.class);
                }

                else {
                    return;
                }

                // The editor gets the same file path and reports back through onActivityResult
                // with request code 3.
                intent.putExtra("img", imagePath);

                startActivityForResult(intent, 3);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab eTab) {
            }

            // Uses the same mapping as onTabSelected. Tapping the tab that is already selected
            // fires only onTabReselected, so without this the current tab's editor could not be
            // reopened after returning.
            @Override
            public void onTabReselected(TabLayout.Tab eTab) {
                Intent intent;
                if( tabLayout.getSelectedTabPosition() ==0) {
                    intent = new Intent(PhotoEditActivity.this, ToolActivity.class);


                }
                else if( tabLayout.getSelectedTabPosition() ==1) {
                    intent = new Intent(PhotoEditActivity.this, StickerViewActivity.class);


                }
                else if( tabLayout.getSelectedTabPosition() ==2) {
                    intent = new Intent(PhotoEditActivity.this, TextActivity.class);

                }
                else if( tabLayout.getSelectedTabPosition() ==3) {
                    intent = new Intent(PhotoEditActivity.this, GlareActivity.class);
                }
                else if( tabLayout.getSelectedTabPosition() ==4) {
                    intent = new Intent(PhotoEditActivity.this, SignatureActivity.class);
                }

                else {
                    return;
                }

                intent.putExtra("img", imagePath);

                startActivityForResult(intent, 3);
            }
        });

    }
    /**
     * Save runs SavePhotoTask through saveFromDialog, and Back leaves through backFromDialog.
     * Listeners are attached after show() because getButton returns null before that, and
     * replacing them keeps the dialog open until a handler dismisses it.
     */
    public void showExitDialog() {

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");

        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Back", null);

        android.support.v7.app.AlertDialog dialog = builder.create();

        dialog.show();

        final android.support.v7.app.AlertDialog finalDialog = dialog;
        dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFromDialog(finalDialog);
            }
        });

        final android.support.v7.app.AlertDialog closedDialog = dialog;
        dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFromDialog(closedDialog);
            }
        });

    }

    /**
     * Request 3, an editor closing with OK, shows the save button and reloads the photo from disk,
     * since the editor may have rewritten the file. Request 2 only shows the save button, and
     * request 4 closes this screen with RESULT_OK. Non-OK results and other codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2) {
                saveButton.setVisibility(View.VISIBLE);
            }
            else if (requestCode == 3) {
                saveButton.setVisibility(View.VISIBLE);
                Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

                        photoView.setImageBitmap(bitmap);
                    }
                });
            }
            else if (requestCode == 4) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * After a successful save, back opens main with a fade and closes this screen with RESULT_OK;
     * before one, the exit dialog asks whether to save.
     */
    @Override
    public void onBackPressed() {
        if(edited){
            startActivity(new Intent(this,main.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            setResult(RESULT_OK);
            finish();
        }
        else showExitDialog();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_comman_photo_edit);
        // initViews and loadBannerAd both look up views, so they must run after setContentView.
        initViews();

        loadBannerAd();
    }

    /**
     * Opened by the save menu item and not cancelable. "Rate 5 star" opens the app's store page
     * and closes the dialog without saving. "Cancel" hides the save button and starts the save.
     */
    public void showRateDialog(){

        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate( R.layout.dialog_rate_us, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        TextView message =(TextView)dialogView.findViewById(R.id.message);
        message.setText("Love "+getResources().getString(R.string.app_name)+"?");
        builder
                .setCancelable(false)
                .setPositiveButton("Rate 5 star",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The store page address is built from this app's package name, so
                                // it follows whichever package is installed.
                                String str = "https://play.google.com/store/apps/details?id="
                                        + PhotoEditActivity.this.getPackageName();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(str));
                                 startActivity(intent);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {

                                saveButton.setVisibility(View.GONE);
                                new SavePhotoTask().execute();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();

        // Button colors can only be set after show(), once getButton stops returning null.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorSecondaryText));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Shows a non-cancellable progress dialog, then loads an interstitial. A failed load and the
     * closing of a shown ad both open ShareActivity with the image path and finish this screen, so
     * the user reaches sharing either way. A loaded ad is shown 50 ms after the progress dialog is
     * dismissed.
     */
    public void showInterstitialAd(){

        adProgressDialog = new ProgressDialog(this);
        adProgressDialog.setMessage("Showing Ad....");
        adProgressDialog.setCancelable(false);
        adProgressDialog.show();



        final InterstitialAd interstitial = new InterstitialAd(PhotoEditActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));

        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adProgressDialog.dismiss();
                Intent intent = new Intent(PhotoEditActivity.this,ShareActivity.class)
                        .putExtra("img", imagePath);
                startActivityForResult(intent,2);

                PhotoEditActivity.this.finish();
            }

            @Override
            public void onAdLoaded() {
                adProgressDialog.dismiss();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        interstitial.show();
                    }
                }, 50);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adProgressDialog.dismiss();
                Intent intent = new Intent(PhotoEditActivity.this,ShareActivity.class)
                        .putExtra("img", imagePath);
                startActivityForResult(intent,2);

                PhotoEditActivity.this.finish();
            }
        });

        interstitial.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The save item goes through the rate dialog, and every item is reported as handled.
        if (itemId == R.id.action_save) {


            showRateDialog();
            }
        return true;
    }



    /**
     * Saves the photo view as it appears on screen. onPreExecute draws it to a bitmap on the UI
     * thread, and saveInBackground writes it through saveEditedPhoto on a worker thread. Then
     * onSaveComplete or onCancelled runs on the UI thread, depending on whether the write
     * succeeded.
     */
    public class SavePhotoTask extends AsyncTask<String,Void, Bitmap> {
        /**
         * Filled by onPreExecute before doInBackground reads it; AsyncTask runs the two in that
         * order.
         */
        Bitmap bitmap;


        /**
         * Always returns null; success or failure is signalled only by whether the task was
         * cancelled.
         */
        protected Bitmap saveInBackground(String... prams) {

            // A failed write cancels the task, so onCancelled runs in place of onSaveComplete.
            if (saveEditedPhoto(bitmap) == null) {
                cancel(false);
            }

            return null;
        }

        /** The write failed: nothing is shared, and Save can be tapped again. */
        @Override
        protected void onCancelled(Bitmap result) {
            loadingIndicator.hide();
            saveButton.setVisibility(View.VISIBLE);
            Toast.makeText(PhotoEditActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        /**
         * Marks the photo as saved, hides the spinner and moves on to the interstitial, which
         * leads to ShareActivity.
         */
        protected void onSaveComplete(Bitmap result) {

            edited = true;
            loadingIndicator.hide();
            showInterstitialAd();
        }

        @Override
        protected Bitmap doInBackground(String... prams) {
            return saveInBackground(prams);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onSaveComplete(result);
        }

        @Override
        protected void onPreExecute() {

            loadingIndicator.show();
            // Only this image view is drawn, not photoLayout; a 1080 x 1080 view gives a 1080 x
            // 1080 bitmap of about 4.7 MB at 4 bytes a pixel.
            ImageView view = (ImageView) findViewById(R.id.imageView1);

            // The view must already be laid out, or a width or height of zero makes createBitmap
            // fail. It is drawn here, on the UI thread.
            bitmap = Bitmap.createBitmap(view.getWidth() ,view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw view in canvas
            view.draw(canvas);
        }
    }
}
