/*
 * Robolectric tests for PhotoEditActivity, which opens a tool screen for each tab and then saves,
 * shares or leaves. open() writes a red 200x100 photo and waits for photoView to show it.
 * editorOpened taps a tab and reads back the request it started. assertSavedAndShared checks the
 * file and the ShareActivity launch that follow a save. Saving is reached from the save button,
 * the back dialog and the toolbar's rate dialog, and each path is expected to end the same way.
 */
package com.elvatra.photoframe.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;
import com.elvatra.photoframe.utils.EditorResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

    File photo;

    PhotoEditActivity open() throws Exception {
        photo = TestSupport.writePhoto(new File(EditorResources.photoDirectory, "edit/p.jpg"), 200, 100, Color.RED);
        PhotoEditActivity a = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().visible().get();
        // The photo loads asynchronously, so tests wait for a drawable before touching the screen.
        TestSupport.idleUntil(() -> a.photoView.getDrawable() != null);
        return a;
    }

    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static Class<?> editorOpened(PhotoEditActivity a, int tab) {
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Every tab is expected to start its editor for a result with request code 3 and the
        // current imagePath.
        assertEquals(3, r.requestCode);
        assertEquals(a.imagePath, r.intent.getStringExtra("img"));
        return shadowOf(r.intent).getIntentClass();
    }

    /** Share opened with the photo after the no-fill ad, the file being the photo view as JPEG. */
    void assertSavedAndShared(PhotoEditActivity a) throws Exception {
        TestSupport.idleUntil(a::isFinishing);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class, shadowOf(share).getIntentClass());
        assertEquals(photo.getPath(), share.getStringExtra("img"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The saved size must match photoView, not the 200x100 photo, because the file is the view
        // drawn as a JPEG.
        assertEquals(a.photoView.getWidth(), saved.getWidth());
        assertEquals(a.photoView.getHeight(), saved.getHeight());
        // All four corners must stay red (red above 200, green below 60), so the drawn view has no
        // border of another colour.
        for (int c : TestSupport.corners(saved)) {
            assertTrue(Color.red(c) > 200 && Color.green(c) < 60);
        }
    }

    @Test
    public void tabOpensItsEditorAndOkReloadsPhoto() throws Exception {
        PhotoEditActivity a = open();
        // Nothing starts until a tab is tapped.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Tab 0 is selected on open, so this click is a reselect and must still open the editor;
        // the second tap on tab 3 checks the same.
        assertEquals(ToolActivity.class, editorOpened(a, 0)); // already selected: reselect
        assertEquals(GlareActivity.class, editorOpened(a, 3));
        assertEquals(GlareActivity.class, editorOpened(a, 3));

        // Rewriting the file in blue and then returning RESULT_OK checks that the screen reloads
        // the photo from disk. The wait ends once the centre pixel's blue value exceeds 200.
        TestSupport.writePhoto(photo, 200, 100, Color.BLUE);
        shadowOf(a).receiveResult(new Intent(a, GlareActivity.class), Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> Color.blue(mid(((BitmapDrawable) a.photoView.getDrawable()).getBitmap())) > 200);
    }

    @Test
    public void saveWritesPhotoOpensShareAndBackThenGoesMain() throws Exception {
        PhotoEditActivity a = open();
        a.saveButton.performClick();
        assertSavedAndShared(a);
        a.onBackPressed();
        // Back after a finished save goes to main.
        assertEquals(main.class, shadowOf(shadowOf(a).getNextStartedActivity()).getIntentClass());
    }

    @Test
    public void failedWriteIsToldAndSharesNothing() throws Exception {
        PhotoEditActivity a = open();
        TestSupport.removeFolder(photo);
        // Saving through the back dialog after the folder is removed must fail without sharing,
        // show the save button again and leave edited false.
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.assertSaveFailedAndStayed(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.saveButton.getVisibility());
        assertFalse(a.edited);
    }

    @Test
    public void backBeforeSaveAsksSaveOrBack() throws Exception {
        PhotoEditActivity a = open();
        a.findViewById(R.id.closeButton).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this dialog the negative button is labelled "Back"; it finishes with RESULT_OK and
        // opens nothing.
        assertEquals("Back", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = open();
        a.onBackPressed();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSavedAndShared(a);
    }

    @Test
    public void toolbarSaveShowsRateDialogWhoseCancelSaves() throws Exception {
        PhotoEditActivity a = open();
        Toolbar bar = (Toolbar) a.findViewById(R.id.app_bar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_save, 0));
        // The rate dialog is a framework AlertDialog, not the support one, so it is read through
        // ShadowAlertDialog.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Love Photo Frame?", ((TextView) d.findViewById(R.id.message)).getText().toString());
        // Dismissing the rate dialog with its negative button still saves and shares.
        d.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertSavedAndShared(a);
    }
}
