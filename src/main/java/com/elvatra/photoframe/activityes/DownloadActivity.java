/*
 * Lists the files saved in a folder named after the app_name string at the root of external
 * storage and shows them in a grid through GalleryAdapter. onCreate builds that path, setupViews
 * finds the views, and only then does loadFiles fill the grid, since it needs the empty label and
 * grid already found. An unreadable, missing or empty folder shows the empty label instead of the
 * grid.
 */
package com.elvatra.photoframe.activityes;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.GalleryAdapter;
import com.elvatra.photoframe.utils.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadActivity extends AppCompatActivity {

    ImageView backButton;
    GridView gridView;
    ArrayList<ImageItem> items = new ArrayList<>();
    TextView emptyView;
    GalleryAdapter adapter;
    LinearLayoutManager layoutManager;
    String storagePath;
    private PhotoFrameApp config;

    /**
     * Deletes the file only when it exists; the result of delete is not checked.
     */
    public static void removeFile(String srcPath) {
        File localFile = new File(srcPath);
        if (localFile.exists()) {
            localFile.delete();
        }
    }

    private void setupViews() {

        config = PhotoFrameApp.getInstance();
        emptyView = (TextView) findViewById(R.id.emptySubLabel);
        backButton = (ImageView) findViewById(R.id.backButton);
        gridView = (GridView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the item list from scratch on each call. listFiles returns null when the path is
     * not a readable directory, and that case is treated like an empty folder. Only plain files
     * become items; a folder with two files and one subfolder gives two items. If it holds only
     * subfolders, no item is added and the label and grid keep the visibility the layout gave
     * them.
     */
    public void loadFiles(String cat) {

        items = new ArrayList<>();
        File f = new File(cat);
        File[] files = f.listFiles();

        if (files == null || files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            for (File inFile : files) {

                if (inFile.isFile()) {
                    System.out.println(inFile.getName());
                    //LO METES EN TU LISTA~
                    ImageItem item = new ImageItem();
                    item.setPath(inFile.getPath());
                    item.setName(inFile.getName());

                    items.add(item);
                    Log.d("ContentValues", "listFiles: " + item.getName());

                    emptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            }
            // listFiles guarantees no order; this just reverses it, e.g. [a, b, c] becomes [c, b,
            // a].
            Collections.reverse(items);
            adapter = new GalleryAdapter(this, items);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // For example the external storage root followed by "/" and the app name string.
        storagePath = Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getResources().getString(R.string.app_name);
        Log.e("ContentValues", "onCreate: " + storagePath);
        setupViews();
        loadFiles(storagePath);
    }
}
