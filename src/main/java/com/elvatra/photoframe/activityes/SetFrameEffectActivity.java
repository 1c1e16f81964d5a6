/*
 * Shows an image under a frame overlay and lets the user pick frames or effects from a horizontal
 * list, or bring in a new photo from the camera or gallery. onCreate reads the "img" extra into
 * imagePath, initViews decodes it into the preview, and initListeners wires the buttons to views
 * that initViews looked up. Camera (111) and gallery (222) results go through handlePickResult,
 * which stores a bitmap on PhotoFrameApp and starts a UCrop crop. copyImageFile then copies the
 * crop into EditorResources.imageDir and passes it to EffectActivityFromEffect. Saving snapshots
 * captureLayout, ImageSaveTask writes it over imagePath and sets the static savedImagePath, and
 * openEditor starts PhotoEditActivity with that path.
 */
package com.elvatra.photoframe.activityes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.ImageChoiceAdapter;
import com.elvatra.photoframe.utils.EditorResources;
import com.elvatra.photoframe.utils.FileUtils;
import com.elvatra.photoframe.utils.ImageTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetFrameEffectActivity extends AppCompatActivity implements ImageChoiceAdapter.ImageSelectListener {
    private RecyclerView effectList;
    private AdView adView;
    private ImageView backButton;
    private ImageView adButton;
    private RelativeLayout captureLayout;
    private ImageView frameImage;
    private LinearLayout galleryLayout;
    private LinearLayout cameraLayout;
    private LinearLayout effectLayout;
    private LinearLayout frameLayout;
    private ImageView previewImage;
    /**
     * Set by createImageFile to "file:" plus the new file's absolute path; handlePickResult parses
     * it back to find the captured photo.
     */
    String cameraUri;
    private ArrayList<View> views = new ArrayList<>();
    int position = 0;
    /**
     * Path of the image being framed, taken from the "img" extra or from a request 22 result;
     * saveBitmap overwrites this same file.
     */
    String imagePath;
    /**
     * Application object cast in onCreate; handlePickResult hands the picked bitmap to it through
     * setBitmap.
     */
    PhotoFrameApp app;
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout adContainer;
    /**
     * Gallery file resolved by FileUtils; the Glide callback reads it later to build the crop
     * source URI.
     */
    File pickedFile;
    Bitmap currentBitmap;
    /**
     * Set by cropImage and read by copyImageFile as the output file name, so a crop must start
     * before its result is copied.
     */
    String imageName;
    FrameLayout rootLayout;
    private Menu optionsMenu;

                    /**
                     * Runs on the background thread of ImageSaveTask. It writes the composed
                     * bitmap over the file at imagePath and publishes that path through
                     * savedImagePath for openEditor. On an IOException it returns false, and
                     * the task tells of it instead of opening the editor.
                     */
                    private boolean saveBitmap(Bitmap bmp) {
                    FileOutputStream out = null;


                    try {
                    // Builds and creates (one level, with mkdir) a folder named by the app_name
                    // string under the external storage root, before the write to imagePath.
                    File mFile1 = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    if (!mFile1.exists()) {

                    mFile1.mkdir();
                    }

                    out = new FileOutputStream(imagePath);
                    // Quality 100 is the highest JPEG setting; the JPEG bytes are written whatever
                    // extension imagePath has.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();


                    // The broadcast asks the media scanner to index the rewritten file so
                    // galleries show the new content; the action string is the value of
                    // Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.
                    Intent fileScan = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    File f = new File(imagePath);
                    Uri fUri = Uri.fromFile(f);
                    fileScan.setData(fUri);
                    sendBroadcast(fileScan);

                    // Set only after a successful write, so on failure the static field keeps its
                    // earlier value, or "" if nothing was saved yet.
                    savedImagePath = imagePath;

                    Log.d("", "saveBitmap: " + imagePath);
                    return true;

                    } catch (IOException i) {
                    return false;
                    }
                    }

                    private void cropImage(Uri uri) {

                    // mkdirs also creates missing parents, so copyImageFile can later write
                    // straight into this folder.
                    File file=new File(EditorResources.imageDir);
                    if (!file.exists())
                    {
                    file.mkdirs();
                    }
                    // A new name for each crop from the current milliseconds, for example 12345
                    // gives "image12345.png"; only copyImageFile uses it.
                    imageName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
                    // The crop output in the cache folder always has this one name, so each crop
                    // replaces the previous cache file.
                    String imageNameCroped = "SampleCropImage" + ".png";

                    UCrop.Options options = new UCrop.Options();
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));

                    // UCrop runs its own activity; its result comes back to onActivityResult with
                    // UCrop.REQUEST_CROP, carrying this cache-file URI as output.
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), imageNameCroped)))
                    .withOptions(options)
                    .start(this, UCrop.REQUEST_CROP);

                    }

                    /**
                     * Returns true only when a connectivity manager exists, an active network
                     * exists, and that network reports itself connected; any missing piece gives
                     * false.
                     */
                    public static boolean isNetworkAvailable(Context con) {
                    ConnectivityManager cm = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null
                    && networkInfo.isConnected()) {
                    return true;
                    }
                    }
                    return false;

                    }

                    /**
                     * The layout snapshot is taken here on the main thread before the task starts,
                     * because captureLayoutBitmap works on views.
                     */
                    private void saveAndEdit(AlertDialog dialog)
                    {


                    // Save the framed image, then open it in the photo editor.


                    new ImageSaveTask( captureLayoutBitmap()).execute();


                    }

                    /**
                     * Leaves without saving; RESULT_OK is still what the caller receives.
                     */
                    private void closeDialog(AlertDialog dialog)
                    {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                    }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. 111 comes from openCamera, 222 from the
        // gallery picker, REQUEST_CROP from cropImage, and 22 from EffectActivityFromEffect.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                handlePickResult(requestCode, data, true);
            }
            else if (requestCode == 222) {
                handlePickResult(requestCode, data, false);
            }
            else if (requestCode == UCrop.REQUEST_CROP)
            {
                handleCropResult(data);

            }
            else if (requestCode == 22 && data!=null)
            {
                // The returned "img" path replaces the current image. initViews looks up the same
                // views again, so the listeners set once by initListeners stay attached.
                imagePath=data.getStringExtra("img");
                initViews();
            }
        }
        }

    private void handleCropResult(Intent result) {
        // UCrop.getOutput gives the output URI set in cropImage, or null, in which case only a
        // toast is shown.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            loadImageFromUri(resultUri);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImageFromUri(Uri resultUri) {
        // Only file URIs are accepted, because copyImageFile opens the source as a plain file
        // through uri.getPath; the cache output built with Uri.fromFile has this scheme.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                copyImageFile(resultUri);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("TAG", resultUri.toString(), e);
            }
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void copyImageFile(Uri uri) throws IOException {

        File outputFile = new File(EditorResources.imageDir, imageName);
        Log.e("saved path", "" + outputFile.getPath());
        if (outputFile.exists()) {
            outputFile.delete();
        }
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        FileInputStream f = new FileInputStream(new File(uri.getPath()));
        FileOutputStream s = null;
        try {
            s = new FileOutputStream(outputFile);
            inputChannel = f.getChannel();
            outputChannel = s.getChannel();
            // transferTo copies the whole source from offset 0 in one call. The finally block
            // closes both streams again so they are released on failure too; closing an already
            // closed stream does nothing here.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            f.close();
            s.close();
        } finally {
            f.close();
            if (s != null) s.close();
        }


        Intent mediaScanIntent;
        Intent mediaMountIntent;
        if (Build.VERSION.SDK_INT >= 19) {
            // KitKat and above
            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File sdcard2 = Environment.getExternalStorageDirectory();
            Uri contentUri2 = Uri.parse("file://" + sdcard2);
            mediaScanIntent.setData(contentUri2);
            sendBroadcast(mediaScanIntent);
        } else {
            // versions before KitKat
            mediaMountIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(mediaMountIntent);
        }
        //Sending Broadcast To Make Pictures Visible On Gallery
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputFile.getAbsolutePath())));
        sendBroadcast(i);
        // Plain concatenation with no separator, so this equals outputFile's path only when
        // imageDir ends with a separator, for example "/dir/" plus "image12.png".
        String tempSrcPath = EditorResources.imageDir + imageName;

        // The copied crop goes out under the "img" extra with "fromFrame" set; request code 22
        // matches the onActivityResult branch that reads "img" back.
        Intent intent = new Intent(SetFrameEffectActivity.this, EffectActivityFromEffect.class);
        intent.putExtra("img", tempSrcPath);
        intent.putExtra("fromFrame", true);
        startActivityForResult(intent,22);
        finish();
        }

        /**
         * Static, so it is shared by every instance of this activity; ImageSaveTask's openEditor
         * reads it after saveBitmap sets it.
         */
        public static String savedImagePath="";
    private void initAds() {
        adView=(AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // The banner is only made visible through the onAdLoaded callback. It stays in its layout state
        // otherwise, including when loading fails.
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


    private void initViews() {

        adContainer = (LinearLayout) findViewById(R.id.ad_container);


        // Hide the ad container when there is no network connection
        if(!isNetworkAvailable(this))
        {
            adContainer.setVisibility(View.GONE);
        }

        // Read from the "position" extra, falling back to 0 when absent.
        position = getIntent().getIntExtra("position", 0);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        backButton = (ImageView) findViewById(R.id.back_button);
        captureLayout = (RelativeLayout) findViewById(R.id.capture_layout);
        frameImage = (ImageView) findViewById(R.id.frame_image);
        effectList = (RecyclerView) findViewById(R.id.effect_recyclerview);
        LinearLayoutManager l1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectList.setLayoutManager(l1);
        // The list starts hidden; the effect button shows it, and a back press or a layout capture
        // hides it again.
        effectList.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // This first adapter is built with true and sized to the screen; the effect button swaps
        // in one built with false that gets no thumb size.
        ImageChoiceAdapter adapter = new ImageChoiceAdapter(getApplicationContext(), this, true);
        adapter.setThumbSize(width, height);
        effectList.setAdapter(adapter);
        cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
        galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
        frameLayout = (LinearLayout) findViewById(R.id.frame_layout);
        effectLayout = (LinearLayout) findViewById(R.id.effect_layout);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.process_indicator);

        BitmapFactory.Options bmp_options = new BitmapFactory.Options();
        bmp_options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 decodes at full colour. decodeFile returns null for an unreadable path, which
        // leaves the preview empty.
        Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, bmp_options);
        previewImage.setImageBitmap(bitmap1);
        frameImage.setImageResource(R.drawable.default_frame);

        previewImage.setOnTouchListener(new ImageTouchListener(getApplicationContext()));
    }

    /**
     * Must run after initViews, because it uses cameraLayout, galleryLayout, effectLayout,
     * backButton and effectList, which initViews assigns.
     */
    private void initListeners() {
        adButton = (ImageView) findViewById(R.id.ad_button);

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    openCamera();
                } catch (IOException e) {
                    // An IOException from openCamera is only printed; nothing is shown to the
                    // user.
                    e.printStackTrace();
                }

            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i2.setType("image/*");
                // Request code 222 routes the picked image to handlePickResult's gallery branch.
                startActivityForResult(Intent.createChooser(i2, "Select File"), 222);
            }
        });
        adButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showAd ends by saving the layout, whether the ad closes or fails to load.
                showAd();
            }
        });
        effectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click builds a new adapter with false, replacing the one that initViews set
                // up.
                ImageChoiceAdapter adapter = new ImageChoiceAdapter(getApplicationContext(),SetFrameEffectActivity.this, false);
                effectList.setAdapter(adapter);
                effectList.setVisibility(View.VISIBLE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void openCamera() throws IOException {
        Intent i1 = new Intent("android.media.action.IMAGE_CAPTURE");
        // With no camera app to handle the intent, the method returns without any message.
        if (i1.resolveActivity(getPackageManager()) == null) {
            return;
        }

        // Create the File where the photo should go
        File photoFile = null;
        try {
            // createImageFile also sets cameraUri, which the request 111 branch of
            // handlePickResult reads; a null file or an IOException ends the method quietly.
            if ((photoFile = createImageFile()) == null) {
                return;
            }

        } catch (IOException ex) {
            // Error occurred while creating the File
            return;
        }
        // Continue only if the File was successfully created
        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
        // Another app cannot open a content URI without a grant, so every activity able to take
        // the capture gets read and write permission on it.
        List < ResolveInfo > resInfoList = getPackageManager().queryIntentActivities(i1, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With EXTRA_OUTPUT the camera writes the photo into the file, which is why the result
        // branch reads cameraUri rather than the returned intent.
        i1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(i1, 111);

    }

    private File createImageFile() throws IOException {
        // createTempFile adds random digits between "temp" and ".jpg" in DCIM/Camera, and throws
        // IOException if that folder is missing.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile("temp", /* prefix */ ".jpg", /* suffix */ storageDir /* directory */
        );
        cameraUri = "file:" + image.getAbsolutePath();
        return image;
        }

    /**
     * For the camera, reads the file named by cameraUri. For the gallery, resolves the picked URI
     * to a file. Either way it stores a bitmap on PhotoFrameApp and then starts cropping. Any
     * failure is swallowed.
     */
    public void handlePickResult(int requestCode, Intent intent, boolean fromCamera) {
        try {
            if (requestCode == 111) {
                try {
                    // For example "file:/x/temp1.jpg" parses to a URI whose getPath is
                    // "/x/temp1.jpg".
                    Uri uri = Uri.parse(cameraUri);
                    File file = new File(uri.getPath());
                    FileInputStream in;
                    try {
                        in = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        return;
                    }
                    // Opened only to check that the captured file can be read.
                    in.close();
                    // Asks the media scanner to index the captured photo; the completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(this, new String[] {
                            uri.getPath()
                            },
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path,
                                Uri uri) {
                                }
                                });
                    System.err.println("Image Path =====>" + uri);
                    File sourceFile = new File(file.getAbsolutePath());
                    Uri sourceUri = Uri.fromFile(sourceFile);
                    if (sourceFile.exists()) {
                        currentBitmap = BitmapFactory.decodeFile(sourceFile
                                .getAbsolutePath());
                        Matrix matrix = new Matrix();
                        // An identity matrix over the full width and height keeps the bitmap's
                        // size and orientation unchanged.
                        app.setBitmap(Bitmap.createBitmap(currentBitmap, 0, 0,
                                currentBitmap.getWidth(),
                                currentBitmap.getHeight(), matrix, true));
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Problem in file", Toast.LENGTH_LONG).show();
                    }
                    // The crop starts in both branches, after a toast when the file is missing.
                    cropImage(sourceUri);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (requestCode == 222) {
                Uri selectedImageUri = intent.getData();
                try {
                    pickedFile = FileUtils.getFileFromUri(this, selectedImageUri);

                    // Glide loads asynchronously, so storing the bitmap and starting the crop
                    // happen later in onResourceReady, and only if the load succeeds.
                    Glide.with(this).load(pickedFile).asBitmap().into(new SimpleTarget < android.graphics.Bitmap > () {
                        @Override
                        public void onResourceReady(android.graphics.Bitmap resource, GlideAnimation<? super android.graphics.Bitmap> glideAnimation) {
                            app.setBitmap(resource);
                            Uri Selected_Image_uri = Uri.fromFile(pickedFile);
                            cropImage(Selected_Image_uri);
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }
        } catch (Exception e) {

        }
        }


    @Override
    public void onItemSelected(int frameId, boolean isFrame) {
        // frameId indexes EditorResources.frames directly; an id outside the array throws.
        frameImage.setImageResource(EditorResources.frames[frameId]);
    }

    public Bitmap captureLayoutBitmap()
    {
        effectList.setVisibility(View.GONE);

        //Create a new bitmap
        captureLayout.setDrawingCacheEnabled(true);
        //Build a cache bitmap
        captureLayout.buildDrawingCache(true);
        captureLayout.buildDrawingCache();
        // createBitmap copies the cache bitmap, so the result stays valid after the next line
        // turns the drawing cache off and drops it.
        Bitmap shareImage = Bitmap.createBitmap(captureLayout.getDrawingCache());
        //free memory after create the bitmap
        captureLayout.setDrawingCacheEnabled(false);

        return shareImage;

    }

    public void showExitDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Save change before close app?");
        // The listeners are null here and set after show(), because getButton returns the buttons
        // only once the dialog is shown; these click listeners also replace the dialog's automatic
        // dismiss.
        dialog.setPositiveButton("Save", null);
        dialog.setNegativeButton("Back", null);
        final AlertDialog exitDialog = dialog.create();
        exitDialog.show();
        //On popup window click
        Button exit = exitDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndEdit(exitDialog);
            }
            });
        Button toDPhoto = exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        toDPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(exitDialog);
            }
            });


    }

    public void showAd()
    {

        // A progress dialog that cannot be cancelled stays up until the interstitial loads or
        // fails.
        adProgressDialog =new ProgressDialog(this);
        adProgressDialog.setMessage("Showing Ad....");
        adProgressDialog.setCancelable(false);
        adProgressDialog.show();

        final InterstitialAd interstitial = new InterstitialAd(this);
        // Set the ad unit ID for the interstitial ad
        interstitial.setAdUnitId(getResources().getString(R.string.Interstitial));
        // Create ad request for the interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Listen for any Ad events (open, close, loaded, etc)
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A closed ad and a failed load both end in the same save, so the layout is saved
                // either way.
                super.onAdClosed();
                adProgressDialog.dismiss();
                new ImageSaveTask(captureLayoutBitmap()).execute();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adProgressDialog.dismiss();
                new ImageSaveTask(captureLayoutBitmap()).execute();
            }

            @Override
            public void onAdLoaded() {

                adProgressDialog.dismiss();
                // Show the ad shortly after it has loaded
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.show();
                        }}, 50);
                }
                });


        // Load ad request for the interstitial ad
        interstitial.loadAd(adRequest);
        }

    /**
     * Reassigned on each showAd call and dismissed from that call's ad callbacks.
     */
    ProgressDialog adProgressDialog;


    @Override
    public void onBackPressed() {
        // A back press first closes an open effect list; only when it is hidden does the exit
        // dialog appear.
        if(effectList.getVisibility() == View.VISIBLE){
            effectList.setVisibility(View.GONE);
        }else {
            showExitDialog();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is built full screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_frame_effect);


        // imagePath and app must be set before initViews and handlePickResult use them, and
        // initViews must run before initListeners.
        imagePath=getIntent().getStringExtra("img");
         app = (PhotoFrameApp) getApplication();
        rootLayout = (FrameLayout) findViewById(R.id.screen_layout);
        initViews();
        initListeners();
        // remove if you want to remove ads.
        initAds();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() ==R.id.save_button)
        {
            // A ProgressBar replaces the save item's icon as a spinner while the task runs; true
            // is returned for every item.
            item.setActionView(new ProgressBar(this));
            new ImageSaveTask(captureLayoutBitmap()).execute();
        }
        return true;
    }



    /**
     * The String parameters are not read, and the Bitmap result is always null; the bitmap to save
     * comes through the constructor, built on the main thread.
     */
    public class ImageSaveTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap bitmap;

    public ImageSaveTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; the indicator is hidden again in
            // openEditor or onCancelled.
            loadingIndicator.show();
        }

        @Override
        protected Bitmap doInBackground(String... splitText) {
        // A failed write cancels the task, so onCancelled runs in place of onPostExecute.
        if (!saveBitmap(bitmap)) cancel(false);
            // The result is always null; openEditor takes the path from savedImagePath instead.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            openEditor(bitmap);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            loadingIndicator.hide();
            Toast.makeText(SetFrameEffectActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

    /**
     * Starts PhotoEditActivity with savedImagePath under "img". Request code 4 is not among the
     * codes onActivityResult checks, so its result is not acted on.
     */
    private void openEditor(Bitmap bitmap) {

        Intent intent = new Intent(SetFrameEffectActivity.this, PhotoEditActivity.class);
        intent.putExtra("img", savedImagePath);
        Log.d("", "onPostExecute: "+savedImagePath);
        startActivityForResult(intent, FROMSAVEANDEDITBUTTON);
        loadingIndicator.hide();


    }



}

    public static final int FROMSAVEANDEDITBUTTON =4;


}
