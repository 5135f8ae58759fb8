package com.prisavan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.live.HttpUtil;
import app.live.PrefsStore;
import manager.AppManager;
import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement backend, started once on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
        }
        App.baseUrl = backend.url();
        // A new process on a phone: the app's statics start over.
        Field account = App.class.getDeclaredField("account");
        account.setAccessible(true);
        account.set(null, null);
        // Volley holds back a request while one to the same URL is open: each test gets a new queue.
        Field queue = HttpUtil.class.getDeclaredField("queue");
        queue.setAccessible(true);
        queue.set(null, null);
        App.jumpTab = App.jumpCourseId = -1;
        App.isTryLogin = App.showTryLogin = App.bootAdShown = App.examChanged = App.isOffline = false;
        App.pendingExam = null;
        App.classCourse = null;
        App.currentTab = 0;
        MainActivity.firstClickMap.replaceAll((name, first) -> true);
        MainActivity.homeSelectCourse = null;
        MainActivity.mainBarAdapter = null;
        AppManager.getInstance().activities.clear();
        backend.adRecords.clear();
    }

    /** A user of the backend's data who logged in on this device earlier. */
    protected static Account loginAs(String uid) {
        Account account = new Gson().fromJson(backend.login(uid), Account.class);
        App.setAccount(RuntimeEnvironment.getApplication(), account);
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit().putBoolean("login_state", true).apply();
        return account;
    }

    /** The backend's exam for the id list, as the app loads it. */
    protected static HomeSelectCourse exam(String ids) {
        HomeSelectCourse[] exam = new HomeSelectCourse[1];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> (exam[0] = (HomeSelectCourse) msg.obj) != null);
        SelectSubjectActivity.requestCategory(RuntimeEnvironment.getApplication(), handler, ids);
        waitFor(() -> exam[0] != null);
        return exam[0];
    }

    /** Runs the main looper until the condition holds: answers arrive from Volley's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, checked and brought up as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = waitForIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent waitForIntent() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextIntent()) != null);
        return intent[0];
    }

    /** The texts a person sees on the activity and on the dialog shown over it. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
