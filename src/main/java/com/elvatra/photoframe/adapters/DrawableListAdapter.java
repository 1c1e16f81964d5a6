/*
 * Supplies an AdapterView with one image cell per entry of a drawable resource id array. Inflated
 * cells are reused through a holder kept in the view's tag, so each bind only swaps the picture.
 * The array is held as given, so the count and contents follow the caller's array.
 */
package com.elvatra.photoframe.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvatra.photoframe.R;

public class DrawableListAdapter extends BaseAdapter {


    LayoutInflater inflater;
    Activity activity;
    /**
     * Drawable resource ids; position i shows drawableIds[i], and getItem returns that id boxed as
     * an Integer.
     */
    int[] drawableIds;

    public DrawableListAdapter(Activity c, int[] ids) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = c;
        drawableIds = ids;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int i) {
        return drawableIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view;
        final DrawableHolder holder;
        if (convertView == null) {
            holder = new DrawableHolder();
            // Inflated with a null root, so layout attributes on the item's root element are not
            // applied.
            view = inflater.inflate(R.layout.drawable_item, null);
            holder.image = view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DrawableHolder) view.getTag();
        }
        try {
            // A failing resource lookup is swallowed, and a reused cell keeps the image it showed
            // before.
            holder.image.setImageResource(drawableIds[position]);
        } catch (Exception e) {
        }
        return view;
    }

    class DrawableHolder {
        ImageView image;
    }
}
