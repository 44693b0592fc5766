/*
 * Robolectric tests that launch MainActivity and check that it loads the configured page, holds
 * its wake and Wi-Fi locks until it is destroyed, and moves its task back when asked to start in
 * the background. Other tests move the default time zone, run the AutoRestart service that the
 * activity starts, and then inspect, fire or cancel the single restart alarm that the service
 * schedules.
 */
package com.talsaro.squizz.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so this is the zone in force before that test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static ActivityController<MainActivity> launch(Intent intent) {
        // setup() runs create, start and resume, so every test begins with a visible activity.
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
        // Each launch builds its own activity, so the flag from the first launch does not affect
        // the second.
        assertTrue(shadowOf(launch(background).get()).isTaskMovedToBack());
        assertFalse(shadowOf(launch(null).get()).isTaskMovedToBack());
    }

    @Test
    public void destroyReleasesLocks() {
        MainActivity activity = launch(null).pause().stop().destroy().get();
        assertFalse(activity.wakelock.isHeld());
        assertFalse(activity.wifiLock.isHeld());
    }

    /** Launches MainActivity at the given local hour and runs the AutoRestart that it starts. */
    private static MainActivity armAt(int localHour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the GMT offset that turns the current UTC hour into the wanted local hour; adding
        // 36 keeps the sum positive, and the result falls in -12..+11. For example, localHour 2
        // and utcHour 20 give (2-20+36)%24-12 = 6, and "GMT+6" makes 20:00 UTC 02:00 local.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (localHour - utcHour + 36) % 24 - 12)));
        MainActivity activity = launch(null).get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(AutoRestart.class.getName(), started.getComponent().getClassName());
        // The activity only requests the service, so the test creates it and delivers one start
        // command (flags 0, startId 1) to make it schedule its alarm.
        Robolectric.buildService(AutoRestart.class, started).create().startCommand(0, 1);
        return activity;
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void launchArmsOneRestartAlarmAtNext4am() {
        for (int hour : new int[] {2, 14}) {
            armAt(hour);
            Calendar expected = Calendar.getInstance();
            // At 02:00 the next 4:00 is later today; at 14:00 it is tomorrow.
            expected.add(Calendar.DAY_OF_MONTH, hour < 4 ? 0 : 1);
            expected.set(Calendar.HOUR_OF_DAY, 4);
            expected.set(Calendar.MINUTE, 0);
            expected.set(Calendar.SECOND, 0);
            // The second pass still expects exactly one alarm, so arming again must replace the
            // earlier alarm rather than add a second one.
            assertEquals(1, alarms().size());
            ScheduledAlarm alarm = alarms().get(0);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The milliseconds of expected are never cleared, so both times are compared in whole
            // seconds.
            assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
            assertTrue(shadowOf(alarm.operation).isBroadcast());
            assertEquals(AutoRestart.ACTION_RESTART, shadowOf(alarm.operation).getSavedIntent().getAction());
        }
    }

    @Test
    public void restartAlarmRestartsActivity() throws Exception {
        MainActivity activity = armAt(14);
        alarms().get(0).operation.send();
        // Runs the queued main-thread work so the broadcast reaches its receiver before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoRestart.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // assertSame requires the exact Intent object the activity kept, not just an equal copy.
        assertSame(activity.starterIntent, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelAlarmCancelsRestartAlarm() {
        armAt(14).cancelAlarm();
        assertTrue(alarms().isEmpty());
    }
}
