/*
 * Shows a palette of text colors for TextActivity in a RecyclerView. Each row shows a color
 * circle, or an image view when showImage is set, and a tap tells the activity the chosen index.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindColor.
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

public class TextColorAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    Activity activity;
    int[] colors;
    /**
     * Fixed at construction; chooses between circle rows and image rows for every position.
     */
    boolean showImage = false;

    public TextColorAdapter(Activity c, int[] colors, boolean showImage) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = c;
        this.showImage = showImage;
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((TextColorHolder) holder, position);
    }

    public void bindColor(TextColorHolder holder, final int position) {
        try {
            // In image mode only visibility changes here; no drawable is set on colorImage, so it
            // shows what color_circle gives it.
            if (showImage) {
                holder.colorCircle.setVisibility(View.GONE);
                holder.colorImage.setVisibility(View.VISIBLE);
            } else {
                holder.colorImage.setVisibility(View.GONE);
                holder.colorCircle.setVisibility(View.VISIBLE);
                holder.colorCircle.setCircleColor(colors[position]);
            }
                // Runs in both modes, so the hidden circle still gets the color when showImage is
                // true.
                holder.colorCircle.setCircleColor(colors[position]);

            // Passes the index rather than the color value, and the cast to TextActivity runs at
            // tap time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextActivity) activity).setTextColor(position);
                }
            });
        } catch (Exception e) {
            // Binding errors are printed, and the row keeps whatever binding got done.
            e.printStackTrace();
        }
    }

    public TextColorHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.color_circle, parent, false);

        return new TextColorHolder(v);
    }

    public static class TextColorHolder extends RecyclerView.ViewHolder {


        CircleView colorCircle;
        ImageView colorImage;
        RelativeLayout itemLayout;

        /**
         * Looks up the circle, the image and the clickable background once per inflated row.
         */
        public TextColorHolder(View itemView) {
            super(itemView);
            colorCircle = itemView.findViewById(R.id.circle);
            itemLayout = itemView.findViewById(R.id.background);
            colorImage = itemView.findViewById(R.id.imageView);
        }
    }


}
