package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.elvatra.photoframe.R;

/**
 * Home screen: starts a new photo or opens the saved ones.
 */
public class main extends AppCompatActivity {

    /**
     * Set by ShareActivity once the interstitial has been shown.
     */
    public static boolean interstitialShown;

    Button newPhotoButton;
    Button savedImagesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        newPhotoButton = (Button) findViewById(R.id.new_photo);
        savedImagesButton = (Button) findViewById(R.id.saved_images);

        newPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main.this, SetFrameEffectActivity.class));
            }
        });

        savedImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main.this, DownloadActivity.class));
            }
        });
    }
}
