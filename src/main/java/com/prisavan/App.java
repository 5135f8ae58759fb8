/*
 * Holds process-wide state: the logged-in account, cached in a static and kept as JSON under
 * "app_account"; the device id; many static flags shared between screens; and the activity that is
 * currently resumed. onCreate starts xUtils and registers lifecycle callbacks. These add each
 * created activity to AppManager, remove it when destroyed and record which activity is resumed,
 * and finishActivity, finishAll and isTopActivity read that record. exit finishes every tracked
 * activity before killing the process.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.gson.Gson;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;

import org.xutils.x;

import java.util.ArrayList;
import java.util.UUID;

import app.live.AppExitUtil;
import app.live.PrefsStore;
import manager.AppManager;

public class App extends Application {
    private static App instance;
    private static Account account;
    private static Activity resumedActivity;

    /**
     * The backend's address: a setting, the system property "baseUrl", else this machine.
     */
    public static String baseUrl = System.getProperty("baseUrl", "http://localhost:8080");
    /**
     * 渠道（市场）
     */
    public static String market = "official";
    /**
     * Static flags shared between screens; they live only as long as the process and start false
     * after a restart.
     */
    public static boolean isOffline, autoLogin, isMember, resetFirstClick, examChanged;
    public static boolean isTryLogin, showTryLogin, bootAdShown;
    public static boolean showBootAd = true;
    public static String memberCourseId = "";
    public static int currentTab;
    /**
     * A main-screen tab, and the course for it, waiting to be shown; -1 = none.
     */
    public static int jumpTab = -1, jumpCourseId = -1;
    /**
     * A course shared between screens as a static, so it outlives any single activity.
     */
    public static HomeSelectCourse.CourseListBean classCourse;
    public static JumpParam pendingExam;

    public HomeSelectCourse selectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    public boolean bindGio;
    /**
     * The audio or video player that is playing, if any.
     */
    public MediaPlayer player;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().register(activity);
            }

            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
                // The record is cleared only when the paused activity is the one recorded, so a
                // late pause of an older activity cannot wipe a newer resumed one.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The logged-in account, restored from "app_account" after a restart; an empty one when none.
     */
    public static Account getUser(Context context) {
        // The account is read from preferences once per process; later calls return the cached
        // object, so setAccount is the way to change it both in memory and in storage.
        if (account == null) {
            String json = new PrefsStore(context, null, 0).getString("app_account", null);
            // With no stored JSON the result is an Account whose fields are all "", which
            // isLoggedIn reports as logged out.
            account = json == null ? new Account() : new Gson().fromJson(json, Account.class);
        }
        return account;
    }

    public static void setAccount(Context context, Account account) {
        App.account = account;
        // The cache changes at once, while the preferences write happens in the background through
        // apply.
        new PrefsStore(context, null, 0).edit().putString("app_account", new Gson().toJson(account)).apply();
    }

    /**
     * This installation's id, made once and kept in the default preferences.
     */
    public static String getDeviceId(Context context) {
        PrefsStore prefs = new PrefsStore(context, null, 0);
        String id = prefs.getString("device_id", null);
        // The first call creates a random UUID; later calls, even after a restart, return the same
        // string until the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void finishActivity(Class<?> cls) {
        // Loops over a copy, so changes to AppManager's list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(AppManager.getInstance().activities)) {
            // The class must match exactly, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(AppManager.getInstance().activities)) {
            activity.finish();
        }
    }

    public static boolean isTopActivity(Class<?> cls) {
        // False between a pause and the next resume, when no activity is recorded.
        return resumedActivity != null && resumedActivity.getClass() == cls;
    }

    public static void exit() {
        finishAll();
        AppExitUtil.exit();
    }

    /**
     * Restores the visitor flag of the stored login.
     */
    public void init() {
        isTryLogin = new PrefsStore(this, null, 0).getBoolean("isTryLogin", false);
    }

    /**
     * Logs in again with the stored account.
     */
    public void login() {
        // Dropping the cache makes getUser read "app_account" from preferences again.
        account = null;
        getUser(this);
    }

    public void register(Activity activity) {
        AppManager.getInstance().register(activity);
    }

    /**
     * Lets go of the main screen's current course.
     */
    public void release() {
        currentCourse = null;
    }

    public void stopPlayer() {
        // Because of the null check a second stopPlayer call does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
