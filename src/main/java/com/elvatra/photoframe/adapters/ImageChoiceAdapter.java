/*
 * Lists picture thumbnails from the shared EditorResources.imageIds array in a RecyclerView. Each
 * row loads its drawable with Glide into an ImageView of fixed size. A tap reports the row index
 * together with the useAlternate flag chosen at construction, so one listener can tell two
 * adapters apart by that flag.
 */
package com.elvatra.photoframe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.EditorResources;

public class ImageChoiceAdapter extends RecyclerView.Adapter {

    /**
     * Static, so setThumbSize on any instance sets the values shared by every instance.
     */
    public static int thumbWidth, thumbHeight;
    Context context;
    private LayoutInflater inflater;
    private int[] imageIds;
    private ImageSelectListener listener;
    private boolean useAlternate;

    public ImageChoiceAdapter(Context context, ImageChoiceAdapter.ImageSelectListener listener, boolean useAlternate) {
        //get layout inflater
        this.inflater=LayoutInflater.from(context);
        this.listener=listener;
        this.useAlternate=useAlternate;
        this.context=context;
        // Holds a reference to the shared array. Changes to its elements show on the next bind,
        // but reassigning EditorResources.imageIds later does not reach this adapter.
        this.imageIds=EditorResources.imageIds;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    //set size of thumbnails
    public void setThumbSize(int w, int h) {
        thumbWidth=w;
        thumbHeight=h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageChoiceAdapter.ImageHolder) holder,position);
    }

    public void bindImage(ImageChoiceAdapter.ImageHolder holder, final int position) {

        // Disk caching is off for these resource loads, and Glide's into on a reused ImageView
        // replaces that view's previous request.
        Glide.with(context).load(imageIds[position]).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);

        //pass the chosen image index on to the listener
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position, which indexes EditorResources.imageIds.
                listener.onItemSelected(position,useAlternate);
            }
        });
    }

    //create new holder object
    public ImageChoiceAdapter.ImageHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.image_choice, parent, false));
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        //image view to display
        ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.thumbImage);
            LinearLayout.LayoutParams imgParams=(LinearLayout.LayoutParams) image.getLayoutParams();
            // Sizes are raw pixels, 150 by 100, not dp, so the on-screen size varies with density.
            // The cast needs the thumbnail's parent in image_choice to be a LinearLayout.
            imgParams.width=150;
            imgParams.height=100;
            image.setLayoutParams(imgParams);
        }
    }


    public interface ImageSelectListener{
        /**
         * index is the position in EditorResources.imageIds, and alt is the useAlternate flag
         * given to the adapter.
         */
        void onItemSelected(int index, boolean alt);
    }

}
