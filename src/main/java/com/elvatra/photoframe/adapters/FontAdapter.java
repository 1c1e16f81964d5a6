/*
 * Lists font files from the app's textfonts asset folder in a RecyclerView and draws each row's
 * preview text in its own typeface. A tap reports the row index to the hosting TextActivity.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindFont, which do the
 * inflating and the binding.
 */
package com.elvatra.photoframe.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.TextActivity;

public class FontAdapter extends RecyclerView.Adapter {

    Activity activity;
    String[] fontFiles;

    public FontAdapter(Activity activity, String[] fontFiles) {
        this.activity = activity;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getItemCount() {
        return fontFiles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontHolder) holder, position);
    }

    public void bindFont(FontHolder holder, final int position) {
        // The asset path is "textfonts/" plus the array entry, so an entry "a.ttf" loads
        // textfonts/a.ttf. The typeface is created anew on every bind, with no caching here.
        final Typeface typeface = Typeface.createFromAsset(
                activity.getAssets(), "textfonts/" +
                        fontFiles[position]);
        holder.fontPreview.setTypeface(typeface);
        // setFont receives the row index rather than the file name, and the cast requires the
        // activity to be a TextActivity.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextActivity) activity).setFont(position);
            }
        });

    }

    public FontAdapter.FontHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView expects, so the item's
        // layout params are resolved by the parent.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.font_name, parent, false);

        return new FontHolder(v);
    }

    public static class FontHolder extends RecyclerView.ViewHolder {

        TextView fontPreview;
        LinearLayout itemLayout;

        public FontHolder(View itemView) {
            super(itemView);
            fontPreview = itemView.findViewById(R.id.fontName);
            itemLayout = itemView.findViewById(R.id.background);
        }
    }
}
