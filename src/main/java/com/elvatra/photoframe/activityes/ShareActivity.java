/*
 * Shows the image at the "img" path at half size and shares it through a FileProvider content URI,
 * either to one app package or through a system chooser. Each share rebuilds the URI from
 * imagePath. Back and home both finish this screen and start main in a fresh task with a fade;
 * home also sets main.interstitialShown first.
 */
package com.elvatra.photoframe.activityes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;

import java.io.File;

public class ShareActivity extends AppCompatActivity {



    ImageView previewImage;
    ImageView shareButton;
    ImageView backButton;
    ImageView homeButton;
    String imagePath;

    private TextView whatsappButton;
    private TextView facebookButton;
    private TextView instagramButton;
    private TextView moreButton;


    /**
     * Rebuilt from imagePath on every share, so it always names the current file.
     */
    private Uri shareUri;

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false;
     * the GET_ACTIVITIES flag only widens the returned info.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    /**
     * setPackage limits the chooser to that one app's matching activities; when the app is
     * missing, a toast asks the user to install appName instead.
     */
    public void shareToApp(String packageName, String appName)
    {
        // The authority, package name plus ".provider", must match a declared FileProvider, or
        // getUriForFile throws.
        shareUri =FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("image/*");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        if(isPackageInstalled(packageName, this))
        {
            whatsappIntent.setPackage(packageName);
            startActivity(Intent.createChooser(whatsappIntent, "Share Image"));
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Install "+appName, Toast.LENGTH_LONG).show();
        }

    }
    public void initViews()
    {

        imagePath=getIntent().getStringExtra("img");
        previewImage=(ImageView) findViewById(R.id.share_preview_image);

        backButton= (ImageView) findViewById(R.id.share_back_button);
        shareButton= (ImageView) findViewById(R.id.share_button);
        homeButton=  (ImageView) findViewById(R.id.home_button);

        whatsappButton=(TextView) findViewById(R.id.whatsapp_share);
        facebookButton=  (TextView) findViewById(R.id.fb_share);
        instagramButton= (TextView) findViewById(R.id.instagram_share);
        moreButton= (TextView) findViewById(R.id.more_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main share button adds a subject and a text line built from the package
                // name, and lets the user pick any target app.
                Uri  uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(imagePath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                share.putExtra(Intent.EXTRA_TEXT, "I am Happy \nhttp://apps.example/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Select"));
            }
            });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                main.interstitialShown=true;

                // Return to the main screen
                setResult(RESULT_OK);
                finish();
                // CLEAR_TASK with NEW_TASK clears the screens below, so main is the only one left.
                android.content.Intent intent = new android.content.Intent(ShareActivity.this, main.class);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });




        // With both disk and memory caching off, the image is read from the file each time, not
        // from a cached copy of an earlier file at the same path.
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget < Bitmap > ()
                        {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // Integer halving of each side, for example 1080 by 1920 becomes 540 by
                        // 960; false turns off filtering while scaling.
                        previewImage.setImageBitmap(Bitmap.createScaledBitmap(resource, resource.getWidth()/2, resource.getHeight()/2, false));
                    }
                        });


        // Each social button passes a fixed package name to shareToApp along with a display name
        // for the install toast.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            shareToApp("com.whatsapp", "Whatsapp");
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            shareToApp("com.facebook.katana", "Facebook");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            shareToApp("com.instagram.android", "Instagram");

            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            shareToAll();

            }
        });

    }

    /**
     * Unlike shareToApp, no package is set and no text is added, so the chooser lists every app
     * that accepts an image.
     */
    public void shareToAll()
    {
        shareUri =FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
        startActivity(android.content.Intent.createChooser(shareIntent, "Select"));



    }

    /**
     * The same exit as the home button but without setting main.interstitialShown: finish, then
     * start main in a fresh task with a fade.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        android.content.Intent intent = new android.content.Intent(ShareActivity.this, main.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
    }
}
