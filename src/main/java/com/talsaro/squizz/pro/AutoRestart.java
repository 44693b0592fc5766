/*
 * Schedules a single wake-up broadcast for the next 4:00 local time, which MainActivity's receiver
 * turns into an activity restart. onCreate computes the target time once and stores it in
 * rebootTime; each onStartCommand then hands that stored time to AlarmManager with a broadcast
 * PendingIntent carrying ACTION_RESTART.
 */
package com.talsaro.squizz.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class AutoRestart extends Service {
    /**
     * Must stay identical to MainActivity.ACTION_RESTART, because that is the action its runtime
     * receiver filters on.
     */
    static final String ACTION_RESTART = "com.talsaro.squizz.pro.action.RESTART";
    //Last Alarm Reboot - Default 4am
    Calendar rebootTime = Calendar.getInstance();
    /**
     * Request code that identifies the PendingIntent; MainActivity.cancelAlarm uses the same value
     * to refer to this alarm.
     */
    int mPendingIntentId = 123456;
    /**
     * Never assigned, so onStartCommand always returns 0, which is the value of
     * START_STICKY_COMPATIBILITY.
     */
    int mStartMode;
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onCreate(){
        //Calendar var handling - set hour to 4, add 1 day once today's 4am has passed.
        Log.d("*** onCreate", "Setting rebootTime with Calendar object");
        rebootTime.getTime();
        // Worked example: created at 05:30, the time becomes 04:00 today, which is before now, so
        // one day is added, giving 04:00 tomorrow; created at 03:00, it stays 04:00 today.
        rebootTime.set(Calendar.HOUR_OF_DAY, 4);
        rebootTime.set(Calendar.MINUTE, 0);
        rebootTime.set(Calendar.SECOND, 0);
        if (rebootTime.before(Calendar.getInstance())) {
            rebootTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        //Variable for converting calendar object to hr/min/sec show in log for 24hr format.
        int mHours = rebootTime.get(Calendar.HOUR_OF_DAY);
        int mMinutes = rebootTime.get(Calendar.MINUTE);
        int mSeconds = rebootTime.get(Calendar.SECOND);
        Log.d("*** Reboot Time", String.format("%02d:%02d:%02d",mHours,mMinutes,mSeconds));
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("*** onStartCommand", "YAY!");
        Context mContext = getApplicationContext();
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent myIntent = new Intent();
        myIntent.setAction(ACTION_RESTART);
        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE is only available from API 23, so older devices fall back to
        // FLAG_CANCEL_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("AutoRestart", "android.os.Build.VERSION.SDK_INT >= 23");
            pendingIntent = PendingIntent.getBroadcast(mContext, mPendingIntentId, myIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            Log.d("AutoRestart", "defaulting to PendingIntent.FLAG_CANCEL_CURRENT");
            pendingIntent = PendingIntent.getBroadcast(mContext, mPendingIntentId, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        //Continues from class var, - Variable for converting rebootTime calendar object to hr/min/sec
        int mHours = rebootTime.get(Calendar.HOUR_OF_DAY);
        int mMinutes = rebootTime.get(Calendar.MINUTE);
        int mSeconds = rebootTime.get(Calendar.SECOND);
        Log.d("**REAL REBOOT TIME", String.format("%02d:%02d:%02d",mHours,mMinutes,mSeconds));
        //RTC_WAKEUP wakes the device at the reboot time
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, rebootTime.getTimeInMillis(), pendingIntent);

        // The start mode tells the system how to treat the service if it is killed.
        return mStartMode;
    }

}
