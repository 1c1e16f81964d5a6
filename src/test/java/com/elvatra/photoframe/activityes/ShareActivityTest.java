/*
 * Robolectric tests for ShareActivity, which shares the photo named by "img". General sharing goes
 * through a chooser wrapping an ACTION_SEND intent whose stream is a content Uri from the app's
 * provider. The app-specific buttons need their package to be installed. Home and back both return
 * to main. Photos are written under the "Photo Frame" folder of external storage.
 */
package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.TestSupport;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    @After
    public void forgetProviderRoots() throws Exception {
        TestSupport.forgetProviderRoots();
    }

    private ShareActivity open(File photo) {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private File photo() throws Exception {
        return TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "Photo Frame/s.jpg"),
                40, 40, Color.GREEN);
    }

    @Test
    public void moreShareOffersContentUriOfFile() throws Exception {
        File file = photo();
        ShareActivity activity = open(file);
        activity.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.elvatra.photoframe.provider", uri.getAuthority());
        // Reading through the content resolver proves that the provider maps the Uri back to the
        // file's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void appShareNeedsTheAppInstalled() throws Exception {
        ShareActivity activity = open(photo());
        // With no packages installed, the button shows a toast and starts nothing.
        activity.findViewById(R.id.whatsapp_share).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Installing the package in the shadow package manager is enough for the button to share,
        // and the wrapped intent is bound to that package.
        shadowOf(activity.getPackageManager()).installPackage(fb);
        activity.findViewById(R.id.fb_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
    }

    @Test
    public void homeAndBackReturnToMain() throws Exception {
        // The flag is static and outlives activities and tests, so it is reset before the loop.
        main.interstitialShown = false;
        // Each button gets a fresh activity, because the previous one finishes.
        for (int id : new int[] {R.id.home_button, R.id.share_back_button}) {
            ShareActivity activity = open(photo());
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(main.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // At least one of the two returns must have set the flag.
        assertTrue(main.interstitialShown);
    }
}
