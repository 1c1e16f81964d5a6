package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "Photo Frame");

    @Before
    @After
    public void forgetProviderRoots() throws Exception {
        TestSupport.forgetProviderRoots();
    }

    @Test
    public void listsDeletesAndOpensSavedImages() throws Exception {
        File a = TestSupport.writePhoto(new File(dir, "a.jpg"), 40, 40, Color.RED);
        File b = TestSupport.writePhoto(new File(dir, "b.jpg"), 40, 40, Color.BLUE);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().visible().get();
        GridView grid = activity.gridView;
        TestSupport.idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.emptySubLabel).getVisibility());

        View cell = grid.getChildAt(0);
        String shown = activity.items.get(0).getPath();
        cell.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.elvatra.photoframe.provider/external_files/Photo%20Frame/"
                + new File(shown).getName(), view.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        cell.findViewById(R.id.deleteImage).performClick();
        TestSupport.idleUntil(() -> grid.getChildCount() == 1);
        assertFalse(new File(shown).exists());
        assertTrue(a.exists() != b.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void emptyOrMissingFolderShowsLabel() {
        for (boolean make : new boolean[] {false, true}) {
            if (make) dir.mkdirs();
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySubLabel).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        }
    }
}
