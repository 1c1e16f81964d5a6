/*
 * Robolectric tests for EffectActivityFromEffect, the filter screen opened with "fromFrame" set.
 * Each test uses open() to write a green 100x80 photo into EditorResources.imageDir and pass its
 * path as "img". The tests then drive the screen through its filter grid, its onPictureSaved
 * callback or its back dialog. Saving is exercised by writing a gallery picture with galleryCopy
 * and handing its Uri to onPictureSaved, which must copy it over the photo and open
 * SetFrameEffectActivity. The @After hook keeps loads that GPUImage queued in one test from
 * running into the next.
 */
package com.elvatra.photoframe.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;
import com.elvatra.photoframe.utils.EditorResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityFromEffectTest {

    /**
     * Set by open() and read by the assertions; each call to open() replaces it.
     */
    private File photo;

    /**
     * GPUImage loads an opened photo in a serial task that waits 3 s for a GL surface, which never
     * comes here; the screens tested next would queue their own tasks behind it.
     */
    @After
    public void drainSerialTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // every task queued before it has finished. The 20 s limit leaves room for several 3 s
        // waits, and a false result fails the test rather than hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private EffectActivityFromEffect open(String name) throws Exception {
        // Called before buildActivity, so the activity's creation already sees what TestSupport
        // reports.
        TestSupport.reportGlEs2();
        photo = TestSupport.writePhoto(new File(EditorResources.imageDir, name), 100, 80, Color.GREEN);
        // setup() runs create through resume, and visible() then attaches the window so the grid
        // lays out its cells.
        return Robolectric.buildActivity(EffectActivityFromEffect.class,
                new Intent().putExtra("img", photo.getPath()).putExtra("fromFrame", true)).setup().visible().get();
    }

    @Test
    public void tappedFilterIsSetAndSavedPictureRewritesFileAndOpensFrameScreen() throws Exception {
        EffectActivityFromEffect a = open("e.jpg");
        GridView grid = (GridView) a.findViewById(R.id.filter_grid);
        GPUImageView view = (GPUImageView) a.findViewById(R.id.gpuimageview);
        // Waits for at least three cells so that cells 0 and 1 exist before they are clicked.
        TestSupport.idleUntil(() -> grid.getChildCount() > 2);
        // Cell 1 is expected to apply sepia and cell 0 the plain filter; going sepia, plain, then
        // sepia checks the switch in both directions.
        grid.getChildAt(1).findViewById(R.id.background).performClick();
        assertTrue(view.getFilter() instanceof GPUImageSepiaToneFilter);
        grid.getChildAt(0).findViewById(R.id.background).performClick();
        // Compares the exact class because an instanceof GPUImageFilter check would also accept
        // the sepia filter, which extends it.
        assertEquals(GPUImageFilter.class, view.getFilter().getClass());
        grid.getChildAt(1).findViewById(R.id.background).performClick();
        assertTrue(view.getFilter() instanceof GPUImageSepiaToneFilter);

        // The gallery picture is 50x50 magenta, unlike the 100x80 green photo, so equal bytes
        // afterwards can only come from copying it over the photo.
        File saved = galleryCopy();
        byte[] bytes = Files.readAllBytes(saved.toPath());
        a.onPictureSaved(Uri.fromFile(saved));
        assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
        // The frame screen must receive the photo's own path, not the gallery Uri.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetFrameEffectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("img"));
    }

    /** The picture GPUImage writes to the gallery on saving. */
    private static File galleryCopy() throws Exception {
        return TestSupport.writePhoto(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "PIPIMAGEAPP/e.jpg"), 50, 50, Color.MAGENTA);
    }

    @Test
    public void failedCopyKeepsTheGalleryPictureAndStays() throws Exception {
        EffectActivityFromEffect a = open("effect/e.jpg");
        File saved = galleryCopy();
        // With the photo's folder removed, writing back is expected to fail. The gallery picture
        // must survive, no screen opens, and a toast tells the user.
        TestSupport.removeFolder(photo);
        a.onPictureSaved(Uri.fromFile(saved));
        assertTrue(saved.exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
    }

    /** A cell that showed Sepia, rebound to Grayscale and then to Normal before its loads land, shows the plain image. */
    @Test
    public void recycledCellReboundToNormalShowsThePlainImage() throws Exception {
        EffectActivityFromEffect a = open("r.jpg");
        GridView grid = (GridView) a.findViewById(R.id.filter_grid);
        ListAdapter adapter = grid.getAdapter();
        // A null convertView makes a fresh cell for row 1; binding the same cell to rows 2 and 0
        // below is what a scrolling GridView does with recycled cells.
        View cell = adapter.getView(1, null, grid);
        GPUImageView view = (GPUImageView) cell.findViewById(R.id.imageView);
        TestSupport.idleUntil(() -> view.getFilter() instanceof GPUImageSepiaToneFilter);
        // Rows 2 and 0 are bound back to back, so the load started for row 2 is still pending when
        // row 0 is bound.
        adapter.getView(2, cell, grid);
        adapter.getView(0, cell, grid);
        TestSupport.idleUntil(() -> view.getFilter().getClass() == GPUImageFilter.class);
        Thread.sleep(300); // a late load for the Grayscale row would land now
        // Runs whatever the late load posted to the main looper before the final check.
        TestSupport.idleUntil(() -> true);
        assertEquals(GPUImageFilter.class, view.getFilter().getClass());
    }

    @Test
    public void backDialogSaveStartsSavingAndBackLeavesForMain() throws Exception {
        EffectActivityFromEffect a = open("b.jpg");
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts saving, so the dialog closes and the loading indicator shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingIndicatorCrop).getVisibility());
        assertFalse(photo.exists());

        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
