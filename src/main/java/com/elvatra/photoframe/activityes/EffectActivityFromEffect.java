/*
 * Filter screen: the picture at the "img" path is loaded into a GPUImageView, and picks from the
 * FilterUtils grid are applied to it live. Saving, from the menu or from the dialog shown on back,
 * deletes the file at that path and asks the view to save the filtered picture into a Pictures
 * subfolder. When onPictureSaved is called back with the gallery uri, the bytes are copied back to
 * the original path, the gallery entry is removed, media scans are broadcast, and
 * SetFrameEffectActivity opens with that path. The loading spinner is shown before each save and
 * hidden when the copy ends or fails.
 */
package com.elvatra.photoframe.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.FilterUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EffectActivityFromEffect extends AppCompatActivity
        implements GPUImageView.OnPictureSavedListener {

    private GPUImageView imageView;
    /**
     * The filter now on the view; applyFilter compares the class of each new pick against it.
     */
    private GPUImageFilter currentFilter;
    private GridView filterGrid;
    private AdView adView;
    private FilterUtils.FilterItem filterAdapter;
    String imagePath;
    LinearLayout  bottomLayout;
    AVLoadingIndicatorView loadingIndicator;
    boolean fromFrame=false;

    /**
     * Replaces the filter only when none is set yet or the new one is of a different class, so
     * picking two filters of the same class in a row keeps the first. A null pick is ignored once
     * a filter is set.
     */
    private void applyFilter(GPUImageFilter filter) {
        if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            imageView.setFilter(currentFilter);
            filterAdapter = new FilterUtils.FilterItem(currentFilter);
        }
    }

    /**
     * Leaves without saving: the dialog is dismissed, the main screen started in a new task, and
     * this screen closed.
     */
    private void exitToMain(final AlertDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(this, main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        setResult(RESULT_OK);
        finish();
    }
    /**
     * The spinner must be shown here because saving finishes later in onPictureSaved, which hides
     * it.
     */
    private void onSaveConfirmed(final AlertDialog dialog) {
        dialog.dismiss();
        loadingIndicator.show();
        saveImage();
    }
    /**
     * The banner becomes visible only in onAdLoaded; a failed load or a close just calls through
     * to super.
     */
    private void setupAds(){
        adView = (AdView) findViewById(R.id.adViewbot);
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
    Toolbar toolbar;


    @Override
    public void onPictureSaved(Uri uri) {

        Log.e("real path from uri", uri.getPath() + "");
        File outputFile = new File(imagePath);
        if(outputFile.exists()) outputFile.delete();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[1024];
            inputStream = getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(outputFile);
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(Arrays.copyOfRange(buf, 0, Math.max(0, len)));
            }

        } catch (Exception e) {
            // The copy failed: the gallery copy is kept, as it now holds the only picture, and
            // this screen stays open.
            e.printStackTrace();
            loadingIndicator.hide();
            Toast.makeText(this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
            return;
        } finally {
            // Both streams are closed whatever happened above; an error while closing is only
            // logged.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After a full copy the gallery entry is deleted, so the picture remains only at
        // imagePath.
        getApplicationContext().getContentResolver().delete(uri, null, null);

        Intent mediaScanIntent;
        // From API 19 a scan-file intent is sent for the storage root; older versions get
        // MEDIA_MOUNTED instead. A second broadcast then scans the output file itself.
        if (Build.VERSION.SDK_INT >= 19) {
            mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        } else {
            mediaScanIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }
        sendBroadcast(mediaScanIntent);
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(outputFile.getAbsolutePath()))));
        loadingIndicator.hide();
        File direct = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/PIPIMAGEAPP");

        // File.delete removes a directory only when it is empty, so this does nothing while the
        // folder still holds files.
        if (direct.exists())
            direct.delete();
        Intent intent;
        if(fromFrame) intent = new Intent(this, SetFrameEffectActivity.class);
        else
            intent = new Intent(this, SetFrameEffectActivity.class);
        // The next screen gets the same path, which now holds the filtered picture.
        intent.putExtra("img", imagePath);
        startActivity(intent);

    }




    /**
     * A pass-through shader pair: the vertex stage forwards positions and texture coordinates, the
     * fragment stage samples the texture unchanged. It becomes the current filter, so the next
     * pick is applied.
     */
    public void applyDefaultFilter() {
        imageView.setFilter(currentFilter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying" +
                " vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
    }

    /**
     * The extras are read first, since the image load and the filter grid below both use
     * imagePath. The toolbar arrow calls the superclass back handling, so it leaves without the
     * save dialog that onBackPressed shows.
     */
    public void setupViews() {
        imagePath = getIntent().getStringExtra("img");
        fromFrame = getIntent().getBooleanExtra("fromFrame", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Filters");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EffectActivityFromEffect.super.onBackPressed();
            }
        });
        imageView = (GPUImageView) findViewById(R.id.gpuimageview);
        bottomLayout = (LinearLayout) findViewById(R.id.llFooterContainer);
        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.loadingIndicatorCrop);
        filterGrid = (GridView) findViewById(R.id.filter_grid);


        // CENTER_INSIDE scales the picture so all of it fits inside the view.
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        imageView.setImage(new File(imagePath));


        FilterUtils.setupFilterGrid(this, filterGrid ,imagePath,new FilterUtils.FilterCallback() {
                    @Override
                    public void onFilterChosen(GPUImageFilter filter) {
                        applyFilter(filter);
                        // The view is redrawn right away so the chosen filter shows without
                        // further input.
                        imageView.requestRender();

                    }
                }
        );

    }

    /**
     * The original file is removed first; onPictureSaved later writes the filtered result back to
     * this same path. The gallery copy is saved under the same file name in the PIPIMAGEAPP
     * folder, with this activity as the listener.
     */
    public void saveImage() {
        File cropfile = new File(imagePath);
        if(cropfile.exists()) cropfile.delete();
        imageView.saveToPictures("PIPIMAGEAPP", cropfile.getName(), this);
    }

    public void showSaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage("Save change before close app?");
        // Null listeners are set here and replaced after show, because getButton returns the
        // dialog's buttons only once it is shown; these listeners run without the dialog closing
        // by itself.
        alertDialogBuilder.setPositiveButton("Save", null);
        alertDialogBuilder.setNegativeButton("Back", null);

        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save closes the dialog and saves the same way as the menu's Save.
                onSaveConfirmed(dialog);
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToMain(dialog);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with request code 2: no data just passes RESULT_OK on, and any
        // data adds "iseffect" = true. Other results and codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data == null) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("iseffect", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog chooses between saving and exiting.
        showSaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_one);
        setupViews();
        setupAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item shows the spinner and saves. Any other item opens SetFrameEffectActivity
        // without an "img" extra.
        if (item.getItemId() == R.id.action_save) {
            loadingIndicator.show();
            saveImage();
        } else {
            startActivity(new Intent(this, SetFrameEffectActivity.class));
        }
        return true;
    }
}
