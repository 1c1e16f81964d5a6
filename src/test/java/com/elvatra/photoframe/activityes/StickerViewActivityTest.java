/*
 * Robolectric tests for StickerViewActivity, which lays chosen stickers over a photo and writes
 * the result back. open() writes a blue 200x200 photo. pick taps a sticker group's tab and returns
 * the picker request it started. deliver answers that request with a drawable id, which adds a
 * StickerView as the canvas's first child. The tests save and then inspect the photo's centre,
 * where the sticker sits, to tell whether it was drawn.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.b.a.a.a.StickerView;
import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;
import com.elvatra.photoframe.utils.EditorResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerViewActivityTest {

    File photo;

    StickerViewActivity open() throws Exception {
        photo = TestSupport.writePhoto(new File(EditorResources.imageDir, "sticker/s.jpg"), 200, 200, Color.BLUE);
        StickerViewActivity a = Robolectric.buildActivity(StickerViewActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().visible().get();
        // Stickers are delivered only once the canvas has a width.
        TestSupport.idleUntil(() -> a.canvasWidth > 0);
        return a;
    }

    int centre() {
        // (100, 100) is the centre of the 200x200 photo, which a delivered sticker covers.
        return BitmapFactory.decodeFile(photo.getPath()).getPixel(100, 100);
    }

    void save(StickerViewActivity a) throws Exception {
        a.saveButton.performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void pickedStickerIsLaidOnCanvasAndSaved() throws Exception {
        StickerViewActivity a = open();
        ShadowActivity.IntentForResult pick = pick(a, 0);
        // Tab 0 is expected to offer EditorResources.emojiStickers.
        assertArrayEquals(EditorResources.emojiStickers, pick.intent.getIntArrayExtra("array"));

        StickerSelectionActivity s = Robolectric.buildActivity(StickerSelectionActivity.class,
                pick.intent).setup().visible().get();
        GridView grid = s.gridView;
        // Position 2 is the third sticker, sticker_emoji_3, which comes back as the "img" extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        int id = shadowOf(s).getResultIntent().getIntExtra("img", 0);
        assertEquals(R.drawable.sticker_emoji_3, id);

        deliver(a, pick, id);
        save(a);
        // The colour bounds below are loose to allow for JPEG loss.
        int p = centre();
        // sticker_emoji_3 is #8BC34A
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 0x8B) < 30 && Color.green(p) > 170 && Color.blue(p) < 110);
    }

    /** Taps a group's tab; returns the picker's request. */
    ShadowActivity.IntentForResult pick(StickerViewActivity a, int tab) {
        ((View) ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).getCustomView().getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Every group is expected to open StickerSelectionActivity with request code 5.
        assertEquals(5, pick.requestCode);
        assertEquals(StickerSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        return pick;
    }

    /** Delivers the picker's answer and waits until the sticker view is laid out. */
    void deliver(StickerViewActivity a, ShadowActivity.IntentForResult pick, int id) throws Exception {
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("img", id));
        // The StickerView is added while the result is handled, before any idling; it gets a width
        // only after layout.
        assertTrue(a.canvasLayout.getChildAt(0) instanceof StickerView);
        TestSupport.idleUntil(() -> a.canvasLayout.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void deleteCornerRemovesStickerBeforeSave() throws Exception {
        StickerViewActivity a = open();
        ShadowActivity.IntentForResult pick = pick(a, 1);
        assertArrayEquals(EditorResources.janmashtamiStickers, pick.intent.getIntArrayExtra("array"));
        deliver(a, pick, EditorResources.janmashtamiStickers[0]);
        long t = SystemClock.uptimeMillis();
        // the delete corner is the top-left of the 96px sticker centred on the 200px canvas
        a.canvasLayout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 52, 52, 0));
        // A single touch down at (52, 52) removes the sticker at once, since (200 - 96) / 2 = 52.
        assertEquals(0, a.canvasLayout.getChildCount());
        save(a);
        // The saved centre is still blue, so the deleted sticker was not drawn.
        assertTrue(blue());
    }

    @Test
    public void failedWriteIsToldAndKeepsTheScreenOpen() throws Exception {
        StickerViewActivity a = open();
        deliver(a, pick(a, 0), R.drawable.sticker_emoji_1);
        TestSupport.removeFolder(photo);
        a.saveButton.performClick();
        TestSupport.assertSaveFailedAndStayed(a);
    }

    boolean blue() {
        int p = centre();
        // Blue above 200 with red plus green under 80 means the photo's centre is unchanged.
        return Color.blue(p) > 200 && Color.red(p) + Color.green(p) < 80;
    }

    @Test
    public void closeDialogClosesWithoutSavingOrSaves() throws Exception {
        StickerViewActivity a = open();
        deliver(a, pick(a, 0), R.drawable.sticker_emoji_1);
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
        // The negative button closes without saving, so the result is RESULT_CANCELED and the
        // centre is still blue.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(blue());

        a = open();
        deliver(a, pick(a, 0), R.drawable.sticker_emoji_1);
        a.closeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The positive button saves the sticker, so the centre is no longer blue.
        assertFalse(blue());
    }
}
