/*
 * Robolectric tests for TextActivity, which takes text from AddTextActivity and draws it onto a
 * photo file. launch writes a 100 by 160 blue JPEG and starts TextActivity on it. open then plays
 * the AddTextActivity round trip that TextActivity starts on launch. Each test saves or closes,
 * then checks the result code and the file's pixels.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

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
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    File photo;

    /**
     * Runs AddTextActivity on the given intent, types the text and presses done; it requires
     * RESULT_OK, so each caller gets an activity whose result intent is set.
     */
    AddTextActivity type(Intent request, String text) {
        AddTextActivity t = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        t.textInput.setText(text);
        t.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        return t;
    }

    /** Opens TextActivity on a blue photo narrower than HELLO. */
    TextActivity launch() throws Exception {
        photo = TestSupport.writePhoto(new File(EditorResources.imageDir, "text/t.jpg"), 100, 160, Color.BLUE);
        return Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().visible().get();
    }

    /** Opens TextActivity and types HELLO in the AddTextActivity it starts. */
    TextActivity open() throws Exception {
        TextActivity a = launch();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), ask.intent.getStringExtra("img"));
        AddTextActivity t = type(ask.intent, "HELLO");
        // Hands AddTextActivity's result intent back to TextActivity as if it had returned, which
        // sets the shown text.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(t).getResultIntent());
        assertEquals("HELLO", a.textView.getText().toString());
        return a;
    }

    /**
     * findViewHolderForAdapterPosition gives a holder only for a laid-out item, so the activity
     * under test must already be visible.
     */
    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Pixels of the file whose colour has red above r and green below g. */
    int count(int r, int g) {
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        int n = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                // With g of 256 the green test holds for every pixel, so count(128, 256) counts
                // pixels with red above 128; the blue photo itself has red near zero.
                if (Color.red(c) > r && Color.green(c) < g) n++;
            }
        }
        return n;
    }

    void awaitOk(Activity a) throws Exception {
        // Polls until the activity finishes before reading its result code, since callers check it
        // right after a save click.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void typedTextWithColourAndFontIsSavedOnPhoto() throws Exception {
        TextActivity a = open();
        tap(a.colorList, 2);
        assertEquals(0xFFF44336, a.textView.getCurrentTextColor());
        tap(a.fontList, Arrays.asList(a.fonts).indexOf("DejaVuSansMono.ttf"));
        Paint p = a.textView.getPaint();
        // The chosen font is monospaced, so three narrow and three wide letters measure the same
        // width within 0.01.
        assertEquals(p.measureText("iii"), p.measureText("WWW"), 0.01);
        TestSupport.idleUntil(() -> !a.textView.isLayoutRequested());

        a.saveButton.performClick();
        awaitOk(a);
        // More than five pixels with red above 180 and green below 120 on a blue photo means the
        // chosen colour reached the file.
        assertTrue(count(180, 120) > 5);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // 100 / 160 is 0.625, so the saved file keeps the photo's shape within 0.05.
        assertEquals(100 / 160.0, saved.getWidth() / (double) saved.getHeight(), 0.05);
        for (int c : TestSupport.corners(saved)) {
            assertTrue(Color.blue(c) > 200);
        }
    }

    @Test
    public void saveWithNoTextLeavesHintOut() throws Exception {
        TextActivity a = launch();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled result with no data leaves no typed text, so the view shows only its hint.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.text_input_hint), a.textView.getHint().toString());
        TestSupport.idleUntil(() -> !a.textView.isLayoutRequested());

        a.saveButton.performClick();
        awaitOk(a);
        assertEquals(0, count(128, 256));
    }

    @Test
    public void failedWriteIsToldAndKeepsTheScreenOpen() throws Exception {
        TextActivity a = open();
        // Removing the photo's folder makes the write fail.
        TestSupport.removeFolder(photo);
        a.saveButton.performClick();
        TestSupport.assertSaveFailedAndStayed(a);
    }

    @Test
    public void emptyInputReturnsAppName() {
        // A bare intent carries no img extra; empty input still returns text, set to Photo Frame.
        AddTextActivity t = type(new Intent(), "");
        assertEquals("Photo Frame", shadowOf(t).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void closeDialogClosesWithoutSavingOrSaves() throws Exception {
        TextActivity a = open();
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(0, count(128, 256));

        // Reopening rewrites the photo, so the second count sees only what the positive button
        // saves.
        a = open();
        a.closeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitOk(a);
        assertTrue(count(180, 256) > 5);
    }
}
