/*
 * Tests the splash ad screen that the launcher opens: where it goes next for logged-in and new
 * users, the endless two-ad pager and its dots, and the five-second skip countdown. It also checks
 * what tapping an ad or skip records with the backend and opens. launch starts the launcher and
 * takes the splash it starts. tap turns an index in the ad list into a pager position and touches
 * it. lastRecord waits for the newest ad record and removes it.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTest;
import com.prisavan.R;
import com.prisavan.activities.LaunchActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.view.RootAdsViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import app.live.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertisementTest extends AppTest {
    /** The splash as the launcher opens it. */
    private static AdvertisementOneActivity launch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return next(AdvertisementOneActivity.class);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the page of the ad at index in the list. */
    private static void tap(RootAdsViewPager pager, int index) {
        // The adapter reports Integer.MAX_VALUE pages over two ads, so position mod 2 is the ad
        // index. Subtracting the current remainder and adding index lands on that ad within the
        // current pair. For example, current 7 with index 0 gives 7 - 1 + 0 = 6, and 6 mod 2 is 0.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 2 + index);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Map<String, String> lastRecord() {
        waitFor(() -> !backend.adRecords.isEmpty());
        // Removing the record keeps a later lastRecord from returning the same one.
        return backend.adRecords.remove(backend.adRecords.size() - 1);
    }

    @Test
    public void loggedInUserGoesOnToTheMainScreen() {
        loginAs("1001");
        AdvertisementOneActivity splash = launch();
        // For a logged-in user the launcher passes act main and the two-ad list as the banner
        // extra.
        assertEquals("main", splash.getIntent().getStringExtra("act"));
        assertEquals(2, ((ADMData) splash.getIntent().getSerializableExtra("banner")).getList().size());
        idle(6);
        next(MainActivity.class);
    }

    @Test
    public void twoAdsPageEndlesslyWithDotsUntilTouched() {
        AdvertisementOneActivity splash = launch();
        RootAdsViewPager pager = splash.findViewById(R.id.root_ad_pager);
        LinearLayout dots = splash.findViewById(R.id.root_ad_pager_indicator);
        assertEquals(2, dots.getChildCount());
        // A count of Integer.MAX_VALUE lets the pager page forward endlessly. The two dots follow
        // position mod 2.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        int first = pager.getCurrentItem();
        idle(2);
        assertEquals(first + 1, pager.getCurrentItem());
        int shown = (first + 1) % 2;
        assertEquals(R.drawable.shape_rootads_point_selected, shadowOf(dots.getChildAt(shown).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_rootads_point_normal, shadowOf(dots.getChildAt(1 - shown).getBackground()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        // A touch down without an up stops the auto paging, so four more seconds leave the page
        // where it was.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(4);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    @Test
    public void withoutAdsTheSplashMovesStraightOn() {
        // Opened directly with act login and no banner, the splash finishes during create and
        // starts the login screen.
        AdvertisementOneActivity splash = Robolectric.buildActivity(AdvertisementOneActivity.class,
                new Intent().putExtra("act", "login")).create().get();
        assertTrue(splash.isFinishing());
        next(ShortMessageLoginActivity.class);
    }

    @Test
    public void skipLabelCountsDownThenTheNextScreenOpens() {
        AdvertisementOneActivity splash = launch();
        TextView skip = splash.findViewById(R.id.id_jump);
        // The label starts at 5 and drops by one per second of looper time. The splash stays open
        // until the count runs out.
        for (int second = 5; second >= 1; second--) {
            assertEquals("跳过" + second + "s", skip.getText().toString());
            assertFalse(splash.isFinishing());
            idle(1);
        }
        assertTrue(splash.isFinishing());
        next(ShortMessageLoginActivity.class);
        // Back is consumed: onKeyDown returns true.
        assertTrue(splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void skipRecordsTheFirstAdAndMovesOn() {
        AdvertisementOneActivity splash = launch();
        splash.findViewById(R.id.id_jump).performClick();
        next(ShortMessageLoginActivity.class);
        Map<String, String> record = lastRecord();
        // Skip records event 3 against the first ad, id 501.
        assertEquals("501", record.get("id"));
        assertEquals("3", record.get("event"));
    }

    @Test
    public void adTapWithoutLoginOnlyMovesOn() {
        AdvertisementOneActivity splash = launch();
        // Without a login, tapping the first ad only opens the login screen.
        tap(splash.findViewById(R.id.root_ad_pager), 0);
        next(ShortMessageLoginActivity.class);
    }

    @Test
    public void tabAdOpensTheMainScreenOnThatTab() {
        loginAs("1001");
        // A cached exam gives the splash a course. The tap on the tab ad then records event 2 and
        // sets App.jumpTab to 7 and App.jumpCourseId to 3001. The main screen shows
        // LiveFragmentNew for tab 7 and resets jumpTab to -1.
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit()
                .putString("App_category", new Gson().toJson(exam("1218"))).apply();
        AdvertisementOneActivity splash = launch();
        tap(splash.findViewById(R.id.root_ad_pager), 0);
        assertTrue(splash.isFinishing());
        assertEquals("2", lastRecord().get("event"));
        waitFor(() -> App.jumpTab == 7);
        assertEquals(3001, App.jumpCourseId);
        MainActivity main = next(MainActivity.class);
        waitFor(() -> App.currentTab == 7);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        assertTrue(shown instanceof LiveFragmentNew);
        assertEquals(-1, App.jumpTab);
    }

    @Test
    public void linkAdOpensTheLinkAndMovesOnWhenBack() {
        loginAs("1001");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The splash is built from the launcher's intent with a controller, so it can be paused
        // and resumed after the link opens.
        ActivityController<AdvertisementOneActivity> controller = Robolectric.buildActivity(AdvertisementOneActivity.class, waitForIntent()).setup();
        AdvertisementOneActivity splash = controller.get();
        tap(splash.findViewById(R.id.root_ad_pager), 1);
        Intent link = waitForIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.url() + "/pages/502.html", link.getDataString());
        assertEquals("502", lastRecord().get("id"));
        // Opening the link leaves the splash open. Coming back to it, by pause then resume, moves
        // on to the main screen.
        assertFalse(splash.isFinishing());
        controller.pause().resume();
        next(MainActivity.class);
    }

    @Test
    public void titleAndContentShow() {
        AdvertisementOneActivity splash = launch();
        assertTrue(splash.findViewById(R.id.bkw_firecontrol_ad).isShown());
        assertEquals(splash.getString(R.string.advertisement_title), ((TextView) splash.findViewById(R.id.id_tv_title)).getText().toString());
        // The content line is the current year followed by the advertisement_content string.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + splash.getString(R.string.advertisement_content),
                ((TextView) splash.findViewById(R.id.id_tv_content)).getText().toString());
    }

    @Test
    public void splashReadsTheDefaultCourseElseTheCachedExamsFirst() throws Exception {
        // courseId is private, so it is read by reflection.
        Field courseId = AdvertisementOneActivity.class.getDeclaredField("courseId");
        courseId.setAccessible(true);
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit()
                .putString("App_category", new Gson().toJson(exam("1218"))).apply();
        assertEquals("3001", courseId.get(launch()));

        // A default course of 3003 in the store named user_ takes precedence over the cached
        // exam's course 3001.
        new PrefsStore(RuntimeEnvironment.getApplication(), "user_", 0).edit()
                .putString("default_course", "{\"id\":\"3003\",\"name\":\"学科知识与教学能力\"}").apply();
        assertEquals("3003", courseId.get(launch()));
    }
}
