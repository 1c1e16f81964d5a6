/*
 * Shows saved images as thumbnails, each loaded from its ImageItem path with Glide. A tap on a
 * cell opens that file in an external viewer through a FileProvider content URI. The delete button
 * removes the file through DownloadActivity and drops it from the list. The list object passed in
 * is the one held and changed here, so a removal also shows in the caller's list.
 */
package com.elvatra.photoframe.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.DownloadActivity;
import com.elvatra.photoframe.activityes.PhotoFrameApp;
import com.elvatra.photoframe.utils.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call, so these point at the most recently inflated cell.
     */
    ImageView imageView;
    ImageView deleteButton;
    Context context;
    private ArrayList<ImageItem> items;

    private PhotoFrameApp settings=PhotoFrameApp.getInstance();

    public GalleryAdapter(Context context, ArrayList<ImageItem> items) {
        this.items = items;
        this.context = context;

    }

    public void openInGallery(String path) {

        // The authority is the package name plus ".provider", so a provider declared with that
        // authority must cover the file's path.
        Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent galleryIntent=new Intent(Intent.ACTION_VIEW);
        galleryIntent.setDataAndType(photoUri,"image/*");
        // NEW_TASK is set so a non-Activity context can start the viewer, and the read grant lets
        // the receiving app open the content URI.
        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.d("ContentValues", "openInGallery: "+Uri.parse(path)+"//"+photoUri);
        context.startActivity(galleryIntent);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ImageItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);

        imageView = view.findViewById(R.id.image);
        deleteButton = view.findViewById(R.id.deleteImage);
        final ImageItem item = items.get(position);
        Glide.with(context).load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInGallery(items.get(position).getPath());
                Log.d("ContentValues", "onClick: "+items.get(position).getPath());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. notifyDataSetChanged then rebinds the
                // cells so their listeners capture the shifted positions; deleting row 2 of 5, for
                // example, rebinds the old row 3 as position 2.
                DownloadActivity.removeFile(items.get(position).getPath());
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
