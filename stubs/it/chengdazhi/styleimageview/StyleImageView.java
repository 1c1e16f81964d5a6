// Stand-in for the StyleImageView library's image view, which no package registry serves: an
// ImageView whose brightness, contrast and saturation are applied as one ColorMatrix filter.
package it.chengdazhi.styleimageview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with adjustable brightness, contrast and saturation. The setters only store the
 * values; updateStyle() applies them to the shown image.
 */
public class StyleImageView extends ImageView {

    private int brightness = 0;
    private float contrast = 1f;
    private float saturation = 1f;

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the brightness, an offset from -255 to 255 added to each RGB channel.
     */
    public StyleImageView setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    /**
     * Sets the contrast, a multiplier around mid-grey 128; 1 leaves the image unchanged.
     */
    public StyleImageView setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    /**
     * Sets the saturation as in ColorMatrix.setSaturation; 1 leaves the image unchanged.
     */
    public StyleImageView setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    /**
     * Applies saturation, then contrast, then brightness as one color filter.
     */
    public void updateStyle() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float offset = 128f * (1f - contrast) + brightness;
        ColorMatrix contrastBrightness = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0 });
        matrix.postConcat(contrastBrightness);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }
}
