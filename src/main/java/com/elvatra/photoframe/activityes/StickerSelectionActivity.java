/*
 * Shows a grid of drawable resource ids received in the "array" extra and returns the tapped one
 * in the "img" extra with RESULT_OK. StickerViewActivity starts it with request code 5 and adds
 * the returned id as a sticker.
 */
package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.DrawableListAdapter;

public class StickerSelectionActivity extends AppCompatActivity {
    public int[] stickerIds;
    GridView gridView;
    DrawableListAdapter stickerAdapter;
    Toolbar toolbar;
    FrameLayout adContainer;

    public void initViews() {
        stickerIds = getIntent().getIntArrayExtra("array");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here without a pick gives RESULT_CANCELED, which StickerViewActivity
                // ignores.
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.stickers_grid);
        stickerAdapter = new DrawableListAdapter(this, stickerIds);
        gridView.setAdapter(stickerAdapter);

        // Return the chosen sticker's resource id to the caller
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent data = new Intent();
                // position indexes stickerIds directly, the same array the adapter was built from,
                // so the adapter must show the ids in array order; for example, tapping the third
                // cell returns stickerIds[2].
                data.putExtra("img", stickerIds[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selection);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(View.GONE);

        initViews();
    }
}
