/*
 * Robolectric tests for SetFrameEffectActivity, which brings a picture in from the gallery through
 * UCrop and lays a frame over a photo. The first two tests feed the pick and crop results through
 * onActivityResult and expect EffectActivityFromEffect to open with a copy of the cropped file.
 * The others open a yellow 200x200 photo and save it with a frame, through the back dialog or
 * through the ad button. Each of those expects PhotoEditActivity to open on the same path.
 * assertNear compares colours with room for JPEG loss.
 */
package com.elvatra.photoframe.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;
import com.elvatra.photoframe.utils.EditorResources;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetFrameEffectActivityTest {

    private File photo;

    private SetFrameEffectActivity open(String name) throws Exception {
        photo = TestSupport.writePhoto(new File(EditorResources.imageDir, name), 200, 200, Color.YELLOW);
        return Robolectric.buildActivity(SetFrameEffectActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().visible().get();
    }

    private void assertEditorOpensPhoto(SetFrameEffectActivity a) throws Exception {
        // Saving finishes asynchronously, so the test waits with peek, which leaves the intent
        // queued, and only then takes it.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("img"));
    }

    private static void assertNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences and requires less than 30. For
        // example, FFFF00 against FAF80A gives 5 + 7 + 10 = 22, which passes. The failure message
        // shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Test
    public void pickedImageIsCroppedIntoImageDirAndOpensFilters() throws Exception {
        // Built without an "img" extra, so the screen starts with no photo.
        SetFrameEffectActivity a = Robolectric.buildActivity(SetFrameEffectActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.gallery_layout).performClick();
        IntentForResult pick = sa.getNextStartedActivityForResult();
        // The gallery pick must be started with request code 222.
        assertEquals(222, pick.requestCode);
        // The picked picture sits outside imageDir, so any copy into imageDir can be seen.
        File photo = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg"), 60, 40, Color.BLUE);
        sa.receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop is started asynchronously after the pick result arrives.
        TestSupport.idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
        IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The cropped file is 30x20 red, unlike the picked picture, so the byte comparison below
        // proves that the copy comes from UCrop's output.
        File cropped = TestSupport.writePhoto(new File(a.getCacheDir(), "c.jpg"), 30, 20, Color.RED);
        sa.receiveResult(crop.intent, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        Intent filters = sa.getNextStartedActivity();
        assertEquals(EffectActivityFromEffect.class.getName(), filters.getComponent().getClassName());
        assertTrue(filters.getBooleanExtra("fromFrame", false));
        String img = filters.getStringExtra("img");
        // The expected path joins imageDir and imageName by plain string concatenation.
        assertEquals(EditorResources.imageDir + a.imageName, img);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(new File(img).toPath()));
    }

    @Test
    public void cropWithoutOutputShowsToast() {
        SetFrameEffectActivity a = Robolectric.buildActivity(SetFrameEffectActivity.class).setup().get();
        // A RESULT_OK crop result with no output Uri must show the toast and open nothing.
        a.onActivityResult(69, RESULT_OK, new Intent());
        assertEquals(a.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Saved with the frame strip open, the picture has the capture area's size with it closed. */
    @Test
    public void chosenFrameIsSavedOverPhotoAndOpensEditor() throws Exception {
        SetFrameEffectActivity a = open("f.jpg");
        View capture = a.findViewById(R.id.capture_layout);
        // Measured before the strip opens; the saved picture must still have this size.
        int width = capture.getWidth(), height = capture.getHeight();
        a.findViewById(R.id.effect_layout).performClick();
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.effect_recyclerview);
        TestSupport.idleUntil(() -> strip.getChildCount() > 1);
        // Thumb 1 is expected to apply EditorResources.frames[1], whose top-left pixel is compared
        // below with the saved file's pixel at (2, 2).
        strip.getChildAt(1).findViewById(R.id.thumbImage).performClick();
        shadowOf(a).clickMenuItem(R.id.save_button);
        assertEditorOpensPhoto(a);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertNear(BitmapFactory.decodeResource(a.getResources(), EditorResources.frames[1]).getPixel(0, 0), saved.getPixel(2, 2));
        // The centre keeps the photo's yellow, so the frame covers only the edges.
        assertNear(Color.YELLOW, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void backHidesStripThenDialogSavesOrCloses() throws Exception {
        SetFrameEffectActivity a = open("d.jpg");
        a.findViewById(R.id.effect_layout).performClick();
        // With the strip open, the first back only hides it and shows no dialog.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.effect_recyclerview).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEditorOpensPhoto(a);
        // The negative button of the same dialog is then expected to finish with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void adButtonSavesOnceInterstitialHasNoFill() throws Exception {
        SetFrameEffectActivity a = open("a.jpg");
        // With no ad fill in tests, the ad button goes straight to saving, and its progress dialog
        // ends up closed.
        a.findViewById(R.id.ad_button).performClick();
        assertEditorOpensPhoto(a);
        assertFalse(a.adProgressDialog.isShowing());
    }
}
