/*
 * Robolectric test of the launch path. The splash screen hands over to main after a delay, and
 * main's two buttons open SetFrameEffectActivity and DownloadActivity.
 */
package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.os.Looper;

import com.elvatra.photoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashHandsOverToMainWhoseButtonsOpenTheirScreens() {
        SplshScreenActivity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        // The main looper's clock moves only through idleFor. After 1.9 s nothing has started, and
        // 0.2 s more, 2.1 s in all, must start main, so the splash delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // main is built from the splash screen's own intent, as the system would start it.
        main home = Robolectric.buildActivity(main.class, next).setup().get();
        home.findViewById(R.id.new_photo).performClick();
        assertEquals(SetFrameEffectActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.saved_images).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
