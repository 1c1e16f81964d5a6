package com.elvatra.photoframe.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import com.elvatra.photoframe.adapters.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The filters offered on the filter screen: what each one is, how it is built, and the grid that
 * previews them.
 */
public class FilterUtils {

    /**
     * The kind of filter a grid cell stands for; createFilter turns it into a GPUImage filter.
     */
    public enum FilterDescriptor {
        SEPIA, GRAYSCALE, INVERT, CONTRAST, SKETCH, VIGNETTE
    }

    /**
     * Told which filter the user picked in the grid.
     */
    public interface FilterCallback {
        void onFilterChosen(GPUImageFilter filter);
    }

    /**
     * The filter currently applied on the filter screen.
     */
    public static class FilterItem {

        public final GPUImageFilter filter;

        public FilterItem(GPUImageFilter filter) {
            this.filter = filter;
        }
    }

    public static GPUImageFilter createFilter(Context context, FilterDescriptor descriptor) {
        switch (descriptor) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Fills the grid with one preview cell per filter, "Normal" (no descriptor) first.
     */
    public static void setupFilterGrid(Activity activity, GridView grid, String imagePath, FilterCallback callback) {
        List<String> names = new ArrayList<>();
        List<FilterDescriptor> configs = new ArrayList<>();
        names.add("Normal");
        configs.add(null);
        names.add("Sepia");
        configs.add(FilterDescriptor.SEPIA);
        names.add("Grayscale");
        configs.add(FilterDescriptor.GRAYSCALE);
        names.add("Invert");
        configs.add(FilterDescriptor.INVERT);
        names.add("Contrast");
        configs.add(FilterDescriptor.CONTRAST);
        names.add("Sketch");
        configs.add(FilterDescriptor.SKETCH);
        names.add("Vignette");
        configs.add(FilterDescriptor.VIGNETTE);
        grid.setAdapter(new FilterAdapter(activity, names, configs, imagePath, callback));
    }
}
