/*
 * Places stickers over an image whose path arrives in the "img" extra and writes the result back
 * over that file. initViews loads the image as the canvas background and records its size.
 * Selecting or reselecting either of the two tabs opens StickerSelectionActivity with request code
 * 5, and the returned resource id reaches addSticker through onActivityResult. Each added
 * StickerView is tracked in stickerViews and becomes the one in edit mode. Every save path first
 * takes that sticker out of edit mode; SaveStickerTask then renders the canvas on the UI thread,
 * writes JPEG in the background and finishes with RESULT_OK.
 */
package com.elvatra.photoframe.activityes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.a.StickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.stickers.StickerGroup;
import com.elvatra.photoframe.utils.EditorResources;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StickerViewActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sticker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            clearCurrentSticker(currentSticker);
            SaveStickerTask saveStickerTask = new SaveStickerTask();
            saveStickerTask.execute();
        }

        return true;
    }

    /**
     * Gives the TabLayout its tab count, titles and custom tab views. tabCount, the two-entry
     * tabTitles and tabIcons arrays, and the i < 2 loop in initViews must stay in step, since a
     * position past the arrays throws ArrayIndexOutOfBoundsException.
     */
    private class StickerPagerAdapter extends PagerAdapter {
        public final int tabCount;
        Context context;
        ArrayList<StickerGroup> groups;

        public StickerPagerAdapter(Context context, ArrayList<StickerGroup> groups) {
            super();
            this.tabCount = 2;
            this.context = context;
            this.groups = groups;
        }

        // Page count
        @Override
        public int getCount() {
            return this.tabCount;
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (RelativeLayout) object;
        }

        // Pages carry no content; the tabs only open the sticker picker
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                    return null;
        }
        /**
         * Builds the custom view for a tab from the tabTitles and tabIcons entries at the same
         * position; it is inflated with no parent, since TabLayout attaches it.
         */
        public View createTabView(final int position) {
            View v = LayoutInflater.from(StickerViewActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tab_label);
            tv.setText(tabTitles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.tab_img);

            // On API 21 and up any tint from the layout is cleared so the icon shows its own
            // colors; older versions have no setImageTintList.
            if (Build.VERSION.SDK_INT >= 21)
                img.setImageTintList(null);

            img.setImageResource(tabIcons[position]);

            return v;
        }
    }

    /**
     * Runs the same write, replace and media-scan steps as SignatureActivity.SaveImageTask, but at
     * JPEG quality 100, and only writes when at least one sticker was placed. The field b carries
     * the render from onPreExecute on the UI thread to doInBackground.
     */
    public class SaveStickerTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap b;

        @Override
        protected Bitmap doInBackground(String... paths) {
            return this.saveImage(paths);
        }

        // Overwrites the source image with the canvas rendered in onPreExecute
        protected Bitmap saveImage(String... paths) {
            // With no stickers placed nothing was rendered and nothing is written, but the task
            // still finishes the screen with RESULT_OK.
            if (b != null) {
                File imageFile = new File(imagePath);
                // The new image is written beside the source first, and the source is replaced
                // only once that write has succeeded; a failed write leaves it in place.
                File tempFile = new File(imagePath + ".tmp");

                MediaScannerConnection.scanFile(StickerViewActivity.this, new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                try (OutputStream out = new FileOutputStream(tempFile)) {
                    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    tempFile.delete();
                    // A failed write ends in onCancelled, not in onSaveFinished.
                    cancel(false);
                    return null;
                }
                // Deleted first because File.renameTo may fail when the target already exists.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                tempFile.renameTo(imageFile);

                // On API 19 and up the whole external storage root is queued for scanning; older
                // versions get MEDIA_MOUNTED for that root. The saved file is then sent for
                // scanning on its own.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent refreshIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    refreshIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    StickerViewActivity.this.sendBroadcast(refreshIntent);
                } else {
                    StickerViewActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(new File(imageFile.getAbsolutePath()));
                mediaScanIntent.setData(contentUri);
                StickerViewActivity.this.sendBroadcast(mediaScanIntent);
            }
            // Always null; onSaveFinished ignores its argument.
            return null;
        }

        protected void onPreExecute() {
            // The indicator is hidden again in both onSaveFinished and onCancelled.
            loadingIndicator.show();
            // The canvas with its stickers is rendered here, on the UI thread.
            if (StickerViewActivity.this.stickerViews.size() > 0) {
                RelativeLayout signatureLayout = (RelativeLayout) StickerViewActivity.this.findViewById(R.id.canvas_layout);
                b = Bitmap.createBitmap(signatureLayout.getWidth(), signatureLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                signatureLayout.draw(c);
            }
        }

        protected void onPostExecute(Bitmap result) {
            this.onSaveFinished(result);
        }

        /** The write failed: the screen stays open with its stickers, so it can be saved again. */
        protected void onCancelled(Bitmap result) {
            loadingIndicator.hide();
            Toast.makeText(StickerViewActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        protected void onSaveFinished(Bitmap result) {
            loadingIndicator.hide();
            saved = true;
            // setResult comes before finish() so that the caller receives RESULT_OK.
            StickerViewActivity.this.setResult(RESULT_OK);
            StickerViewActivity.this.finish();
        }
    }

    Toolbar toolbar;
    FrameLayout adContainer;
    String imagePath;
    StickerViewActivity.StickerPagerAdapter pagerAdapter;
    /**
     * Stickers in the order they were added, with onTop moving one to the end; onPreExecute
     * renders only when this list is non-empty.
     */
    private ArrayList<View> stickerViews;
    RelativeLayout canvasLayout;
    AVLoadingIndicatorView loadingIndicator;
    ImageView closeButton;
    ImageView saveButton;
    /**
     * Pixel size of the loaded image, set by the Glide callback; each new sticker is sized to it,
     * and both stay 0 until the image arrives.
     */
    int canvasWidth;
    int canvasHeight;
    ViewPager viewPager;
    ArrayList<StickerGroup> stickerGroups;
    /**
     * The sticker last put in edit mode; clearCurrentSticker turns edit mode off but keeps this
     * reference.
     */
    private StickerView currentSticker;
    boolean isEffect = false;
    private android.support.design.widget.TabLayout tabLayout;
    /**
     * Used as tab labels, page titles and group names; index i matches tabIcons[i] and
     * stickerGroups[i].
     */
    private final String[] tabTitles = new String[]{"emoji", "JanmaShtami"};
    private final int[] tabIcons = new int[]{R.drawable.ic_emoji, R.drawable.ic_cover};
    /**
     * Set by a finished save; onBackPressed lets Back leave directly only while it is true.
     */
    private boolean saved = false;

    /**
     * Runs from the dialog's own button listener, which replaces the default auto-dismiss, hence
     * the explicit dismiss. Edit mode is cleared first, so the render is taken with no sticker in
     * edit mode.
     */
    private void onSaveDialogConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        clearCurrentSticker(currentSticker);
        new SaveStickerTask().execute();
    }

    /**
     * The previous sticker leaves edit mode before the new one enters it; view must not be null.
     */
    private void setCurrentSticker(StickerView view) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = view;
        view.setInEdit(true);
    }
    /**
     * Discards the stickers: finishing without setResult gives the caller RESULT_CANCELED.
     */
    private void onCloseDialogConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * Turns edit mode off on the tracked sticker; with none placed yet it does nothing.
     */
    private void clearCurrentSticker(StickerView view){
        if(currentSticker != null){
            currentSticker.setInEdit(false);
        }
    }

    public void addSticker(int id) {
        // id is a drawable resource id returned by StickerSelectionActivity.
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(id);
        sticker.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // The sticker leaves both stickerViews and the canvas, so a later save neither
                // counts nor renders it.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView view) {
                // currentSticker is non-null here, because addSticker made a sticker current
                // before any of its edits could fire.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }
            @Override
            public void onTop(StickerView view) {
                // Moves the sticker to the end of stickerViews, and one already last is left
                // alone; for example, [A, B, C] with onTop(A) becomes [B, C, A].
                int position = stickerViews.indexOf(view);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), sticker);
            }
        });
        // Each sticker view is laid out at the full canvas size; if the image has not arrived yet,
        // both values are still 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        canvasLayout.addView(sticker, params);
        stickerViews.add(sticker);
        setCurrentSticker(sticker);
    }

    public void initViews() {
        // imagePath is the file loaded as the background and later overwritten by SaveStickerTask.
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Stickers");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        canvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loader);

        // Load the image as the canvas background and size the canvas to match it
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> animation) {
                        canvasLayout.getLayoutParams().height = bm.getHeight();
                        canvasLayout.getLayoutParams().width = bm.getWidth();
                        // canvasWidth and canvasHeight keep the size for addSticker, so a
                        // 1080x1440 image gives 1080x1440 sticker views. Both Glide caches are
                        // skipped above, so a reopened file shows its last save.
                        canvasWidth = bm.getWidth();
                        canvasHeight = bm.getHeight();
                        BitmapDrawable ob = new BitmapDrawable(getResources(), bm);
                        canvasLayout.setBackgroundDrawable(ob);
                    }
                });

        stickerGroups = new ArrayList<>();

        // Group i takes tabTitles[i] as its name: group 0 gets the emoji stickers and group 1 the
        // janmashtami stickers.
        for (int i = 0; i < 2; i++) {
            StickerGroup stickerGroup = new StickerGroup();
            stickerGroup.setName(tabTitles[i]);
            if (i == 0) {
                stickerGroup.setStickers(EditorResources.emojiStickers);
            } else if (i == 1) {
                stickerGroup.setStickers(EditorResources.janmashtamiStickers);
            }
            stickerGroups.add(stickerGroup);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new StickerViewActivity.StickerPagerAdapter(getApplicationContext(), stickerGroups);
        if (viewPager != null) {
            viewPager.setAdapter(this.pagerAdapter);
        }

        tabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.tabs);
        if (tabLayout != null) {
            // setupWithViewPager makes one tab per adapter page, two here, and each then gets its
            // custom view from createTabView.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                android.support.design.widget.TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(this.pagerAdapter.createTabView(i));
                }
            }
        }

        setupTabs();

        // stickerViews exists only from here on; addSticker and the save task both read it.
        stickerViews = new ArrayList<>();

        closeButton = (ImageView)findViewById(R.id.close_button);
        saveButton = (ImageView)findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCurrentSticker(currentSticker);
                new SaveStickerTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });

        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the canvas layout itself takes the current sticker out of edit mode.
                clearCurrentSticker(currentSticker);
            }
        });
    }

    // Selecting or reselecting a tab opens the sticker picker for that group
    public void setupTabs() {

        tabLayout.addOnTabSelectedListener(new android.support.design.widget.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
                Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                // Passes the id array of the group at the tab's position; request code 5 is what
                // onActivityResult matches to add the pick.
                intent.putExtra("array",stickerGroups.get(tab.getPosition()).getStickers());
                startActivityForResult(intent, 5);
            }

            @Override
            public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
                Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                intent.putExtra("array",stickerGroups.get(tab.getPosition()).getStickers());
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * The buttons get real listeners only after show(), since AlertDialog creates them when shown;
     * those listeners replace the auto-dismiss, so each handler dismisses the dialog itself.
     */
    public void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveDialogConfirmed(dialog);
            }
        });

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseDialogConfirmed(dialog);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 with RESULT_OK forwards RESULT_OK, with iseffect=true when data came back, and
        // closes this screen.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("iseffect", true);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }

            finish();
        }

        // Request 5 carries the picked id in "img"; a missing extra reads as 0 and is passed on to
        // addSticker.
        if (resultCode == RESULT_OK && requestCode == 5) {
            if (data != null) {
               int resId = data.getIntExtra("img", 0);
               addSticker(resId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
            return;
        }

        // Before a save, Back opens the close dialog instead of leaving.
        showCloseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_view);
        initViews();

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(View.GONE);
    }
}
