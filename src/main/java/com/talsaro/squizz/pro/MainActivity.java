/*
 * Hosts the Cordova web app and keeps the device awake, with the screen on and Wi-Fi at high
 * performance, for as long as this activity instance lives. onCreate acquires the locks, loads the
 * page, registers a receiver for ACTION_RESTART, and starts AutoRestart, which schedules the 4:00
 * broadcast. When that broadcast arrives, the receiver stops the service, finishes this instance
 * and relaunches the activity with its original intent. onDestroy undoes the registration and the
 * locks, so each new instance acquires its own.
 */
package com.talsaro.squizz.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    /**
     * Kept equal to AutoRestart.mPendingIntentId so that cancelAlarm builds a PendingIntent with
     * the same request code and action as the scheduled one.
     */
    int mPendingIntentId = 123456;

    static final String ACTION_RESTART = "com.talsaro.squizz.pro.action.RESTART";

    /**
     * The launch intent saved in onCreate, reused by the receiver to start a fresh instance.
     */
    Intent starterIntent;
    PowerManager.WakeLock wakelock;
    WifiManager.WifiLock wifiLock;

    //Receive Broadcast from AlarmManager to Restart Activity and Cancel Service
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Squizz BroadcastReceiver Restart", "4am restart - Stop Service!");
            // The service is stopped first so that the relaunched instance's startService creates
            // it anew, and its onCreate computes the next 4:00. A still-running service would keep
            // its old, now past, rebootTime, and an alarm set in the past fires at once.
            stopService(new Intent(context, AutoRestart.class));
            Log.d("Squizz Restart BroadcastReceiver", "4am restart - Finish and start Activity!");
            // finish leads to onDestroy, which unregisters this receiver and releases both locks
            // before the new instance acquires them again.
            finish();
            startActivity(starterIntent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        starterIntent = getIntent();
        Log.d("OnCreate MainActivity", "Restarting");
        Context context = getApplicationContext();

        System.out.println("************");
        System.out.println("************");
        System.out.println("************");
        System.out.println("*****Main Activity On-Create");
        System.out.println("************");
        System.out.println("************");
        System.out.println("************");
        Log.d("JUST A TEST", "USE THIS ITS BETTER");

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();

        // Cordova's start-in-background extra sends the task behind other apps while startup
        // continues.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Paired with the release in onDestroy; each onCreate acquires exactly one Wi-Fi lock and
        // one wake lock.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"SQUIZZ WIFILOCK");
        wifiLock.acquire();

        //FULLWAKELOCK
        PowerManager powerManager =(PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on, and ON_AFTER_RELEASE keeps the screen lit
        // briefly after release.
        wakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakelock.acquire();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        super.init();
        loadUrl(launchUrl);
        // Registered before the service starts, so the receiver is in place before any alarm can
        // fire.
        registerReceiver(mMessageReceiver, new IntentFilter(ACTION_RESTART));
        setRebootAlarm();
    }

    @Override
    public void onStart() {
        System.out.println("onStart - Starting main activity");
        super.onStart();
    }

    @Override
    public void onResume() {
        System.out.println("onResume - RESUMEING ACTIVITY");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy being called (wake/wifi lock be released)");
        super.onDestroy();
        // Must match the single registerReceiver in onCreate; the locks released here are the ones
        // acquired there.
        unregisterReceiver(mMessageReceiver);
        wakelock.release();
        wifiLock.release();
    }

    // Start Automatic restart SERVICES
    public void setRebootAlarm() {
        //start new service method
        Context context = getApplicationContext();
        Log.d("**STARTING RESTART SERVICE", "YAY");
        // If the service is already running, only onStartCommand runs, and the alarm with the same
        // PendingIntent replaces the earlier one.
        startService(new Intent(context, AutoRestart.class));
    }

    public void cancelAlarm() {
        System.out.println("Canceling Alarm");
        Context context = getApplicationContext();
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(ACTION_RESTART);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mPendingIntentId, intent, PendingIntent.FLAG_IMMUTABLE);
        // Removes any alarm whose PendingIntent matches this one.
        mAlarmManager.cancel(pendingIntent);
    }
}
