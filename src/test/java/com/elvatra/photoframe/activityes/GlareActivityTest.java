/*
 * Robolectric tests for GlareActivity, which lays a glare overlay over a photo and writes the
 * blend back to the photo's file. open() writes a dark blue 120x90 photo, lets the screen lay out
 * and taps the first overlay. assertSaved then checks the file's centre pixel against the blend
 * expected for a given opacity. The tests cover the opacity slider, a failed write, and the close
 * and back dialogs.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.EditorResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.elvatra.photoframe.TestSupport.assertSaveFailedAndStayed;
import static com.elvatra.photoframe.TestSupport.idleUntil;
import static com.elvatra.photoframe.TestSupport.removeFolder;
import static com.elvatra.photoframe.TestSupport.writePhoto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlareActivityTest {

    /**
     * Holds the latest photo; a test that opens twice reads the second file through it.
     */
    File photo;

    /** Lays the screen out before Glide's photo arrives, as on a device: the canvas takes the shown photo's bounds. */
    GlareActivity open() throws Exception {
        photo = writePhoto(new File(EditorResources.photoDirectory, "glare/g.jpg"), 120, 90, Color.rgb(20, 40, 80));
        GlareActivity a = Robolectric.buildActivity(GlareActivity.class, new Intent().putExtra("img", photo.getPath()))
                .create().visible().start().postCreate(null).resume().get();
        // The canvas reaches the photo's 120 px width only once the shown photo has been laid out,
        // so this waits for Glide's load.
        idleUntil(() -> a.canvasLayout.getWidth() == 120);
        // glare_1, a white oval
        ((GridView) a.findViewById(R.id.effectGrid)).getChildAt(0).findViewById(R.id.background).performClick();
        idleUntil(() -> a.glareImage.getWidth() == 120); // laid out before the next tap, as on a device
        return a;
    }

    /** The saved file's centre (under the oval) is the photo's colour blended with white at alpha/255. */
    void assertSaved(GlareActivity a, int alpha) throws Exception {
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap b = BitmapFactory.decodeFile(photo.getPath());
        // (60, 45) is the centre of the 120x90 photo, under the oval.
        int c = b.getPixel(60, 45);
        // Each channel moves from the photo's value toward 255 by alpha/255 of the gap, in integer
        // arithmetic. At alpha 200 this gives red 20 + 235*200/255 = 204, green 40 + 168 = 208 and
        // blue 80 + 137 = 217. The tolerance of 6 allows for JPEG loss.
        assertEquals(20 + 235 * alpha / 255, Color.red(c), 6);
        assertEquals(40 + 215 * alpha / 255, Color.green(c), 6);
        assertEquals(80 + 175 * alpha / 255, Color.blue(c), 6);
    }

    @Test
    public void chosenOverlayIsSavedAtTheSliderOpacity() throws Exception {
        GlareActivity a = open();
        // The slider starts at 126, and the overlay's view alpha is progress/255, about 0.494.
        assertEquals(126, a.alphaSeekBar.getProgress());
        assertEquals(126 / 255f, a.glareImage.getAlpha(), 1e-4);
        // The save must use the slider's current value, 200, not the starting 126.
        a.alphaSeekBar.setProgress(200);
        a.saveButton.performClick();
        assertSaved(a, 200);
    }

    @Test
    public void failedWriteIsToldAndSaveCanBeTappedAgain() throws Exception {
        GlareActivity a = open();
        removeFolder(photo);
        a.saveButton.performClick();
        assertSaveFailedAndStayed(a);
        // The save button is expected to be visible again so the user can retry.
        assertEquals(View.VISIBLE, a.saveButton.getVisibility());
    }

    @Test
    public void closeButtonAndBackAskSaveOrClose() throws Exception {
        GlareActivity a = open();
        byte[] before = Files.readAllBytes(photo.toPath());
        a.closeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(a::isFinishing);
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        GlareActivity b = open();
        b.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSaved(b, 126);
    }
}
