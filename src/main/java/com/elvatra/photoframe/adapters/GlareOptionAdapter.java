/*
 * Builds a grid of glare background choices from drawable resource ids. Each cell shows its
 * drawable as the background of an image view, and a tap passes that id to the hosting
 * GlareActivity. Cells are reused through a holder kept in the view's tag, so a bind only swaps
 * the drawable and the listener.
 */
package com.elvatra.photoframe.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.GlareActivity;

public class GlareOptionAdapter extends BaseAdapter {

    public static int selected;
    LayoutInflater inflater;
    Activity activity;
    int[] resourceIds;
    String label;

    public GlareOptionAdapter(Activity c, int[] resource,String label) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity=c;
        resourceIds=resource;
        this.label=label;
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int i) {
        return resourceIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view;
        final GlareHolder holder;

        if (convertView == null) {
            holder = new GlareHolder();

            // Inflated with a null root, so layout attributes on grid_item's root element are not
            // applied.
            view = inflater.inflate(R.layout.grid_item, null);
            holder.preview = view.findViewById(R.id.imageView);
            holder.glowImage = view.findViewById(R.id.glowImage);
            holder.container = view.findViewById(R.id.background);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (GlareHolder) view.getTag();
        }
        try {
            // The glow mark is hidden on every bind, so no cell here shows a selected state.
            holder.glowImage.setVisibility(View.GONE);
            // Set as the view's background rather than its image source, so the drawable fills the
            // view's bounds.
            holder.preview.setBackgroundResource(resourceIds[position]);
            // The cast to GlareActivity runs at tap time, outside this try, and the activity
            // receives the resource id rather than the position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GlareActivity)activity).setGlareBackground(resourceIds[position]);
                }
            });
        }catch (Exception e){

        }
        return view;
    }


    class GlareHolder {
        ImageView preview;
        ImageView glowImage;
        RelativeLayout container;
    }
}
