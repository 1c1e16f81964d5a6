/*
 * Binds an array of drawable resource ids to RecyclerView rows, showing each id either as the
 * background of a plain image (preview mode) or as the background of a CircleView. Tapping a row
 * passes its index to setTextStyle on the hosting activity, which must be a TextActivity for that
 * cast to succeed.
 */
package com.elvatra.photoframe.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.TextActivity;
import com.elvatra.photoframe.utils.CircleView;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    LayoutInflater inflater;
    int[] backgrounds;
    Activity activity;
    /**
     * Chooses per adapter, not per row, between the image preview and the circle swatch.
     */
    boolean showPreview=false;

    public BackgroundAdapter(Activity activity, int[] backgrounds, boolean showPreview) {
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity =activity;
        this.showPreview = showPreview;
        this.backgrounds = backgrounds;

    }


    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_style_item, parent, false);
        return new BackgroundViewHolder(view);
    }
    @Override
    public void onBindViewHolder(BackgroundViewHolder holder,final int position) {
        // An index past the array or a bad resource id is logged and the row is left as it was.
        // The cast in the click listener runs only on tap, so this catch does not cover it.
        try {
            if(showPreview){
                holder.imageView.setBackgroundResource(backgrounds[position]);
                holder.circleView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.GONE);
                holder.circleView.setVisibility(View.VISIBLE);
                holder.circleView.setBackgroundResource(backgrounds[position]);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextActivity) activity).setTextStyle(
                                position);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }
    @Override
    public int getItemCount() {
        // One row per resource id, e.g. an array of 12 ids gives 12 rows.
        return backgrounds.length;
    }


    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {


        CircleView circleView;
        RelativeLayout container;
        ImageView imageView;

        /**
         * The three views are looked up once per holder so binding can reuse them.
         */
        public BackgroundViewHolder(View itemView) {
            super(itemView);

            circleView = (CircleView) itemView.findViewById(R.id.imageview_background);
            container = (RelativeLayout) itemView.findViewById(R.id.container_background);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
