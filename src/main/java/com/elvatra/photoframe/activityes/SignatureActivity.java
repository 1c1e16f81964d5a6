/*
 * Lets the user draw over an image whose path arrives in the "img" extra, then writes the result
 * back over that same file. initViews loads the image with Glide and sizes the image view, the
 * InkView above it and their shared canvas layout to the bitmap's pixel size. It then wires the
 * color row, undo and the save paths. A save runs SaveImageTask, which renders the canvas layout
 * into a bitmap on the UI thread, writes it as JPEG on a background thread, asks the media scanner
 * to pick it up and finishes with RESULT_OK; a failed write keeps the screen open. Leaving without
 * saving goes through a Save/Close dialog.
 */
package com.elvatra.photoframe.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.InkColorAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import com.wordpress.priyankvex.paintapp.InkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SignatureActivity extends AppCompatActivity {

    InkView inkView;
    Toolbar toolbar;
    FrameLayout adContainer;
    RecyclerView colorRecycler;
    LinearLayoutManager colorLayoutManager;
    int[] colors;
    ImageView signatureImage;
    RelativeLayout drawingLayout;
    String imagePath;
    AVLoadingIndicatorView loadingIndicator;
    ImageView saveButton;
    ImageView closeButton;
    ImageView undoButton;
    ImageView clearButton;
    boolean isEffect = false;
    /**
     * Set only by a finished save; onBackPressed lets Back leave directly only while it is true.
     */
    boolean saved = false;

    /**
     * Runs from the dialog's own Save button listener, which replaces the default
     * dismiss-on-click, so the dialog has to be dismissed here before the save starts.
     */
    private void onSaveDialogConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        new SignatureActivity.SaveImageTask().execute();
    }

    /**
     * Discards the drawing: finishing without setResult gives the caller RESULT_CANCELED.
     */
    private void onCloseDialogConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        finish();
    }

    public void initViews() {
        // imagePath is both what Glide loads and the file SaveImageTask overwrites through new
        // File(imagePath), so this extra has to be a local file path.
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Signature");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The colors are copied out of the TypedArray before recycle(), after which it must not be
        // read; an entry with no value becomes 0.
        TypedArray ta = getResources().obtainTypedArray(R.array.colors);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        signatureImage = (ImageView) findViewById(R.id.signature_image);
        inkView = (InkView) findViewById(R.id.ink_view);
        drawingLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loader);


        colorRecycler = (RecyclerView) findViewById(R.id.color_recycler);
        colorLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(new InkColorAdapter(this, colors, inkView,false));


        undoButton = (ImageView) findViewById(R.id.undo_button);
        clearButton =  (ImageView) findViewById(R.id.clear_button);

        // Load the image and size the drawing area to match it
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> animation) {
                        // Both Glide caches are skipped above, so each open reads the file as it
                        // is now on disk, which matters because saving overwrites that path. For
                        // example, a 1080x1440 bitmap asks for a 1080x1440 canvas layout, and the
                        // laid-out size is what SaveImageTask later renders and writes.
                        signatureImage.setImageBitmap(bm);
                        drawingLayout.getLayoutParams().height = bm.getHeight();
                        drawingLayout.getLayoutParams().width = bm.getWidth();
                        inkView.getLayoutParams().height = bm.getHeight();
                        inkView.getLayoutParams().width = bm.getWidth();
                        signatureImage.getLayoutParams().height = bm.getHeight();
                        signatureImage.getLayoutParams().width = bm.getWidth();
                    }
                });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo is handled inside InkView; this screen keeps no stroke history of its own.
                inkView.undo();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureActivity.SaveImageTask saveImageTask = new SignatureActivity.SaveImageTask();
                saveImageTask.execute();
            }
        });

        closeButton = (ImageView)findViewById(R.id.close_button);
        saveButton = (ImageView)findViewById(R.id.save_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save as the dialog's Save button, but with no dialog.
                new SignatureActivity.SaveImageTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });
    }

    /**
     * The buttons get null listeners, and the real ones are attached after show(), because
     * AlertDialog creates its buttons only when shown and getButton returns null before that. A
     * listener set this way also stops the automatic dismiss, so each handler dismisses the dialog
     * itself.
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
        // Only request code 2 with RESULT_OK is handled: this screen passes RESULT_OK on, adds
        // iseffect=true when the returning screen sent any data, and closes itself.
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
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
            return;
        }

        // Before a save, Back opens the same dialog as the close button instead of leaving.
        showCloseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signature);
        initViews();

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Callers run it with execute() and no paths; the file to write comes from imagePath. The
     * field b carries the render from onPreExecute on the UI thread to doInBackground, and
     * AsyncTask makes that write visible to the background thread.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap b;

        @Override
        protected Bitmap doInBackground(String... paths) {
            return this.saveImage(paths);
        }

        // Overwrites the source image with the drawing layout rendered in onPreExecute
        protected Bitmap saveImage(String... paths) {
            // The save replaces the file that was opened rather than creating a new one.
            File imageFile = new File(imagePath);
            // The drawing is written beside it first; the old file is replaced only once that
            // write has succeeded, so a failed write leaves the original image in place.
            File tempFile = new File(imagePath + ".tmp");

            MediaScannerConnection.scanFile(SignatureActivity.this, new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            try (OutputStream out = new FileOutputStream(tempFile)) {
                // The render is always encoded as JPEG at quality 90, which stores no alpha
                // channel, whatever format the file had before; the file name is kept.
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                tempFile.delete();
                // A failed write ends in onCancelled, not in onSaveFinished.
                cancel(false);
                return null;
            }
            // The old file is deleted before the rename, since File.renameTo may fail when the
            // target already exists.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            tempFile.renameTo(imageFile);

            // On API 19 and up a scan request goes out for the whole external storage root; older
            // versions get a MEDIA_MOUNTED broadcast for that root instead. The saved file is then
            // also sent for scanning on its own.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent refreshIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                refreshIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                SignatureActivity.this.sendBroadcast(refreshIntent);
            } else {
                SignatureActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(new File(imageFile.getAbsolutePath()));
            mediaScanIntent.setData(contentUri);
            SignatureActivity.this.sendBroadcast(mediaScanIntent);
            // Always null; onSaveFinished ignores its argument.
            return null;
        }

        protected void onPreExecute() {
            // The indicator is shown before rendering and is hidden again in both onSaveFinished
            // and onCancelled.
            loadingIndicator.show();
            RelativeLayout signatureLayout = (RelativeLayout) SignatureActivity.this.findViewById(R.id.canvas_layout);
            // The bitmap takes the canvas layout's current size, which follows the loaded image;
            // if the layout has not been laid out yet, a zero width or height makes createBitmap
            // throw. The layout is drawn here, on the UI thread.
            b = Bitmap.createBitmap(signatureLayout.getWidth(), signatureLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            signatureLayout.draw(c);
        }

        protected void onPostExecute(Bitmap result) {
            this.onSaveFinished(result);
        }

        /** The write failed: the screen stays open with the drawing, so it can be saved again. */
        protected void onCancelled(Bitmap result) {
            loadingIndicator.hide();
            Toast.makeText(SignatureActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        protected void onSaveFinished(Bitmap result) {
            // setResult is called before finish() so that the caller receives RESULT_OK.
            saved = true;
            loadingIndicator.hide();
            // No extras are attached; the caller reloads the image from the path it sent.
            SignatureActivity.this.setResult(RESULT_OK);
            SignatureActivity.this.finish();
        }
    }
}
