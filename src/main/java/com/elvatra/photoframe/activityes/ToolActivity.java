/*
 * Lets the user adjust the brightness, contrast and saturation of the image whose path arrives in
 * the "img" intent extra, then renders the photo container and writes it back over that path.
 * onCreate inflates the layout and calls initViews, which decodes the file into a StyleImageView,
 * seeds three seek bars from the view's current values, builds the tabs and attaches the
 * listeners. Tab selection shows one bar at a time, and each bar's progress is scaled into the
 * matching StyleImageView setter. Saving runs SaveImageTask, which draws the container on the UI
 * thread, writes it through saveImage in the background, and either finishes with RESULT_OK or
 * shows a toast. Back asks to save until a save has succeeded.
 */
package com.elvatra.photoframe.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.EditorResources;
import com.wang.avi.AVLoadingIndicatorView;

import it.chengdazhi.styleimageview.StyleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ToolActivity extends AppCompatActivity {

    AVLoadingIndicatorView loadingIndicator;
    StyleImageView styleImage;
    RelativeLayout photoContainer;
    LinearLayout bottomBar;
    ImageView homeButton;
    /**
     * Decoded source image. BitmapFactory.decodeFile gives null when the file can't be decoded.
     */
    Bitmap bitmap;
    LinearLayout optionsLayout;
    /**
     * Comes from the "img" extra. It is read once for decoding and is also the path that saveImage
     * overwrites.
     */
    String imagePath;
    TextView rangeLabel;
    ImageView saveButton;
    DiscreteSeekBar contrastBar;
    DiscreteSeekBar brightnessBar;
    DiscreteSeekBar saturationBar;
    private TabLayout tabLayout;
    /**
     * Set to true only in onPostExecute after a successful write. onBackPressed reads it to decide
     * between leaving and showing the save dialog.
     */
    public boolean saved = false;
    ToolPagerAdapter pagerAdapter;
    ViewPager viewPager;
    Toolbar toolbar;
    int selectedTab = 0;
    /**
     * Index order is the tab order: position 0, 1, 2 is brightness, contrast, saturation, as the
     * tab listener assumes. createTabView uses the same index into EditorResources.toolIcons.
     */
    private final String[] tabTitles = {
            "Brightness",
            "Contrast",
            "Saturation"};
    FrameLayout adContainer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item repeats the save button's steps. The bottom bar stays hidden until the
        // task ends, and onCancelled shows it again after a failed write. Every item returns true,
        // so none falls through to default handling.
        if (item.getItemId() == R.id.save) {
            bottomBar.setVisibility(View.GONE);
            new SaveImageTask().execute();
        }
        return true;
    }

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Finds the toolbar's title TextView by comparing its text with the activity title and
        // gives it the script font. This has to run before setTitle("Tools") below, or the
        // comparison would see the new text. The font is loaded again for each TextView child
        // checked.
        for (int i=0;i<toolbar.getChildCount();i++){
            View c= toolbar.getChildAt(i);
            if(c instanceof TextView){
                TextView t = (TextView) c;
                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");
                if(t.getText().equals(getTitle())) {
                    t.setTypeface(myCustomFont);
                    break;
                }
            }

        }
        getSupportActionBar().setTitle("Tools");

        // The up arrow and the home button call EditorResources.goHome directly. They do not read
        // saved or show the save dialog the way onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorResources.goHome(ToolActivity.this);
            }
        });

        saveButton = (ImageView) findViewById(R.id.btnCreate);

        homeButton = (ImageView) findViewById(R.id.btnHome);
        styleImage = (StyleImageView) findViewById(R.id.sivForeground);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);
        photoContainer = (RelativeLayout) findViewById(R.id.containerPhotoEdit);
        optionsLayout = (LinearLayout) findViewById(R.id.option_layot);
        brightnessBar = (DiscreteSeekBar) findViewById(R.id.brightness_Bar);
        contrastBar = (DiscreteSeekBar) findViewById(R.id.contrast_Bar);
        saturationBar = (DiscreteSeekBar) findViewById(R.id.saturation_Bar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_Bar);
        rangeLabel = (TextView) findViewById(R.id.rangeLabel);

        // A null result from decodeFile reaches setImageBitmap unchanged.
        bitmap = BitmapFactory.decodeFile(imagePath);
        styleImage.setImageBitmap(bitmap);

        // The same call sequence is repeated in the saturation listener, which calls
        // setSaturation(0) and then setSaturation(value) before applying.
        styleImage.setBrightness(25).updateStyle();
        styleImage.setContrast(1.5f).updateStyle();
        styleImage.setSaturation(0).updateStyle();
        styleImage.setSaturation(1.5f).updateStyle();

        // The bar holds brightness offset by 255. With the brightness of 25 set above, progress
        // becomes 280, and the listener subtracts 255 to get 25 back.
        brightnessBar.setProgress(255 + styleImage.getBrightness());

        // Contrast and saturation are floats shown as hundredths, so 1.5 becomes progress 150. The
        // int cast truncates: a value of 1.234 would show as 123.
        contrastBar.setProgress((int) (styleImage.getContrast() * 100));
        saturationBar.setProgress((int) (styleImage.getSaturation() * 100));
        // Listeners are attached only after the bars are seeded, so the setProgress calls above
        // reach no listener.
        setupTabs();
        initSeekBarListeners();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.setVisibility(View.GONE);
                new SaveImageTask().execute();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EditorResources.goHome(ToolActivity.this);
            }
        });
    }

    /**
     * Maps each bar's integer progress to its StyleImageView setting on every reported change.
     * fromUser is not checked.
     */
    public void initSeekBarListeners() {
        brightnessBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress 255 gives brightness 0 and 510 gives 255, the two ends of the "255 -
                // 510" label.
                styleImage.setBrightness(value - 255).updateStyle();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        contrastBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The float cast keeps the fraction: progress 150 gives 1.5, where integer
                // division would give 1.
                styleImage.setContrast((float) value / 100).updateStyle();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        saturationBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                styleImage.setSaturation(0).updateStyle();
                styleImage.setSaturation((float) value / 100).updateStyle();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

    }

    /**
     * Builds the pager and its three tabs, then registers a listener that keeps only the selected
     * tab's bar visible.
     */
    public void setupTabs() {
        //prepare the TabLayout and ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 covers every position the adapter reports.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new ToolPagerAdapter(getApplicationContext(), tabTitles);

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // Custom views replace each tab's default title view. Position i indexes tabTitles and
            // toolIcons, so every tab needs an entry in both arrays.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(pagerAdapter.createTabView(i));
            }

        }

        // On each switch the shown bar is seeded again from the image's current value, converted
        // as in initViews, and rangeLabel gets fixed text for that bar. Reselecting the current
        // tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    contrastBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.VISIBLE);
                    rangeLabel.setText("255 - 510");
                    brightnessBar.setProgress(255 + styleImage.getBrightness());

                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    saturationBar.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    contrastBar.setVisibility(View.VISIBLE);
                    rangeLabel.setText("100 - 200");
                    contrastBar.setProgress((int) (styleImage.getContrast() * 100));

                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    brightnessBar.setVisibility(View.GONE);
                    contrastBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.VISIBLE);
                    rangeLabel.setText("100 - 200");
                    saturationBar.setProgress((int) (styleImage.getSaturation() * 100));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reports three positions and their titles to the pager, and builds the custom tab views used
     * by setupTabs.
     */
    private class ToolPagerAdapter extends PagerAdapter {

        String[] titles;
        Context context;
        /**
         * Fixed at 3 to match tabTitles. A higher count would index past the array in getPageTitle
         * and createTabView.
         */
        public final int pageCount = 3;

        public ToolPagerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        /**
         * Reads the outer tabTitles array, not the titles field given to the constructor.
         */
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public int getCount() {
            return pageCount;
         }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((LinearLayout) arg1);
        }

        public View createTabView(int position) {
            // Inflated against the activity with a null parent, so the layout root's own layout
            // params are not applied.
            final View tabView = LayoutInflater.from(ToolActivity.this).inflate(R.layout.tab_edit_layout, null);
            final TextView titleTextView = tabView.findViewById(R.id.titleTextView);
            titleTextView.setText(tabTitles[position]);
            final ImageView imageView = tabView.findViewById(R.id.imageView);
            imageView.setImageResource(EditorResources.toolIcons[position]);
            return tabView;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }


        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyItem((View) container, position, object);
        }

    }

    /**
     * Rendering happens in onPreExecute because the views are drawn on the UI thread, and only the
     * file write runs in doInBackground. Each execute needs a new instance, since an AsyncTask
     * runs at most once.
     */
    public class SaveImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set in onPreExecute and read in doInBackground, carrying the rendered container from one
         * to the other.
         */
        Bitmap b1;

        @Override
        protected void onPreExecute() {

            // The indicator is hidden again in onPostExecute on success or in onCancelled on
            // failure.
            loadingIndicator.show();
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.containerPhotoEdit);
            // The output size equals the container's laid-out size. A container not yet laid out
            // has zero width, and createBitmap throws for that. It is drawn here, on the UI thread.
            b1 = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b1);
            // Draws the container and its children as currently laid out, which includes the
            // StyleImageView with its adjustments, into b1.
            layout.draw(c);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            loadingIndicator.hide();
            // Set before finish so that onBackPressed lets Back through.
            saved = true;
            setResult(RESULT_OK);
            finish();
        }

        /** The write failed: the screen stays open with its sliders, so it can be saved again. */
        @Override
        protected void onCancelled(Bitmap result) {
            loadingIndicator.hide();
            // Shows the bar that was hidden before the task started.
            bottomBar.setVisibility(View.VISIBLE);
            Toast.makeText(ToolActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        /** Saves the edited image in the background. */
        @Override
        protected Bitmap doInBackground(String... params) {
            // The result is always null. A failed write cancels the task, so onCancelled runs in
            // place of onPostExecute.
            if (saveImage(b1) == null) {
                // With false the worker thread is not interrupted. Returning normally afterward is
                // enough for AsyncTask to take the cancelled path.
                cancel(false);
            }
            return null;
        }
    }

    /**
     * Takes the photo container, not the source bitmap, as rendered by the task. It then
     * overwrites the original path as JPEG at quality 100 and asks the media scanner to index it.
     * Returns null when the write fails.
     */
    private File saveImage(Bitmap b1) {
        // Makes sure EditorResources.folderPath exists. The output path itself comes from
        // imagePath, not this folder.
        File dir = new File(EditorResources.folderPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(imagePath);
        // The image is written beside the old file first, and the old file is replaced only once
        // that write has succeeded, so a failed write leaves it in place.
        File tempFile = new File(imagePath + ".tmp");
        // try-with-resources closes the stream on success and on failure, and the catch runs after
        // the close.
        try (OutputStream fOutputStream = new FileOutputStream(tempFile)) {
            b1.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes any partly written temp file, so after a failure only the original remains.
            tempFile.delete();
            return null;
        }
        // File.renameTo may not replace an existing target on every platform, so the original is
        // removed before the rename.
        if (file.exists()) {
            file.delete();
        }
        tempFile.renameTo(file);

        Intent intent;
        // On API 19 and later a scan request is sent for the external storage root. Earlier
        // versions get ACTION_MEDIA_MOUNTED for the same root.
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }
        sendBroadcast(intent);
        // A second broadcast asks the scanner to index the saved file itself.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
        // doInBackground treats any non-null return as a successful write.
        return file;

    }

    /**
     * Asks whether to save before leaving. The builder gets null listeners just to create the two
     * buttons. The real listeners are set after show(), since getButton returns the buttons only
     * once the dialog is shown. Listeners set this way don't dismiss the dialog on their own, so
     * each handler calls dismiss.
     */
    public void showSaveDialog() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_title));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        Button bn = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveConfirmed(dialog);
            }
        });

        bn = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE);
        bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiscardConfirmed(dialog);
            }
        });
    }
    /**
     * Same steps as the save button. The activity closes only if the task succeeds, and stays open
     * with a toast otherwise.
     */
    private void onSaveConfirmed(android.support.v7.app.AlertDialog dialog) {
        dialog.dismiss();
        bottomBar.setVisibility(View.GONE);
        new SaveImageTask().execute();
    }

    /**
     * Leaves without saving. saved stays false, and no result is set here before finish.
     */
    private void onDiscardConfirmed(android.support.v7.app.AlertDialog dialog) {
        dialog.dismiss();

        finish();
    }

    /**
     * Back is passed to the default handling only after a successful save. Otherwise each press
     * shows the save dialog.
     */
    public void onBackPressed() {
        if (saved)
            super.onBackPressed();
        else
            showSaveDialog();
    }

    /**
     * Makes the window full screen and inflates the layout. initViews runs after setContentView
     * because it finds every view by id. The ad container is hidden each time the activity is
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tool);
        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        adContainer.setVisibility(View.GONE);
        initViews();
    }

}
