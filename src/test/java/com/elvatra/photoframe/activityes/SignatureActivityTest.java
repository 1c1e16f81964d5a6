/*
 * Robolectric tests for SignatureActivity, where the user draws strokes over a photo and saves.
 * drawRedLine opens a white 120x90 photo, picks red and sends a down, move and up touch across the
 * photo's middle row. saved waits for the save to finish and reads the pixel on the line back from
 * the file. The tests cover saving, undo, a failed write, and the close and back dialogs.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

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
public class SignatureActivityTest {

    File photo;

    /** Opens the white photo, picks red (colors[2], #F44336) and draws a line across y = 45. */
    SignatureActivity drawRedLine() throws Exception {
        photo = writePhoto(new File(EditorResources.photoDirectory, "signature/s.jpg"), 120, 90, Color.WHITE);
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().get();
        // Touches are sent only after the drawing area has taken the photo's 120 px width.
        idleUntil(() -> a.drawingLayout.getWidth() == 120);
        ((RecyclerView) a.findViewById(R.id.color_recycler)).getChildAt(2).findViewById(R.id.background).performClick();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down at x 10, then move and up at x 110, all at y 45 with event times 0, 1 and 2.
            // The stroke therefore spans the pixel (60, 45) that saved reads.
            a.inkView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], i == 0 ? 10 : 110, 45, 0));
        }
        return a;
    }

    /** Waits for the save; returns the saved file's pixel on the line. */
    int saved(SignatureActivity a) throws Exception {
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // (60, 45) lies midway along the line and on the photo's middle row.
        return BitmapFactory.decodeFile(photo.getPath()).getPixel(60, 45);
    }

    /**
     * Each channel may differ by up to 12 to allow for JPEG loss.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void strokeInChosenColourIsSaved() throws Exception {
        SignatureActivity a = drawRedLine();
        a.saveButton.performClick();
        assertColor(0xFFF44336, saved(a));
    }

    @Test
    public void undoTakesTheStrokeAwayBeforeSave() throws Exception {
        SignatureActivity a = drawRedLine();
        // Undo removes the only stroke, so the saved pixel is the photo's white.
        a.undoButton.performClick();
        a.saveButton.performClick();
        assertColor(Color.WHITE, saved(a));
    }

    @Test
    public void failedWriteIsToldAndKeepsTheScreenOpen() throws Exception {
        SignatureActivity a = drawRedLine();
        removeFolder(photo);
        a.saveButton.performClick();
        assertSaveFailedAndStayed(a);
    }

    @Test
    public void closeButtonAndBackAskSaveOrClose() throws Exception {
        SignatureActivity a = drawRedLine();
        byte[] before = Files.readAllBytes(photo.toPath());
        a.closeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(a::isFinishing);
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        SignatureActivity b = drawRedLine();
        b.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertColor(0xFFF44336, saved(b));
    }
}
