package com.talsaro.squizz.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void launchLoadsConfiguredPageAndHoldsLocks() {
        MainActivity activity = launch(null).get();
        // Cordova gives its web view the id 100.
        WebView webView = activity.findViewById(100);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.wakelock.isHeld());
        assertTrue(activity.wifiLock.isHeld());
    }

    @Test
    public void startInBackgroundExtraMovesTaskBack() {
        Intent background = new Intent().putExtra("cdvStartInBackground", true);
        assertTrue(shadowOf(launch(background).get()).isTaskMovedToBack());
        assertFalse(shadowOf(launch(null).get()).isTaskMovedToBack());
    }

    @Test
    public void destroyReleasesLocks() {
        MainActivity activity = launch(null).pause().stop().destroy().get();
        assertFalse(activity.wakelock.isHeld());
        assertFalse(activity.wifiLock.isHeld());
    }
}
