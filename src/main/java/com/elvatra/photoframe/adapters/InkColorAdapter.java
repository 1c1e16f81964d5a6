/*
 * Shows a palette of ink choices for an InkView, either as solid color circles or, in image mode,
 * as drawable backgrounds. Tapping a row calls setColor on the InkView with that array entry and
 * then rebinds the whole list. The same int array holds color values or drawable resource ids
 * depending on imageMode, so the caller has to pass the kind that matches the flag.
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
import com.elvatra.photoframe.utils.CircleView;
import com.wordpress.priyankvex.paintapp.InkView;

public class InkColorAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    Activity activity;
    int[] colors;
    InkView inkView;
    /**
     * Fixed at construction; decides whether colors holds ARGB values or drawable ids.
     */
    boolean imageMode = false;

    public InkColorAdapter(Activity c, int[] colors, InkView inkView, boolean imageMode) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = c;
        this.colors = colors;
        this.inkView = inkView;
        this.imageMode = imageMode;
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
        bindColor((InkColorHolder) holder, position);
    }

    public void bindColor(InkColorHolder holder, final int position) {
        try {
            // Each branch sets the visibility of both views, so exactly one of the circle and the
            // image shows.
            if (imageMode) {
                holder.colorImage.setBackgroundResource(colors[position]);
                holder.colorCircle.setVisibility(View.GONE);
                holder.colorImage.setVisibility(View.VISIBLE);
            } else {
                holder.colorImage.setVisibility(View.GONE);
                holder.colorCircle.setVisibility(View.VISIBLE);
                holder.colorCircle.setCircleColor(colors[position]);

            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In image mode this passes the drawable resource id, the same int used as the
                    // background, to setColor.
                    inkView.setColor(colors[position]);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Binding errors are printed, and the row is left with whatever binding got done.
            e.printStackTrace();
        }
    }

    public InkColorAdapter.InkColorHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView expects.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.color_circle, parent, false);

        return new InkColorHolder(v);
    }

    public static class InkColorHolder extends RecyclerView.ViewHolder {


        CircleView colorCircle;
        RelativeLayout itemLayout;
        ImageView colorImage;

        /**
         * Looks up the circle, the image and the clickable background once per inflated row, so
         * binds only change their state.
         */
        public InkColorHolder(View itemView) {
            super(itemView);
            colorCircle = itemView.findViewById(R.id.circle);
            itemLayout = itemView.findViewById(R.id.background);
            colorImage=itemView.findViewById(R.id.imageView);
        }
    }


}
