/*
 * Binds a list of filter previews for one image path. Each cell loads the image at imagePath as a
 * bitmap through Glide and shows it in a GPUImageView, either unfiltered at position 0 or with a
 * filter that FilterUtils builds from that row's descriptor. names and filterConfigs are read by
 * the same index, so filterConfigs needs at least as many entries as names. A tap records its
 * index in the static selectedPosition, which drives the selected mark on later binds. The tap
 * then either asks the hosting EffectActivityFromEffect to apply its default filter or hands a
 * newly built filter to the callback.
 */
package com.elvatra.photoframe.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.EffectActivityFromEffect;
import com.elvatra.photoframe.utils.FilterUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterAdapter extends BaseAdapter {

    /**
     * Index of the last tapped row, shared by every FilterAdapter instance; it starts at 0, so the
     * first row is marked until a tap changes it. Nothing here calls notifyDataSetChanged after a
     * tap, so the mark moves only as cells are rebound.
     */
    public static int selectedPosition;
    LayoutInflater inflater;
    List<String> names;
    List<FilterUtils.FilterDescriptor> filterConfigs;
    Context context;
    FilterUtils.FilterCallback listener;
    String imagePath;
    private GPUImageFilter currentFilter;

    public FilterAdapter(Context c, List<String> names, List<FilterUtils.FilterDescriptor> filterConfigs, String imagePath, FilterUtils.FilterCallback callback) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
        this.names = names;
        this.imagePath = imagePath;
        this.filterConfigs = filterConfigs;
        listener = callback;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view;
        final FilterHolder holder;
        if (convertView == null) {
            holder = new FilterHolder();
            view = inflater.inflate(R.layout.filter_item, null);
            holder.filterView = view.findViewById(R.id.imageView);
            holder.selectedMark = view.findViewById(R.id.glowImage);
            holder.nameLabel=view.findViewById(R.id.nameLabel);
            holder.container=view.findViewById(R.id.background);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FilterHolder) view.getTag();
        }
        try {
            if (position == selectedPosition)
                holder.selectedMark.setVisibility(View.VISIBLE);
            else
                holder.selectedMark.setVisibility(View.GONE);

            holder.nameLabel.setText(names.get(position));
            // A load that lands after the cell was bound to another row is dropped.
            holder.position = position;

            // Position 0 shows the plain image with the pass-through filter.
            if(position==0){
                // Loaded as a bitmap with disk caching off and the boolean option set, then pushed
                // into the GPU view; a recycled cell's filter is cleared.
                Glide.with(context).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (holder.position != position) return;
                        holder.filterView.setFilter(new GPUImageFilter());
                        holder.filterView.setImage(bitmap);
                    }
                });
            }else{
                Glide.with(context).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (holder.position != position) return;
                        holder.filterView.setImage(bitmap);
                        // A filter is built and set only when currentFilter is null, or when the
                        // row has a descriptor whose class differs from currentFilter's class.
                        // Otherwise the recycled GPUImageView keeps whatever filter it already
                        // had.
                        if (currentFilter == null ||
                                (filterConfigs.get(position) != null && !currentFilter.getClass().equals(filterConfigs.get(position).getClass()))) {
                            Log.e("filter", String.valueOf(filterConfigs.get(position)));
                            // requestRender then redraws the view with the new filter over the
                            // bitmap set just above.
                            holder.filterView.setFilter(FilterUtils.createFilter(context, filterConfigs.get(position)));
                            holder.filterView.requestRender();
                        }
                    }
                });
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before dispatching, so any rebind triggered by the callback already
                    // sees the new selection.
                    selectedPosition=position;
                    // The first row's tap casts the context to EffectActivityFromEffect at click
                    // time, which is outside the try in getView.
                    if(position==0){
                        ((EffectActivityFromEffect) context).applyDefaultFilter();
                    }else {
                        // Each tap builds a new filter instance rather than reusing the one shown
                        // in the preview.
                        listener.onFilterChosen(FilterUtils.createFilter(context, filterConfigs.get(position)));
                    }
                }
            });



        } catch (Exception e) {
        }
        // Any exception while binding is swallowed, and the cell is returned however far binding
        // got.
        return view;
    }

    class FilterHolder {
        /**
         * Row this cell was last bound to; the load callbacks compare it with their captured
         * position to drop stale results.
         */
        int position;
        GPUImageView filterView;
        ImageView selectedMark;
        TextView nameLabel;
        LinearLayout container;
    }
}
