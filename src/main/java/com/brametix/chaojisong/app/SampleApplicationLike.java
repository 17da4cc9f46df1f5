/*
 * Keeps app-wide static state that screens read and write: the running instance, the vibrator and
 * the storage directories are set in onCreate, while the location and the push id are set later. A
 * lifecycle callback registered in onCreate keeps mActivities and isMain in step with activity
 * creation and destruction. isOrderChildActivity scans that list by simple class name.
 * initPlatformSDK is a separate call, so pushRegistrationID stays null until it runs. startShock
 * and cancelShock do nothing until onCreate has set the vibrator.
 */
package com.brametix.chaojisong.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.amap.api.location.AMapLocation;
import com.brametix.chaojisong.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: holds the app-wide state the screens read (the last location, the push
 * registration id, the open activities) and the vibration used for new-order alerts.
 */
public class SampleApplicationLike extends Application {

    /**
     * Set to the running instance in onCreate and null before that.
     */
    public static SampleApplicationLike application;
    /**
     * The last location fix; set by the screens that locate, null until then.
     */
    public static AMapLocation aMapLocation;
    /**
     * Filled only by initPlatformSDK and null until then.
     */
    public static String pushRegistrationID;
    /**
     * Every created, not yet destroyed activity, oldest first. Callers lock on the list itself.
     */
    public static final List<Activity> mActivities = new LinkedList<>();
    /**
     * True while the home screen exists.
     */
    public static boolean isMain;
    /**
     * Taken from the system in onCreate; startShock and cancelShock check it for null.
     */
    public static Vibrator vibrator;
    /**
     * Where saved pictures and copied files go, each ending with a separator; set in onCreate.
     */
    public static String PICTURE_DIR;
    /**
     * The storage root plus "/files/", set together with PICTURE_DIR.
     */
    public static String FILE_DIR;

    /**
     * Compared for equality with the simple class name, so only a class with exactly this name
     * counts as the home screen.
     */
    private static final String MAIN_ACTIVITY = "MainActivity";
    /**
     * Matched as a suffix, so any class whose simple name ends this way counts.
     */
    private static final String ORDER_CHILD_ACTIVITY = "OrderChildActivity";

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The File is joined by string concatenation, so a root of /data/x gives /data/x/pictures/
        // and /data/x/files/.
        File storage = StorageUtils.getAppRoot(this);
        PICTURE_DIR = storage + "/pictures/";
        FILE_DIR = storage + "/files/";
        // Registered before any activity of the process is created, so the list sees every one of
        // them.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Locks the list itself, the monitor every caller shares, because a LinkedList
                // gives no thread safety of its own.
                synchronized (mActivities) {
                    mActivities.add(activity);
                }
                if (MAIN_ACTIVITY.equals(activity.getClass().getSimpleName())) {
                    isMain = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mActivities) {
                    mActivities.remove(activity);
                }
                if (MAIN_ACTIVITY.equals(activity.getClass().getSimpleName())) {
                    isMain = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The push SDK, started once the user has agreed to the privacy policy (SplashActivity).
     */
    public static void initPlatformSDK(Context context) {
        JPushInterface.init(context);
        // Read right after init and stored as returned; a later call overwrites it.
        pushRegistrationID = JPushInterface.getRegistrationID(context);
    }

    /**
     * Whether an order detail screen is among the open activities.
     */
    public static boolean isOrderChildActivity() {
        // Held for the whole scan so a concurrent add or remove cannot break the iteration.
        synchronized (mActivities) {
            for (Activity activity : mActivities) {
                if (activity.getClass().getSimpleName().endsWith(ORDER_CHILD_ACTIVITY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Vibrates the pattern once.
     */
    public static void startShock() {
        if (vibrator != null) {
            // The pattern alternates wait and vibrate times in milliseconds: wait 500, vibrate
            // 1000, wait 500, vibrate 1000, about 3 seconds in all, and repeat index -1 plays it
            // without looping.
            vibrator.vibrate(new long[]{500, 1000, 500, 1000}, -1);
        }
    }

    public static void cancelShock() {
        if (vibrator != null) {
            // Stops any pattern that startShock is still playing.
            vibrator.cancel();
        }
    }
}
