/*
 * Drives the app from its launcher through the splash to the short-message login screen under
 * Robolectric. It prints that screen's visible texts and checks that the agreement button label is
 * among them.
 */
package com.prisavan.activities;

import android.app.Activity;

import com.prisavan.AppTest;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ShortMessageLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    /**
     * README's start command: the app from its launcher, as on a phone, to the screen it reaches.
     */
    @Test
    public void newUserReachesTheLoginScreenWithTheAgreement() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launcher finishes itself once it hands off, so the test waits for that before taking
        // the splash as the next screen.
        waitFor(launch::isFinishing);
        AdvertisementOneActivity splash = next(AdvertisementOneActivity.class);
        // Six seconds of main-looper time let the splash's five-second countdown run out, so it
        // opens the login screen on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShortMessageLoginActivity login = next(ShortMessageLoginActivity.class);
        List<String> texts = visibleTexts(login);
        System.out.println("Screen: " + login.getClass().getName());
        texts.forEach(text -> System.out.println("  " + text));
        assertTrue(texts.contains("同意并使用"));
    }
}
