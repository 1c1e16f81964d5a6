/*
 * Robolectric tests for ToolActivity, which adjusts a photo's brightness, contrast or saturation
 * with sliders and saves it over the file. open writes a 200 by 100 grey JPEG and starts the
 * activity on it. Each test moves a slider or taps a tab. It then checks the visible bars, the
 * result code and the saved pixels.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;
import com.elvatra.photoframe.utils.EditorResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

    File photo;

    ToolActivity open() throws Exception {
        // Color.GRAY has red 0x88, which the first test checks at the centre within 10 to allow
        // for JPEG loss.
        photo = TestSupport.writePhoto(new File(EditorResources.folderPath, "tool/t.jpg"), 200, 100, Color.GRAY);
        return Robolectric.buildActivity(ToolActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().visible().get();
    }

    /**
     * Red channel of the centre pixel, (100, 50) for the 200 by 100 photo.
     */
    static int midRed(File f) {
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        return Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    /** The saved file is the whole photo, brightened to white, with no band around it. */
    @Test
    public void movedSliderIsSavedAndReturnsOk() throws Exception {
        ToolActivity a = open();
        assertTrue(Math.abs(midRed(photo) - 0x88) < 10);
        a.brightnessBar.setProgress(510); // brightness +255: white
        a.findViewById(R.id.btnCreate).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // 200 / 100 is 2.0, so the whole photo is saved, not a crop.
        assertEquals(2.0, saved.getWidth() / (double) saved.getHeight(), 0.05);
        for (int c : TestSupport.corners(saved)) {
            // Corners above 235 show the brightening reached the edges.
            assertTrue(Color.red(c) > 235);
        }
    }

    @Test
    public void failedWriteIsToldAndBringsTheBarBack() throws Exception {
        ToolActivity a = open();
        // Without its folder the photo cannot be written.
        TestSupport.removeFolder(photo);
        a.findViewById(R.id.btnCreate).performClick();
        TestSupport.assertSaveFailedAndStayed(a);
        // The bottom bar is visible again after the failed save.
        assertEquals(View.VISIBLE, a.bottomBar.getVisibility());
    }

    @Test
    public void tabShowsItsSliderAndRange() throws Exception {
        ToolActivity a = open();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        // Ends on tab 0 after 1 and 2, so each tab is checked after another was selected; the
        // click goes to the parent of each tab's custom view.
        for (int t : new int[]{1, 2, 0}) {
            ((View) tabs.getTabAt(t).getCustomView().getParent()).performClick();
            assertEquals(t == 0, a.brightnessBar.getVisibility() == View.VISIBLE);
            assertEquals(t == 1, a.contrastBar.getVisibility() == View.VISIBLE);
            assertEquals(t == 2, a.saturationBar.getVisibility() == View.VISIBLE);
            assertEquals(t == 0 ? "255 - 510" : "100 - 200", a.rangeLabel.getText().toString());
        }
    }

    @Test
    public void backAsksSaveOrCloseAndCloseKeepsFile() throws Exception {
        ToolActivity a = open();
        byte[] before = Files.readAllBytes(photo.toPath());
        // Progress 0 is the far end from 510, brightness -255, so the photo would turn near black
        // if saved.
        a.brightnessBar.setProgress(0);
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
        // Only requires the result not be OK; the unchanged bytes below show that close wrote
        // nothing.
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        a = open();
        a.brightnessBar.setProgress(0);
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Red below 20 at the centre shows the darkened photo was saved.
        assertTrue(midRed(photo) < 20);
    }
}
