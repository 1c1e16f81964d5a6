package com.elvatra.photoframe;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the screens' tests share: test photos, waiting for background work, the GL version. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes a w x h JPEG of one colour, creating its folder. */
    public static File writePhoto(File file, int w, int h, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The colours of the bitmap's four corner pixels: a band around a saved photo shows there. */
    public static int[] corners(Bitmap b) {
        int right = b.getWidth() - 1, bottom = b.getHeight() - 1;
        return new int[]{b.getPixel(0, 0), b.getPixel(right, 0), b.getPixel(0, bottom), b.getPixel(right, bottom)};
    }

    /**
     * Runs the main looper until the condition holds: AsyncTasks and Glide work on other threads
     * and post their results to it. Fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for background work");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider caches its roots in a static map that outlives Robolectric's per-test external
     * storage folder, so a test that shares files forgets them before and after it runs.
     */
    public static void forgetProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Takes the photo and its folder away, as when the storage is gone, so that no save can write there. */
    public static void removeFolder(File photo) {
        photo.delete();
        photo.getParentFile().delete();
    }

    /** Waits out a save that could not write: the failure is told, and the screen stays open without RESULT_OK. */
    public static void assertSaveFailedAndStayed(Activity a) throws InterruptedException {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** GPUImageView starts only on a device that reports OpenGL ES 2. */
    public static void reportGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
    }
}
