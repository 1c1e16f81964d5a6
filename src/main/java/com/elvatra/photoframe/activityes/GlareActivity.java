/*
 * Lets the user lay a glare picture over a photo, set its opacity with a seek bar, and write the
 * combined result back over the photo's file. The image path arrives as the "img" extra; Glide
 * loads it into the photo view, the canvas layout is sized to the picture, and a grid of glare
 * options is laid out in one row. The Save button, the save menu item and the Save button of the
 * close dialog all hide the save button and run SaveGlareTask. That task draws the canvas layout
 * to a bitmap on the UI thread and writes it as JPEG in the background, then finishes with
 * RESULT_OK or, on failure, shows a toast and brings the button back. Back and close ask whether
 * to save unless a save has already succeeded.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.GlareOptionAdapter;
import com.elvatra.photoframe.utils.EditorResources;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class GlareActivity extends AppCompatActivity {

    ImageView glareImage;
    DiscreteSeekBar alphaSeekBar;
    ImageView photoView;
    ImageView closeButton, saveButton;
    AVLoadingIndicatorView loadingIndicator;

    RelativeLayout canvasLayout;
    /**
     * Set only by a successful save; onBackPressed uses it to skip the save prompt.
     */
    boolean saved = false;

    String imagePath;
    private GridView effectGrid;

    /**
     * Read from the "iseffect" extra in initViews, false when the extra is absent.
     */
    boolean isEffect =false;
    FrameLayout hiddenFrame;
    /**
     * The dialog is dismissed by hand because its button listener was replaced after show(). The
     * save button is hidden so it cannot be tapped again while the task runs; onCancelled shows it
     * again after a failed write.
     */
    private void saveFromDialog(AlertDialog dialog) {
        dialog.dismiss();

        saveButton.setVisibility(View.GONE);
        new SaveGlareTask().execute();
    }

    /**
     * Widens the grid to item width times item count, so that with numColumns equal to the count
     * all options sit in one row. For example, 10 options of 80 px give an 800 px wide grid. Only
     * the first item is measured, so every item is assumed to share its width; a null adapter
     * leaves the grid unchanged.
     */
    public static void sizeGridToContent(GridView g ) {
        ListAdapter ad = g.getAdapter() ;
        if (ad == null ) return ;
        int cnt = ad.getCount() ;
        // layout an item so we can see how big it is
        View v = ad.getView(0, null, g);
        // Passing 0 for both specs means UNSPECIFIED, so the item reports its natural size.
        v.measure(0, 0);
        int itemWidth = v.getMeasuredWidth() ;
        // widen the grid so every item fits in a single row
        ViewGroup.LayoutParams lp = g.getLayoutParams();
        lp.width = itemWidth * cnt ;
        g.setLayoutParams(lp);
    }

    /**
     * Leaves the screen without saving and without setting a result.
     */
    private void closeFromDialog(AlertDialog dialog) {
        dialog.dismiss();

        finish();
    }

    /**
     * Shows the chosen glare drawable over the photo, sized to the photo view's current width and
     * height. It also resets opacity to the default so each new glare starts at the same strength.
     * The bar and the view are set to the same value: 126 on the bar gives 126 / 255 = 0.494
     * alpha, the same mapping the progress listener uses.
     */
    public void setGlareBackground(final int drawableId){
        glareImage.setAlpha(0.49411764705882354f);
        alphaSeekBar.setProgress(126);
        glareImage.getLayoutParams().height= photoView.getHeight();
        glareImage.getLayoutParams().width= photoView.getWidth();
        glareImage.setVisibility(View.VISIBLE);
        glareImage.setBackgroundResource(drawableId);
    }

    /**
     * Reads the extras, binds the views and wires the loaders and listeners; onCreate calls it
     * after setContentView, since every lookup here needs the inflated layout.
     */
    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        isEffect=getIntent().getBooleanExtra("iseffect",false);

        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.loadingIndicator);

            effectGrid=(GridView)findViewById(R.id.effectGrid);

        glareImage = (ImageView) findViewById(R.id.glareImage);

        photoView = (ImageView) findViewById(R.id.canvas_imageview);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);

        alphaSeekBar = (DiscreteSeekBar) findViewById(R.id.alphaSeekBar);




        // Both caches are bypassed so the file is read fresh from disk each time; the save task
        // overwrites this same path in place, and a cached copy would show the old picture.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

                photoView.setImageBitmap(bitmap);
                Drawable myDrawable = photoView.getDrawable();

                Rect bounds = myDrawable.getBounds();
                int w = bounds.width();
                int h = bounds.height();

                // The canvas layout takes the drawable's bounds, so SaveGlareTask, which draws
                // this layout, renders the picture area with the glare on it rather than the space
                // around it.
                canvasLayout.getLayoutParams().height= h;
                canvasLayout.getLayoutParams().width= w;
            }
        });

            // Each option receives the image path as well; setting numColumns to the option count
            // and then calling sizeGridToContent puts all options in a single row.
            effectGrid.setAdapter(new GlareOptionAdapter(GlareActivity.this, EditorResources.glareOptions,imagePath));
            effectGrid.setNumColumns(EditorResources.glareOptions.length);
            sizeGridToContent(effectGrid);

        closeButton = (ImageView) findViewById(R.id.closeButton);
        saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButton.setVisibility(View.GONE);
                new SaveGlareTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing always goes through the save prompt, even when nothing was changed.
                showSaveDialog();

            }
        });

        // Starts the bar and the overlay at the same default that setGlareBackground restores.
        alphaSeekBar.setProgress(126);
        glareImage.setAlpha(0.49411764705882354f);
        alphaSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener(){
            @Override
            public void onStartTrackingTouch(final DiscreteSeekBar discreteSeekBar) {
                // Ignored
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i,
                    boolean fromUser) {
                // For progress 255 the alpha is 1 and for 0 it is 0, so the bar's configured range
                // decides how far opacity can go.
                glareImage.setAlpha(i/ 255f);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
    }

    /**
     * Buttons are created with null listeners and replaced after show(), because getButton returns
     * null until the dialog is shown. Replacing the listener also stops the dialog from dismissing
     * itself, which is why both handlers dismiss it.
     */
    public void showSaveDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");

        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);


        AlertDialog dialog = builder.create();

        dialog.show();

        final AlertDialog finalDialog = dialog;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFromDialog(finalDialog);
            }
        });

        final AlertDialog closedDialog = dialog;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFromDialog(closedDialog);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 2 is acted on. The OK is passed to the caller, with
        // "iseffect" set to true when the returning intent carried data, and this screen closes.
        // Other codes and non-OK results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2) {
                if(data !=null){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("iseffect",true);
                    setResult(RESULT_OK, returnIntent);

                }
                else {
                    setResult(RESULT_OK);
                }
                finish();
            }

        }
    }

    // Renders the photo together with the glare overlay back into the image file
    public class SaveGlareTask extends AsyncTask<String,Void, Bitmap> {

        /**
         * Size of the canvas layout captured in onPreExecute, which becomes the size of the saved
         * picture.
         */
        int width;
        int  height;
        RelativeLayout canvasLayout;
        /**
         * Drawn in onPreExecute on the UI thread and read by saveImage on the worker thread;
         * AsyncTask runs onPreExecute before doInBackground, so the drawing is complete before the
         * write.
         */
        Bitmap mutableBitmap;

        /**
         * Writes mutableBitmap to the image path and announces the file to the media scanner; it
         * always returns null, so onSaved never receives a bitmap.
         */
        protected Bitmap saveImage(String... prams) {


            final File outputFile = new File(imagePath);
            // The picture is written beside the source first, and the source is replaced only
            // once that write has succeeded, so a failed write leaves it as it was.
            final File tempFile = new File(imagePath + ".tmp");

            // Asks the scanner to index the output path; the completion callback does nothing.
            MediaScannerConnection.scanFile(GlareActivity.this,
                    new String[]{outputFile.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            try (OutputStream outFile = new FileOutputStream(tempFile)) {

                // JPEG at quality 100 keeps the most detail but has no alpha channel, so
                // transparent areas of the ARGB bitmap lose their transparency.
                mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFile);

                outFile.flush();
            } catch (Exception e) {
                e.printStackTrace();
                tempFile.delete();
                // A failed write ends in onCancelled, not in onPostExecute's success.
                cancel(false);
                return null;
            }
            // The old file is removed before the rename, since File.renameTo is not guaranteed to
            // replace an existing target.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            tempFile.renameTo(outputFile);



            // On KitKat and later a scan request for the storage root is broadcast; older versions
            // get MEDIA_MOUNTED for the same root instead.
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
            // The saved file itself is sent for scanning on every version, so galleries can pick
            // up the new picture.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(outputFile.getAbsolutePath()))));
            return null;
        }

        /**
         * Success path: marks the work as saved, reports RESULT_OK to the caller and closes the
         * screen.
         */
        protected void onSaved(Bitmap result) {

            saved = true;
            loadingIndicator.hide();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected Bitmap doInBackground(String... prams) {
            return saveImage(prams);
        }

        /**
         * Runs only when saveImage did not cancel; AsyncTask sends a cancelled task to onCancelled
         * instead.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            onSaved(result);
        }

        /** The write failed: the screen stays open with the edit, and Save can be tapped again. */
        @Override
        protected void onCancelled(Bitmap result) {
            loadingIndicator.hide();
            saveButton.setVisibility(View.VISIBLE);
            Toast.makeText(GlareActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        /**
         * Shows the spinner and captures the layout's current size, which must be non-zero because
         * createBitmap throws for a zero width or height. A 1080 x 720 layout gives a 1080 x 720
         * ARGB_8888 bitmap of about 3.1 MB.
         */
        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);

            width = canvasLayout.getWidth();
            height = canvasLayout.getHeight();
            mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(mutableBitmap);
            // Draws the whole canvas layout, photo and glare overlay together, into an ARGB bitmap
            // on the UI thread, before the background write.
            canvasLayout.draw(canvas);
        }
    }


    @Override
    public void onBackPressed() {
        // Before a successful save, back shows the save prompt instead of leaving.
        if(saved){
            super.onBackPressed();
        }
        else {
            showSaveDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_glare);
        // The ad holder frame is kept hidden on this screen.
        hiddenFrame=(FrameLayout) findViewById(R.id.ad_holder);
        hiddenFrame.setVisibility(View.GONE);

        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_glare, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Only the save item starts a save; true is returned for every item, so none falls through
        // to default handling.
        if (itemId == R.id.action_save) {

                saveButton.setVisibility(View.GONE);
                new SaveGlareTask().execute();


        }
        return true;
    }
}
